/*
 * Runs the app's main screen: four tab fragments stacked in one container, a bottom menu whose
 * selected tab is drawn in red, an unread-message badge, and an error bar for chat login failures.
 * onCreate sets things up in a fixed order: image loader, then fragments and layout, then chat
 * login, view lookups, the ad and update requests, and last the storage permission check.
 * initVariable calls setContentView, so it must run before initView looks up views. Switching tabs
 * hides the current fragment and shows the chosen one; it does not replace them. The ad request
 * and the chat login keep their state in the shared preferences through pref and editor, and the
 * next launch reads it back.
 */
package com.hq88.enterprise.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.apkfuns.logutils.LogUtils;
import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.alim.helper.NotificationInitSampleHelper;
import com.hq88.enterprise.alim.helper.UserProfileSampleHelper;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.cache.AsyncImageLoader;
import com.hq88.enterprise.cache.ImageCacheManager;
import com.hq88.enterprise.model.bean.AdModel;
import com.hq88.enterprise.model.bean.ModelUpdateInfo;
import com.hq88.enterprise.ui.account.ActivityLogin;
import com.hq88.enterprise.ui.discover.FragmentDiscover;
import com.hq88.enterprise.ui.friends.FragmentFriends;
import com.hq88.enterprise.ui.home.FragmentHome;
import com.hq88.enterprise.ui.mine.ActivityUpdateDialog;
import com.hq88.enterprise.ui.mine.ActivityUpdateDialogForce;
import com.hq88.enterprise.ui.mine.FragmentMine;
import com.hq88.enterprise.utility.ActivityHolder;
import com.hq88.enterprise.utility.CommonUtils;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.StringUtils;
import com.hq88.enterprise.utility.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ActivityMain extends ActivityFrame {
    protected static final String TAG = "ActivityMain";
    /**
     * Static so that hidRootMune can toggle the menu without an instance. It stays null until
     * initView runs, and hidRootMune checks for that.
     */
    private static LinearLayout ll_main_meue;
    private TextView tv_menu_index,tv_menu_friendcircls,tv_menu_friends,tv_menu_discover,tv_menu_mine;
    private FragmentHome fragmentIndex;
    private FragmentFriends fragmentFriends;
    private FragmentDiscover fragmentDiscover;
    private FragmentMine fragmentMine;

    /**
     * The order matches the tab indexes 0 to 3 that onTabClicked assigns: home, friends, discover,
     * mine.
     */
    private Fragment[] fragments;
    /**
     * index is the tab just tapped and currentTabIndex is the tab on screen. Both start at 0,
     * which matches the home fragment that initVariable shows first.
     */
    private int index;
    private int currentTabIndex;
    /**
     * Static flag written into the saved state. When a restored activity reads it as true,
     * onCreate finishes at once. While it is true, onResume does not refresh the badge.
     */
    public static boolean isConflict = false;
    private boolean isConflictDialogShow;
    private LoginSampleHelper loginHelper;

    private RelativeLayout errorItem;
    private TextView errorText;
    private TextView tv_friends_new_mess_count;
    private AsyncImageLoader imageLoader;

    @Override
    public int secondaryAction(int param) {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initVariable adds the four tabs anew, so the saved ones are not restored on top of them
        super.onCreate(null);
        loginHelper = LoginSampleHelper.getInstance();
        // In the conflict case the activity finishes before any setup, so only loginHelper is
        // assigned and no fragments or views exist.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            return;
        } else {
            // The loader must exist before bindData, because the ad response callback uses it to
            // fetch the new ad image.
            ImageCacheManager cacheMgr = new ImageCacheManager(ActivityMain.this);
            imageLoader = new AsyncImageLoader(ActivityMain.this,cacheMgr.getMemoryCache(), cacheMgr.getPlacardFileCache());
            initVariable();
            loginAlIM();
            initView();
            bindData();
            initListener();
            initGlobalPer();//各种权限请求(如读取手机存储权限等)
        }
    }

    @Override
    protected void initVariable() {
        setContentView(R.layout.activity_main);
        fragmentIndex = new FragmentHome();
        fragmentFriends = new FragmentFriends();
        fragmentDiscover = new FragmentDiscover();
        fragmentMine = new FragmentMine();
        fragments = new Fragment[] {fragmentIndex, fragmentFriends, fragmentDiscover, fragmentMine};
        // All four fragments are added in one transaction and three are hidden, so each keeps its
        // view state across tab switches. onTabClicked only adds a fragment again if it is not
        // attached.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_root, fragmentIndex)
                .add(R.id.fl_root, fragmentFriends).add(R.id.fl_root, fragmentDiscover)
                .add(R.id.fl_root, fragmentMine)
                .hide(fragmentFriends).hide(fragmentDiscover).hide(fragmentMine)
                .show(fragmentIndex).commit();
    }

    @Override
    protected void initView() {
        errorItem=(RelativeLayout)findViewById(R.id.error_view_item);
        errorText=(TextView)errorItem.findViewById(R.id.tv_connect_errormsg);

        tv_friends_new_mess_count = (TextView) findViewById(R.id.tv_friends_new_mess_count);
        tv_menu_index = (TextView) findViewById(R.id.tv_menu_index);
        tv_menu_friendcircls =(TextView) findViewById(R.id.tv_menu_friendcircls);
        tv_menu_friends = (TextView) findViewById(R.id.tv_menu_friends);
        tv_menu_discover = (TextView) findViewById(R.id.tv_menu_discover);
        tv_menu_mine = (TextView) findViewById(R.id.tv_menu_mine);
        ll_main_meue = (LinearLayout) findViewById(R.id.ll_main_meue);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bindData() {
        getAdInfo();//广告信息
        updateApp();//更新信息
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A logout confirmed from the mine tab clears every activity in ActivityHolder and then
        // opens the login screen.
        if(FragmentMine.REQUEST_LOGOUT == requestCode){
            if(Activity.RESULT_OK == resultCode){
                ActivityHolder.getInstance().finishAllActivity();
                openActivity(ActivityLogin.class);
            }
        }
    }

    @SuppressLint("NewApi")
    public void onTabClicked(View view) {
        // Each case sets index and highlights its own tab after clearSelectedState resets all
        // five. The friend-circle label has no case here, so it only ever gets the normal style.
        // An unknown view id leaves index unchanged, so no switch happens.
        switch (view.getId()) {
            case R.id.ll_menu_index:
                index = 0;
                clearSelectedState();
                tv_menu_index.setTextColor(getResources().getColor(R.color.app_main_red));
                tv_menu_index.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_index_press, 0, 0);
                break;
            case R.id.rl_menu_friends:
                index = 1;
                clearSelectedState();
                tv_menu_friends.setTextColor(getResources().getColor(R.color.app_main_red));
                tv_menu_friends.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_friends_press, 0, 0);
                break;
            case R.id.ll_menu_discover:
                index = 2;
                clearSelectedState();
                tv_menu_discover.setTextColor(getResources().getColor(R.color.app_main_red));
                tv_menu_discover.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_discover_press, 0, 0);
                break;
            case R.id.rl_menu_mine:
                index = 3;
                clearSelectedState();
                tv_menu_mine.setTextColor(getResources().getColor(R.color.app_main_red));
                tv_menu_mine.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_mine_press, 0, 0);
                break;
        }
        // Example: with currentTabIndex 0, tapping mine sets index 3, hides fragments[0], shows
        // fragments[3], and then stores 3. Tapping mine again finds the indexes equal, so no
        // transaction runs and only the highlight is applied again.
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fl_root, fragments[index]);
            }
            trx.show(fragments[index]).commit();
        }
        currentTabIndex = index;
    }

    /**************************权限请求回调处理 start********************************/
    private void initGlobalPer(){
        // The dispatcher calls sucess, which does nothing, when the permission is already held.
        // Otherwise it shows the rationale or asks the system.
        ActivityMainPermissionsDispatcher.sucessWithCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result must be passed to the dispatcher, which routes it to sucess, onCameraDenied
        // or onCameraNeverAskAgain. Without this call none of the annotated handlers would run
        // after the system dialog.
        ActivityMainPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)// 手机读取存储权限
    void sucess() {
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForCamera(final PermissionRequest request) {
        // The rationale dialog asks the system only after the user confirms it.
        showRationaleDialog("为了达到更好的用户体验,我们会进行缓存及文件存储操作,需要您授予相关的存储权限!\n请您放心,该权限为正常使用权限,不会涉及到您的隐私!\n稍后请点击弹出框的允许按钮", request);
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onCameraDenied() {
        showMsg("您拒绝了权限，可能会导致该应用内部发生错误,请尽快授权");
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onCameraNeverAskAgain() {
        AskForPermission();
    }

    /**
     * messageResId holds the message text itself, not a resource id. The dialog cannot be
     * cancelled, so its single button is the only way out, and it always calls request.proceed.
     */
    private void showRationaleDialog(String messageResId, final PermissionRequest request) {
        new android.app.AlertDialog.Builder(this)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setTitle("请求权限")
                .setCancelable(false)
                .setMessage(messageResId)
                .show();

    }

    /**
     * Shown once the system will no longer ask. "设置" opens this package's app details page in
     * system settings. The other two buttons only show a message and close the dialog.
     */
    private void AskForPermission() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("缺少基础存储权限")
                .setMessage("当前应用缺少存储权限,请去设置界面授权.\n授权之后按两次返回键可回到该应用哦")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showMsg("您拒绝了权限，可能会导致该应用内部发生错误,请尽快授权");
                    }
                })
                .setNeutralButton("不在提醒", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showMsg("将不再提醒请求基础权限,建议尽快授权");
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                }).create().show();
    }
    /**************************权限请求回调处理 end********************************/

    @SuppressLint("NewApi")
    private void clearSelectedState() {
        // Resets the text colour and top icon of all five labels, so the caller only has to apply
        // the selected style to one tab.
        tv_menu_index.setTextColor(getResources().getColor(R.color.app_main_title_color));
        tv_menu_friendcircls.setTextColor(getResources().getColor(R.color.app_main_title_color));
        tv_menu_friends.setTextColor(getResources().getColor(R.color.app_main_title_color));
        tv_menu_discover.setTextColor(getResources().getColor(R.color.app_main_title_color));
        tv_menu_mine.setTextColor(getResources().getColor(R.color.app_main_title_color));

        tv_menu_index.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_index, 0, 0);
        tv_menu_friendcircls.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_friendcircls, 0, 0);
        tv_menu_friends.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_friends, 0, 0);
        tv_menu_discover.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_discover, 0, 0);
        tv_menu_mine.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.btn_main_mine, 0, 0);
    }


    /**
     * 当按下非EditText区域时，自动隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. The event is always passed on, so hiding the keyboard never
        // blocks the touch from reaching the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 如果焦点视图是EditText，而且Touch点落在其视图以外，则返回true
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The keyboard stays up for a touch inside the focused EditText, or inside a strip 100 px
        // wide and 60 px tall that starts at its right edge and its top. Example: EditText at left
        // 20, top 200, size 300×80. A touch at (350,230) falls in the strip 320–420 × 200–260 and
        // keeps the keyboard. A touch at (350,270) hides it. The comparisons are strict, so the
        // exact edges count as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom ||
                    (event.getX() > right && event.getX() < right + 100
                    && event.getY() > top && event.getY() < top + 60)) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(IBinder token) {
        // v is a non-null EditText here, but its window token can be null if it is not attached,
        // and then nothing is hidden.
        if (token != null) {
            @SuppressLint("WrongConstant") InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /*********************************第一次登录阿里云IM start*******************************/
    private void loginAlIM() {
        // When the flag is true, it is cleared and login is skipped for this creation only. When
        // it is false, login runs, and both the success and error callbacks write false again.
        boolean isAlLogined = pref.getBoolean("isAlLogined", false);
        if (isAlLogined) {
            editor.putBoolean("isAlLogined", false);
            editor.commit();
        } else {
            String userid = pref.getString("username", "");
            // The password is the MD5 of a fixed prefix joined to the stored username, so it needs
            // no password kept on the device.
            String password = Utils.getMD5Str("YOUR_PASSWORD_SALT" + userid);
            String appKey = "YOUR_APP_KEY";
            // The kit, the profile callback and notifications are set up before login_Sample is
            // called with the same user id and app key.
            loginHelper.initIMKit(userid, appKey);
            UserProfileSampleHelper.initProfileCallback();
            NotificationInitSampleHelper.init();
            loginHelper.login_Sample(userid, password, appKey, new IWxCallback() {
                @Override
                public void onSuccess(Object... arg0) {
                    editor.putBoolean("isAlLogined", false);
                    editor.commit();
                }
                @Override
                public void onProgress(int arg0) {
                }
                @Override
                public void onError(int arg0, String errMsg) {
                    // On failure the error bar is shown. Its text depends on the network state: no
                    // network gives a network hint, otherwise the chat server could not be
                    // reached. Any exception here is only printed.
                    try {
                        editor.putBoolean("isAlLogined", false);
                        editor.commit();
                        errorItem.setVisibility(View.VISIBLE);
                        if(Utils.isCheckNetAvailable(ActivityMain.this)){
                            errorText.setText("连接不到聊天服务器");
                        }else{
                            errorText.setText("当前网络不可用，请检查网络设置");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /*********************************第一次登录阿里云IM end*******************************/

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    // 返回按钮点击事件
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 3000 ms exit. Example: exitTime 0 and a press at 10000 gives a
        // difference over 3000, so a hint is shown and exitTime becomes 10000. A press at 11500
        // gives 1500, so the app exits. Returning true uses up the first press, so the activity is
        // not closed by the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 3000) {
                showMsg("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // 完全退出
                try {
                    // The update-hint flag is set on the app singleton before the process is
                    // ended.
                    AppLearn.getInstance().setHintUpdate(true);
                    finish();
                    System.exit(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While in conflict state the badge is not refreshed on resume.
        if (!isConflict) {
            updateUnreadLabel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the flag lets a recreated activity see it in onCreate and finish at once.
        outState.putBoolean("isConflict", isConflict);
        super.onSaveInstanceState(outState);
    }

    /***
     * 刷新未读消息数
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        // A count of 0 or less hides the badge with INVISIBLE, which keeps its layout space. 42
        // shows "42", and 100 or more shows "99+".
        if (count > 0) {
            if (count > 99) {
                tv_friends_new_mess_count.setText("99+");
            } else {
                tv_friends_new_mess_count.setText(count + "");
            }
            tv_friends_new_mess_count.setVisibility(View.VISIBLE);
        } else {
            tv_friends_new_mess_count.setVisibility(View.INVISIBLE);
        }

    }

    /***
     * 获取未读消息总数
     */
    public int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        try {
            // Any exception, such as the kit not being ready yet, leaves the count at 0, which
            // hides the badge.
            unreadMsgCountTotal = LoginSampleHelper.getInstance().getIMKit().getUnreadCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unreadMsgCountTotal;
    }

    /**
     * true removes the menu with GONE and false shows it again. flag is unboxed, so it must not be
     * null.
     */
    public static void hidRootMune(Boolean flag) {
        if (ll_main_meue != null) {
            if (flag) {
                ll_main_meue.setVisibility(View.GONE);
            } else {
                ll_main_meue.setVisibility(View.VISIBLE);
            }
        }
    }


    /**************************加载广告页图片 start******************************/
    private void getAdInfo(){
        // A POST with no parameters to the URL from resources. Failures are ignored, and the last
        // stored ad stays in place.
        OkHttpUtils
            .post()
            .url(getString(R.string.toload_show_num))
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }
                @Override
                public void onResponse(String response, int id) {
                    try {
                        AdModel adModel = JsonUtil.parseJson(response, AdModel.class);
                        LogUtils.tag("cxy").i("广告返回："+response);
                        String lastPicUrl = pref.getString("lastPicUrl", "");//上次广告图片
                        int lastSeconds = pref.getInt("displaySeconds", 3);//上次广告显示时间
                        if(null != adModel){
                            String imagePath = adModel.getImagePath();
                            if(!StringUtils.isEmpty(imagePath)){
                                // The cache is refreshed only when the image URL or the display
                                // time differs from the stored values, with 3 seconds as the
                                // default. Example: stored "a.jpg" and 3, response "a.jpg" and
                                // "5": 3 differs from 5, so the ad is reloaded and 5 is stored. A
                                // non-numeric display time throws, which is caught, and nothing is
                                // stored.
                                if(!imagePath.equals(lastPicUrl) || (lastSeconds !=  Integer.parseInt(adModel.getDisplaySeconds()))){//上次图片地址和展示时间不相等的时候,更新缓存
                                    // The new image path goes to the loader with no target view.
                                    // The path, display time and link URL are then saved together
                                    // in one commit.
                                    imageLoader.loadBitmap(null, imagePath, true);
                                    editor.putString("lastPicUrl", imagePath);
                                    editor.putInt("displaySeconds", Integer.parseInt(adModel.getDisplaySeconds()));
                                    editor.putString("adurl", adModel.getUrl());
                                    editor.commit();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }
    /**************************加载广告页图片 end******************************/


    /**************************app更新相关 start******************************/
    private void updateApp(){
        // A GET that sends the client type, the installed version and the project name. Failures
        // are ignored.
        OkHttpUtils
            .get()
            .url(getString(R.string.update_url))
            .addParams("clientType", "android")
            .addParams("appVersion", CommonUtils.getVersionInfo(mContext))
            .addParams("projectName", "MINQI")
            .build()
            .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LogUtils.tag("cxy").i("更新返回："+response);
                            ModelUpdateInfo mModelUpdateInfo = JsonUtil.parseJson(response, ModelUpdateInfo.class);
                            // Only code 1000 counts as an update answer. The download URL and
                            // version id are put on the app singleton before deal opens either
                            // dialog.
                            if (null != mModelUpdateInfo && 1000 == mModelUpdateInfo.getCode()) {
                                AppLearn.getInstance().setUpdateUrl(mModelUpdateInfo.getDownloadUrl());
                                AppLearn.getInstance().setAppVersionId(mModelUpdateInfo.getAppVersionId());
                                deal(mModelUpdateInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            });
    }

    /**
     * The low-version check runs first, so the forced dialog wins when both comparisons hold. When
     * neither holds, no dialog opens. Both dialogs get the server's message.
     */
    protected void deal(ModelUpdateInfo updateInfo) {
        if (CommonUtils.getStrCompare(mContext, updateInfo.getLowVersion())) {
            openActivity(ActivityUpdateDialogForce.class, updateInfo.getMessage());
        } else if (CommonUtils.getStrCompare(mContext, updateInfo.getHighVersion())) {
            openActivity(ActivityUpdateDialog.class, updateInfo.getMessage());
        }
    }
    /**************************app更新相关 end******************************/
}
