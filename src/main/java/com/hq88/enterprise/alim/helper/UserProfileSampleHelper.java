/*
 * Supplies user profiles to the Alibaba IM kit by registering a head-click listener and a
 * cross-contact profile callback on its contact service. A static map caches one UserInfo per user
 * id. On a lookup, the profile callback returns the cached entry. If there is none, it caches and
 * returns a placeholder, fetches the real profile over HTTP, swaps it into the map and tells the
 * service to refresh. Head clicks read the same map to find the uuid and true name needed to open
 * the personal home page. initProfileCallback must run after LoginSampleHelper holds an IM kit,
 * otherwise nothing is registered.
 */
package com.hq88.enterprise.alim.helper;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.hq88.enterprise.R;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.model.bean.GetInfoByUsername;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class UserProfileSampleHelper {
    private final static String TAG = UserProfileSampleHelper.class.getSimpleName();
    /**
     * Read only at the start of initProfileCallback; nothing in this class changes it.
     */
    private static boolean enableUseLocalUserProfile = true;   //是否启用本地的头像与昵称系统，默认打开
    /**
     * Shared by both callbacks and the network callback. An entry is either a placeholder, a
     * fetched profile, or absent after a failure.
     */
    private static Map<String, UserInfo> mUserInfo = new HashMap<String, UserInfo>();

    public static void initProfileCallback(){
        if(!enableUseLocalUserProfile) return;

        // Without a kit the method returns without registering anything, so it has to be called
        // again once login has produced one.
        YWIMKit mIMKit = LoginSampleHelper.getInstance().getIMKit();
        if(mIMKit == null) {
            return;
        }
        final IYWContactService contactManager = mIMKit.getContactService();
        contactManager.setContactHeadClickListener(new IYWContactHeadClickListener() {
            @Override
            public void onUserHeadClick(Fragment fragment, YWConversation conversation, String userId, String appId, boolean isConversationList) {
                UserInfo tUserInfo = null;
                if (mUserInfo != null){
                    // A placeholder entry carries an empty uuid and true name, so a click before
                    // the fetch completes opens the home page with those empty values.
                    tUserInfo = mUserInfo.get(userId);

                    if (tUserInfo != null){
                        String tUuid = tUserInfo.getUserUUID();
                        Intent intent = new Intent(fragment.getActivity(), ActivityMineHomePage.class);//进入到个人页面
                        intent.putExtra(PublicData.userUuid, tUuid);
                        intent.putExtra("truename", tUserInfo.getTrueName());
                        fragment.getActivity().startActivity(intent);

                    } else {
                        IMNotificationUtils.getInstance().showToast(fragment.getActivity(), "用户信息获取失败！");
                    }
                } else {
                    IMNotificationUtils.getInstance().showToast(fragment.getActivity(), "用户信息获取失败！");
                }
            }

            @Override
            public void onTribeHeadClick(Fragment fragment, YWConversation conversation, long tribeId) {

            }

            @Override
            public void onCustomHeadClick(Fragment fragment, YWConversation conversation) {

            }
        });
        contactManager.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
            @Override
            public IYWContact onFetchContactInfo(String userId, String appKey) {
                UserInfo tUserInfo = null;
                UserInfo tUserInfo2 = null;
                IYWContact iywContact = null;
                // The check returns true for every input, so all accounts go through the cache
                // path.
                if(isNeedSpecialHandleAccount(userId, appKey)){
                    iywContact = mUserInfo.get(userId);
                    if(iywContact != null) {
                        YWLog.d(TAG + "@profile", "onFetchContactInfo Hit! " + iywContact.toString());
                    }else{
                        //先返回占位信息并缓存；网络获取到个人信息后更新缓存，再通过notifyContactProfileUpdate刷新
                        iywContact = tUserInfo = tUserInfo2 = new UserInfo(userId,
                                null,userId, R.drawable.default_avatar, appKey, "", "");
                        // The placeholder shows the user id as its name, uses the default avatar
                        // drawable, and has an empty uuid and true name. Caching it before the
                        // request is sent makes repeated lookups for the same user hit the cache
                        // instead of starting more requests.
                        mUserInfo.put(userId,tUserInfo);

                        //fetchUserProfile网络访问
                        final List<String> uids = new ArrayList<String>();
                        uids.add(userId);
                        YWLog.d(TAG + "@profile", "onFetchContactInfo Not-Hit! fetchUserProfile " + userId);
                        OkHttpUtils.get().url(AppLearn.getInstance().getString(R.string.infoCenter_getInfoByUsername))
                                .addParams("username", userId)
                                .build()
                                .execute(new StringCallback() {

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        // Dropping the placeholder makes the next lookup create a
                                        // fresh one and retry the request.
                                        mUserInfo.remove(userId);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        try {
                                            GetInfoByUsername getInfoByUsername = JsonUtil.parseJson(response, GetInfoByUsername.class);
                                            // An unparsable reply or a code other than 1000 leaves
                                            // the placeholder cached, so that user is not fetched
                                            // again.
                                            if(getInfoByUsername == null || getInfoByUsername.getCode() != 1000){
                                                return;
                                            }

                                            UserInfo tUserInfo = null;
                                            // With no avatar path the default drawable id is
                                            // stored. Otherwise the resource id is 0, which makes
                                            // getAvatarPath return the fetched path.
                                            if (StringUtils.isEmpty(getInfoByUsername.getAvatarPath())){
                                                tUserInfo = new UserInfo(getInfoByUsername.getShowName(),
                                                        null, userId, R.drawable.default_avatar, appKey, getInfoByUsername.getUuid(), getInfoByUsername.getTruename());
                                            }else {
                                                tUserInfo = new UserInfo(getInfoByUsername.getShowName(),
                                                        getInfoByUsername.getAvatarPath(), userId, 0, appKey, getInfoByUsername.getUuid(), getInfoByUsername.getTruename());
                                            }
                                            mUserInfo.remove(userId);
                                            mUserInfo.put(userId,tUserInfo);
                                            YWLog.d(TAG + "@profile", "fetchUserProfile notifyContactProfileUpdate! "+tUserInfo.toString());
                                            // The kit then calls onFetchContactInfo again, and
                                            // that lookup hits the cache with the full profile.
                                            contactManager.notifyContactProfileUpdate(tUserInfo.getUserId(), appKey);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A failure while parsing or building the profile
                                            // removes the entry, so the next lookup retries.
                                            mUserInfo.remove(userId);
                                        }
                                    }
                                });
                        // The placeholder is returned at once; the fetched profile reaches the kit
                        // only through the update notification.
                        iywContact = tUserInfo2;
                    }
                }
                return iywContact;
            }

            @Override
            public Intent onShowProfileActivity(String userId, String appKey) {
                // Returning null supplies no custom profile screen.
                return null;
            }
            @Override
            public void updateContactInfo(Contact contact) {

            }
        });
    }

    private static boolean isNeedSpecialHandleAccount(String userid,String appkey){
        return true;
    }

    /**
     * The contact handed to the IM kit, which also carries the uuid and true name that the
     * head-click listener needs.
     */
    private static class UserInfo implements IYWContact{
        private String mUserNick;
        private String mAvatarPath;
        private String mUserId;
        private String mAppKey;
        private int mLocalResId;
        private String userUUID;
        private String trueName;

        public UserInfo(String nickName, String avatarPath, String userId, int localResId, String appKeyTemp, String uuid, String truename) {
            this.mUserNick = nickName;
            this.mAvatarPath = avatarPath;
            this.mUserId = userId;
            this.mAppKey = appKeyTemp;
            this.mLocalResId = localResId;
            this.userUUID = uuid;
            this.trueName = truename;
        }

        public String getUserUUID(){
            return this.userUUID;
        }

        public String getTrueName(){
            return this.trueName;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        /**
         * 设置了本地头像资源时返回资源id，否则返回头像地址
         */
        @Override
        public String getAvatarPath() {
            // Placeholders and profiles without an avatar report the drawable id as decimal text.
            // With an id of 0 the stored path is returned, and that may be null.
            return mLocalResId!=0?(""+mLocalResId):mAvatarPath;
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            // The uuid and true name are left out, so the profile log lines do not show them.
            return "UserInfo{" +
                    "mUserNick='" + mUserNick + '\'' +
                    ", mAvatarPath='" + mAvatarPath + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mAppKey='" + mAppKey + '\'' +
                    ", mLocalResId=" + mLocalResId +
                    '}';
        }
    }
}
