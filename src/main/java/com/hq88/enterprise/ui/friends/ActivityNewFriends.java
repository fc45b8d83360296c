/*
 * Loads and shows two lists from one GET request: recommended contacts in a horizontal strip and
 * pending friend requests in a vertical list. onCreate runs layout, view lookup, data load and
 * listeners in that order. getData sends the stored uuid, ticket and pageNo, and MyStringCallBack
 * builds both adapters. Accepting a request comes back through the adapter callback, calls the
 * agree endpoint and then reloads everything through bindData. Deleting takes two steps: a long
 * press stores deleteUuid and deleteUserUuid and opens a confirmation activity, and a RESULT_OK in
 * onActivityResult posts the delete and removes the matching row locally.
 */
package com.hq88.enterprise.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterContacts;
import com.hq88.enterprise.adapter.AdapterNewFriendsRequest;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.HorizontalListView;
import com.hq88.enterprise.diyview.NoScrollListView;
import com.hq88.enterprise.model.bean.ModelBase;
import com.hq88.enterprise.model.bean.NewFriends;
import com.hq88.enterprise.model.bean.RecommendList;
import com.hq88.enterprise.model.bean.ReqeustList;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.home.SearchActivity;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.DensityUtil;
import com.hq88.enterprise.utility.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Rows built by AdapterNewFriendsRequest report accept and avatar taps back to this activity
 * through NewFriendsCallBack.
 */
public class ActivityNewFriends extends ActivityFrame implements AdapterNewFriendsRequest.NewFriendsCallBack{
    private HorizontalListView contacts_list;
    private AdapterContacts mAdapterContacts;
    /**
     * bindData sets this to 1 and no shown code changes it; the response handler only builds
     * adapters when it is 1.
     */
    private int pageNo;
    private NoScrollListView lv_new_friends;
    private AdapterNewFriendsRequest adapterNewFriendsRequest;

    //删除
    private String deleteUuid;
    /**
     * Set together with deleteUuid by a long press, and read by deleteFriend after the
     * confirmation dialog returns RESULT_OK.
     */
    private String deleteUserUuid;//删除的用户的uuid
    private ScrollView sv_root;
    /**
     * Screen width minus 40dp; it is used only to size the height of the horizontal contact strip.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable sets the content view, so it must run before initView, whose findViewById
        // calls would otherwise return null.
        initVariable();
        initView();
        bindData();
        initListener();
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_new_friends);
    }

    @Override
    protected void initView() {
        contacts_list = (HorizontalListView) findViewById(R.id.contacts_list);
        lv_new_friends = (NoScrollListView) findViewById(R.id.lv_new_friends);
        sv_root = (ScrollView) findViewById(R.id.sv_root);

        // If dip2px turns 40dp into 120px and 25dp into 75px, a 1080px screen gives width 960 and
        // a strip height of 960 / 4 + 75 = 315px.
        width = DensityUtil.getwidth(mContext) - DensityUtil.dip2px(mContext, 40.0F);
        ViewGroup.LayoutParams lp = contacts_list.getLayoutParams();
        lp.height = width / 4 + DensityUtil.dip2px(mContext, 25.0F);
        contacts_list.setLayoutParams(lp);
    }

    @Override
    protected void initListener() {
        // Opens search with friendType "1"; FragmentFriends opens the same search with friendType
        // "0".
        findViewById(R.id.iv_right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Searchintent = new Intent(mContext, SearchActivity.class);
                Searchintent.putExtra("type", "2");
                Searchintent.putExtra("friendType", "1");
                openActivity(Searchintent);
            }
        });

    }

    @Override
    protected void bindData() {
        // Resetting pageNo to 1 makes a reload, such as the one after accepting a request, rebuild
        // both adapters.
        pageNo = 1;
        getData();
    }
    private void getData() {
        // The dialog is closed by hidDialog in MyStringCallBack, on both the response path and the
        // error path.
        dialog = createLoadingDialog(mContext, getString(R.string.loading));
        dialog.show();
        String url = getString(R.string.userFriend_recommendAndRequest);
        // Missing preferences are sent as empty strings rather than skipped.
        OkHttpUtils.get().url(url)
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("pageNo", pageNo + "")
                .build()
                .execute(new MyStringCallBack());

    }

    @Override
    public int secondaryAction(int flag) {
        return 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleText(getString(R.string.new_student));
    }

    @Override
    public void onClickAcceptBtn(View v, String requestUuid, String userUuid) {
        // The tapped view is not used; only the two ids are forwarded.
        acceptFriends(requestUuid, userUuid);
    }

    private void acceptFriends(String requestUuid, String userUuid){
        String url = getString(R.string.userFriend_agreeFriendRequest);
        OkHttpUtils.get().url(url)
                .addParams("uuid", pref.getString("uuid", ""))
                .addParams("ticket", pref.getString("ticket", ""))
                .addParams("requestUuid", requestUuid)
                .addParams("userUuid", userUuid)
                .build().execute(new StringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
            }
            @Override
            public void onResponse(String result, int id) {
                try {
                    LogUtils.tag("cxy").d(result);
                    ModelBase reponse = new Gson().fromJson(result, ModelBase.class);
                    if(reponse != null) {
                        // Code 1000 counts as success, and the whole page is reloaded instead of
                        // editing the request list in place. If parsing yields null, nothing is
                        // shown.
                        if(reponse.getCode() == 1000) {
                            bindData();
                        }else {
                            showMsg(reponse.getMessage());
                        }
                    }
                }catch (Exception e){
                    // A parse failure is reported with the same network-failure message as a
                    // transport error.
                    showMsg(getString(R.string.message_connection_network_false));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showMsg(getString(R.string.message_connection_network_false));
            }
        });
    }

    //--------------------------------------------------删除好友---------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any RESULT_OK that reaches this activity starts a delete
        // of whatever deleteUuid currently holds.
        if (resultCode == RESULT_OK){
            deleteFriend();
        }
    }


    private void deleteFriend(){
        // Nothing is sent until a long press has set deleteUuid.
        if (!StringUtils.isEmpty(deleteUuid)){
            String url = getString(R.string.userFriend_deleteFriendRequest);
            // Unlike the load and accept calls, the delete is sent as a POST.
            OkHttpUtils.post().url(url)
                    .addParams("uuid", pref.getString("uuid", ""))
                    .addParams("ticket", pref.getString("ticket", ""))
                    .addParams("requestUuid", deleteUuid)
                    .addParams("userUuid", deleteUserUuid)
                    .build().execute(new StringCallback() {
                @Override
                public void onResponse(String result, int id) {
                    try {
                        LogUtils.tag("cxy").d(result);
                        ModelBase model = new Gson().fromJson(result, ModelBase.class);
                        if(model != null){
                            if (model.getCode() == 1000){
                                showMsg(R.string.delete_suss);

                                // Removes the first row whose requestUuid matches and stops at
                                // once. The break also keeps the loop from running on after the
                                // list shrinks under its index.
                                if(adapterNewFriendsRequest.getList() != null && adapterNewFriendsRequest.getList().size() > 0){
                                    for (int i = 0; i < adapterNewFriendsRequest.getList().size(); i++){
                                        ReqeustList reqeuset = adapterNewFriendsRequest.getList().get(i);
                                        if (deleteUuid.equals(reqeuset.getRequestUuid())){
                                            adapterNewFriendsRequest.getList().remove(reqeuset);
                                            adapterNewFriendsRequest.notifyDataSetChanged();
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    }catch (Exception e){

                    }

                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    showMsg(getString(R.string.message_connection_network_false));
                }
            });

        }

    }


    /**
     * Opens the profile page with the user's uuid and the name under "truename", the same extras
     * used for a tap on a recommended contact.
     */
    @Override
    public void onClickAvatarBtn(View v, String userUuid, String userName) {
        Intent intent = new Intent(mContext, ActivityMineHomePage.class);
        intent.putExtra(PublicData.userUuid, userUuid);
        intent.putExtra("truename", userName);
        openActivity(intent);
    }

    /*
           * 数据解析
           */
    private class MyStringCallBack extends StringCallback {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A transport error only closes the loading dialog and shows no message.
            hidDialog();
        }

        /**
         * Code 1000 fills both lists. Any other code shows the server message, and a parse
         * exception shows the network-failure message.
         */
        @Override
        public void onResponse(String result, int id) {
            try {
                LogUtils.tag("cxy").d(result);
                NewFriends newFriends = new Gson().fromJson(result, NewFriends.class);
                if(newFriends != null) {
                    if(newFriends.getCode() == 1000) {
                        {
                            // Data for any page other than 1 is parsed but never displayed.
                            if(pageNo == 1){
                                mAdapterContacts = new AdapterContacts(mContext, newFriends.getRecommendList());
                                contacts_list.setAdapter(mAdapterContacts);
                                contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The position is looked up in the adapter's own list, so
                                        // clicks always match what the strip is showing.
                                        RecommendList recommendList = mAdapterContacts.getList().get(position);
                                        if (recommendList != null){
                                            Intent intent = new Intent(mContext, ActivityMineHomePage.class);
                                            intent.putExtra(PublicData.userUuid, recommendList.getUserUuid());
                                            intent.putExtra("truename", recommendList.getUserName());
                                            openActivity(intent);
                                        }
                                    }
                                });


                                adapterNewFriendsRequest = new AdapterNewFriendsRequest(mContext, newFriends.getReqeustList(), ActivityNewFriends.this);
                                lv_new_friends.setAdapter(adapterNewFriendsRequest);
                                lv_new_friends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                                    @Override
                                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                                        // A position equal to the list size is ignored, so only
                                        // positions inside the request list open the dialog.
                                        if(position != adapterNewFriendsRequest.getList().size()) {
                                            ReqeustList delInfo = (ReqeustList) adapterNewFriendsRequest.getItem(position);
                                            String updataName = delInfo.getUserName();
                                            deleteUuid = delInfo.getRequestUuid();
                                            deleteUserUuid = delInfo.getUserUuid();
                                            // Request code 2 opens the confirmation activity. When
                                            // it returns RESULT_OK, onActivityResult calls
                                            // deleteFriend with the ids stored just above.
                                            startActivityForResult(new Intent(mContext, AlertDialog.class)
                                                    .putExtra("titleIsCancel", true)
                                                    .putExtra("msg", "确认删除好友申请" + updataName + "？")
                                                    .putExtra("cancel", true), 2);
                                        }
                                        // Returning true consumes the long press, so no normal
                                        // item click follows it.
                                        return true;
                                    }
                                });

                                //parent滑动至顶部附近
                                sv_root.smoothScrollTo(0, 20);
                            }

                        }
                    }else {
                        showMsg(newFriends.getMessage());
                    }
                }
            }catch (Exception e){
                showMsg(getString(R.string.message_connection_network_false));
            }
            // Runs after the try block on every response path, so the dialog closes on success, on
            // a failure code and on a parse exception.
            hidDialog();

        }
    }
}
