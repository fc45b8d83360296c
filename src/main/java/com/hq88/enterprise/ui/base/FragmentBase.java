/*
 * Base for the app's fragments that wires up shared preferences, the image loader and a device id
 * in onCreate, and offers toast, navigation and loading-dialog helpers. It also re-logs the user
 * in silently with the credentials stored in preferences. secondaryLogin starts that request. Code
 * 1000 saves the returned profile and hands the caller's flag back to the subclass through
 * secondaryAction. Code 1001 sends the user to the login screen and clears the session. Any other
 * outcome retries up to five times, counted in a field the callbacks share.
 */
package com.hq88.enterprise.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.model.impl.LoginImpl;
import com.hq88.enterprise.model.inter.LoginModel;
import com.hq88.enterprise.ui.account.ActivityLogin;
import com.hq88.enterprise.utility.ActivityHolder;
import com.hq88.enterprise.utility.ToastHelper;
import com.hq88.enterprise.utility.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Fragment的基类
 */
public abstract class FragmentBase extends Fragment {
    /**
     * Editor for the same "learn" preference file as pref, created once in onCreate and committed
     * by saveUserInfo.
     */
    protected SharedPreferences.Editor editor;
    protected SharedPreferences pref;
    /**
     * Display settings built by setImageLoading, so subclasses pass them with myImageLoader when
     * showing images.
     */
    protected DisplayImageOptions options;
    // 图片下载器
    protected ImageLoader myImageLoader;
    /**
     * Loading dialog owned by the subclass; hidDialog dismisses it and nulls it, so calling it
     * twice is harmless.
     */
    protected Dialog dialog;
    protected static final int ShOW_TIME = 0;
    /**
     * The hosting activity, captured in onCreate; loginTask, loginFailed and createLoginModel use
     * it, so they need onCreate to have run.
     */
    protected Context mContext;
    private LoginModel loginModel;
    //二次登录次数
    protected int secondaryLoginTimes = 0;
    /**
     * Push registration id, sent as the equipment id in every re-login request.
     */
    private String mDeviceId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setImageLoading and the later helpers call getActivity, and loginModel
        // must exist before secondaryLogin can be called.
        mContext=getActivity();
        pref = getActivity().getSharedPreferences("learn", Context.MODE_PRIVATE);
        editor = pref.edit();
        // Uses the default face drawable as both the empty-URI and failure placeholder for all
        // images shown with these options.
        setImageLoading(R.drawable.default_face);
        loginModel=new LoginImpl();
        mDeviceId = JPushInterface.getRegistrationID(mContext);
    }

    /**
     * 初始化UIL配置
     * @param headDefaultBig
     */
    protected void setImageLoading(int headDefaultBig) {
        //对此图片加载器进行配置
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(getActivity());
        // The loader is a process-wide singleton, so every fragment configures the same instance.
        myImageLoader = ImageLoader.getInstance();
        //全局初始化此配置
        myImageLoader.init(configuration);
        // RGB_565 with IN_SAMPLE_INT scaling keeps decoded bitmaps small. Memory and disc caching
        // avoid refetching the same image.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(headDefaultBig)
                .showImageOnFail(headDefaultBig)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .resetViewBeforeLoading(true)
                .build();
    }


    /**
     * Entry point for subclasses whose request needs a fresh login. The flag comes back unchanged
     * through secondaryAction once the login succeeds.
     */
    public void secondaryLogin(int actionflag){
        loginTask(actionflag);
    }

    /**
     * Does nothing when the fragment is detached, so async callbacks can call it without a null
     * activity. The toast lasts 2000 ms.
     */
    protected void showMsg(String pMsg) {
        if (getActivity()!=null){
            ToastHelper.makeText(getActivity(), pMsg, 2000)
                    .setAnimation(R.style.PopToast).show();
        }
    }

    protected void showMsg(int pResID) {
        if (getActivity()!=null){
            ToastHelper.makeText(getActivity(), pResID, 2000)
                    .setAnimation(R.style.PopToast).show();
        }
    }

    /**
     * Skips a null intent or a detached fragment; otherwise starts it with a slide-left
     * transition.
     */
    protected void openActivity(Intent _Intent){
        if (getActivity()!=null&&_Intent!=null) {
            startActivity(_Intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    protected void openActivity(Class<?> pClass) {
        if (getActivity()!=null){
            Intent _Intent = new Intent();
            _Intent.setClass(getActivity(), pClass);
            startActivity(_Intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * The tag travels as the "activity" extra. Only the login screen opens with a slide-up
     * animation; every other class slides in from the right.
     */
    protected void openActivity(Class<?> pClass,String tag) {
        Intent _Intent = new Intent();
        if (getActivity()!=null){
            _Intent.setClass(getActivity(), pClass);
            _Intent.putExtra("activity", tag);
            startActivity(_Intent);
            if (pClass.equals(ActivityLogin.class)) {
                getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            }else {
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /**
     * Called by loginTask after a code 1000 re-login with the same flag given to secondaryLogin,
     * so the subclass can repeat the action that needed the login.
     */
    public abstract int secondaryAction(int actionFlag);

    /**
     * 创建带旋转动画的加载对话框
     *
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        // The returned dialog is not stored in the dialog field; callers assign it themselves if
        // hidDialog should close it later.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
        //提示框
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        //加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.anim);
        // 使用ImageView显示动画
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 可以用"返回键"取消
        // Only the inner dialog_view layout becomes the content, sized to fill the dialog.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }

    public void hidDialog(){
        if (dialog != null) {
            dialog.dismiss();
            dialog=null;
        }
    }

    //二次登录
    private void loginTask(final int flag) {
        // Re-login request. The response callback decides between success, forced logout and
        // retry. Each retry calls this method again with the same flag after a 200 ms pause.
        String url = mContext.getString(R.string.login_url);
        StringCallback cb = new StringCallback() {
            @Override
            public void onResponse(String dataJson, int id) {
                // A null body is treated like a failed request and goes through the same retry
                // path.
                if (dataJson!=null){
                    try{
                        Gson gson = new Gson();
                        LoginResponse _Info = gson.fromJson(dataJson, LoginResponse.class);
                        // On success the counter is cleared first, then the profile is saved, so
                        // secondaryAction can read the new ticket from preferences.
                        if (_Info.getCode() == 1000) {
                            secondaryLoginTimes=0;
                            FragmentBase.this.saveUserInfo(_Info);
                            FragmentBase.this.secondaryAction(flag);
                        }else if (_Info.getCode()==1001){
                            // Code 1001 ends the session through loginFailed and is not retried.
                            loginFailed(_Info);
                        }
                        else{
                            // Example: with the counter at 0, five failing replies retry at counts
                            // 0 through 4. The sixth failure sees 5 and shows the message, six
                            // attempts in all.
                            if (secondaryLoginTimes<5){
                                Thread.sleep(200);
                                loginTask(flag);
                                secondaryLoginTimes++;
                            }else{
                                showMsg("请求服务器失败，请重新登录！");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (secondaryLoginTimes<5){
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            loginTask(flag);
                            secondaryLoginTimes++;
                        }else{
                            showMsg(R.string.message_connection_network_false);
                        }
                    }
                }else{
                    try{
                        if (secondaryLoginTimes<5){
                            Thread.sleep(200);
                            loginTask(flag);
                            secondaryLoginTimes++;
                        }else{
                            showMsg("请求服务器失败，请重新登录！");
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        if (secondaryLoginTimes<5){
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            loginTask(flag);
                            secondaryLoginTimes++;
                        }else{
                            showMsg(R.string.message_connection_network_false);
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Exception exception,int id) {
                // Network-level errors use the same five-retry limit but end with the
                // connection-failure string.
                if (secondaryLoginTimes < 5) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    loginTask(flag);
                    secondaryLoginTimes++;
                } else {
                    showMsg(R.string.message_connection_network_false);
                }
            }
        };
        // Login type 0 builds the request from the stored username and password.
        loginModel.login(cb,createLoginModel(0),url);
    }

    /**
     * 在别处登录后，跳转到登录页，展示错误提示，然后注销并关闭所有页面
     * @param _Info
     */
    private void loginFailed(LoginResponse _Info) {
        // The isWrongPassword extra tells the login screen how it was reached. The message comes
        // from the server reply.
        Intent intent=new Intent(mContext, ActivityLogin.class);
        intent.putExtra("isWrongPassword",true);
        openActivity(intent);
        showMsg(_Info.getMessage());
        // Logs out of the helper's session, closes every tracked activity, then clears the
        // app-wide state, so no page keeps stale user data.
        LoginSampleHelper.getInstance().loginOut_Sample();
        ActivityHolder.getInstance().finishAllActivity();
        AppLearn.getInstance().clear();
    }

    /**
     * 保存用户信息
     * @param _Info 服务器返回的用户信息
     */

    public void saveUserInfo(LoginResponse _Info) {

        // Overwrites each profile field from the server reply; commit writes synchronously before
        // secondaryAction runs.
        editor.putString("uuid", _Info.getUuid());
        editor.putString("username", _Info.getUsername());
        editor.putString("truename", _Info.getTruename());
        editor.putString("ticket", _Info.getTicket());
        editor.putString("sign", _Info.getSign());
        editor.putString("age", _Info.getAge());
        editor.putString("imagePath", _Info.getImagePath());
        editor.putInt("isManage", _Info.getIsManage());
        editor.putInt("userType", _Info.getUserType());
        editor.putString("userOpenTime", _Info.getUserOpenTime());
        editor.putString("userExpiredTime", _Info.getUserExpiredTime());
        editor.putString("infoIsComplete", _Info.getInfoIsComplete());
        editor.putInt("attestation",_Info.getAttestation());
        editor.putInt("sex",_Info.getSex());
        // Course type is reset to "0" with an empty uuid on every login, and isLogin marks the
        // session active.
        editor.putString("coursetype", "0");
        editor.putString("coursetypeUuid", "");
        editor.putBoolean("isLogin", true);
        editor.commit();
    }

    /**
     * 创建登录实体类
     */
    private LoginRequest createLoginModel(int loginType) {
        // Builds the request from preferences. A missing username or password becomes an empty
        // string rather than null.
        LoginRequest mLoginRequest = new LoginRequest();
        mLoginRequest.setUsername(pref.getString("username", ""));
        mLoginRequest.setPassword(pref.getString("password", ""));
        // Device id and app version let the server identify this install. The third-party fields
        // stay empty for a password login.
        mLoginRequest.setEquipmentId(mDeviceId);
        mLoginRequest.setClientType("android");
        mLoginRequest.setAppVersion(Utils.getAppVersionName(mContext));
        mLoginRequest.setOsType("android");
        mLoginRequest.setLoginType(loginType);
        mLoginRequest.setOpenId("");
        mLoginRequest.setBindPlatform("");
        mLoginRequest.setUnionId("");
        return mLoginRequest;
    }
}
