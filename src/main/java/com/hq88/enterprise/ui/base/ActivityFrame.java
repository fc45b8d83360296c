/*
 * A base activity for screens: on creation it registers itself with ActivityHolder, opens the
 * private "learn" preferences and reads the JPush registration ID, and its lifecycle hooks report
 * to Umeng analytics and JPush. It gives subclasses navigation with slide animations, a default
 * tv_back handler wired in onStart, a loading dialog builder and a title setter. secondaryLogin
 * re-sends the stored username and password. On code 1000 it saves the reply and calls the
 * subclass's secondaryAction with the same flag; on 1001 it returns to the login screen; on other
 * results it retries. The retry count lives in secondaryLoginTimes and is shared across calls.
 */
package com.hq88.enterprise.ui.base;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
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
import com.hq88.enterprise.utility.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Subclasses must implement secondaryAction, which receives the flag passed to secondaryLogin once
 * a re-login succeeds.
 */
public abstract class ActivityFrame extends ActivityBase{

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * pref and editor stay null until onCreate runs, so getShareData, saveUserInfo and
	 * secondaryLogin depend on onCreate having run first.
	 */
	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;
	
	protected Dialog dialog; //Dialog对话框
	protected NotificationManager notificationManager;  //获得系统NotificationManager
	protected Context mContext; //上下文
	
    private static final int notifiId = 11; //消息Id
    
	/**
	 * Looked up in onStart; it stays null when the layout has no tv_title view, which is why
	 * setTitleText checks it.
	 */
	protected TextView tv_title;//标题栏
	private LoginModel loginModel;
	private GestureDetector mGestureDetector;
	/**
	 * Counts the retries already made; loginTask compares it with 5 and resets it to 0 only on
	 * code 1000. After five failed retries it stays at 5, so the next secondaryLogin gets a single
	 * attempt before the failure message.
	 */
	protected int secondaryLoginTimes = 0;

	/**
	 * Sent to the server as the equipment ID in every login request.
	 */
	private String mDeviceId; //设备注册ID

	/**
	 * 重新登录，成功后执行secondaryAction
	 * @param actionflag
	 */
	public void secondaryLogin(int actionflag) {
		// The result arrives through loginTask's callback, not as a return value.
		loginTask(actionflag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, so subclasses need to call
		// setContentView after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with removeActivity in onDestroy; loginFailed's finishAllActivity closes the
		// activities registered here.
		ActivityHolder.getInstance().addActivity(this); //将当前Activity置入容器中
		pref = this.getSharedPreferences("learn", Context.MODE_PRIVATE); //获取设置，参数私有
		editor = pref.edit();
		loginModel = new LoginImpl();//登录对象
		mContext = this; //获取上下文
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); //获取通知
		mDeviceId = JPushInterface.getRegistrationID(this);
        initGestureDetector();
	}

	// 自定义方法来创建呈现的loading对话框
	public Dialog createLoadingDialog(Context context, String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; only its dialog_view child becomes the dialog content.
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.anim);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		// The dialog is neither shown nor stored; a caller that wants hidDialog to close it must
		// assign it to dialog and call show.
		loadingDialog.setCancelable(true);

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every subclass reports the same page name, "SplashScreen", paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
		JPushInterface.onResume(this);//极光推送

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); //统计页面
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);//极光推送
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityHolder.getInstance().removeActivity(this);
	}
	
	/**
	 * 获得数据
	 *
	 * @return
	 */
	public SharedPreferences getShareData() {
		return pref;
	}

	/**
	 * 打开新的Activity
	 * 
	 * @param pClass
	 * @param flag
	 */
	protected void openActivity(Class<?> pClass, String flag) {
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		// The caller's flag travels under the "activity" extra.
		_Intent.putExtra("activity", flag);
		startActivity(_Intent);
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 打开新的Activity
	 *
	 * @param _intent
	 */
	protected void openActivity(Intent _intent) {
		// A null intent is ignored and no transition runs.
		if (_intent != null) {
			startActivity(_intent);
			this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	private void initGestureDetector() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // mNeedBackGesture is false by default; when it is true the gesture detector sees each
        // touch first, and normal dispatch runs only if the detector does not consume it.
        if (mNeedBackGesture) {
            return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private boolean mNeedBackGesture = false;

    public void setNeedBackGesture(boolean needBackGesture) {
        this.mNeedBackGesture = needBackGesture;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse of openActivity's slide, so the closing screen leaves to the right.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void finishActivityByBtn() {
        finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * 此处默认设置按钮返回的返回为现实退出当前Activity
		 */
		try {
			// findViewById returns null when the layout has no tv_back, and the resulting
			// exception is swallowed. Because this runs in onStart, the listener is set again on
			// every restart.
			findViewById(R.id.tv_back).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finishActivityByBtn();
						}

					});
		} catch (Exception e) {
		}
		
		/**
		 * 获取标题栏
		 */
		try{
			// A view with this id that is not a TextView throws here, and tv_title keeps its
			// earlier value.
			tv_title=(TextView)findViewById(R.id.tv_title);
		}catch(Exception e){
			
		}
	}
	
	/**
	 * 执行登录之后跳转页面的动作
	 */
	public abstract int secondaryAction(int code);
	
	
	/**
	 * 设置标题栏
	 * @param msg
	 */
	protected void setTitleText(String msg){
		if (tv_title!=null) {
			tv_title.setText(msg);
		}
	}

	/**
	 * 取消对话框
	 */
	public void hidDialog()
	{

		if (dialog != null)
		{
			// Clearing the field makes repeated calls harmless.
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 保存用户信息
	 *
	 * @param _Info
	 */
	public void saveUserInfo(final LoginResponse _Info) {
		// The password is not written here, but createLoginModel reads "password" from these same
		// preferences.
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
		editor.putInt("attestation", _Info.getAttestation());
		editor.putInt("sex", _Info.getSex());
		// Each successful login resets the course selection to "0" with an empty uuid.
		editor.putString("coursetype", "0");
		editor.putString("coursetypeUuid", "");
		editor.putBoolean("isLogin", true);
		// commit writes synchronously, so the values are stored before loginTask calls
		// secondaryAction.
		editor.commit();
	}

	private LoginRequest createLoginModel(final int loginType) {
		LoginRequest mLoginRequest = new LoginRequest();
		mLoginRequest.setUsername(pref.getString("username", ""));  //用户名
		mLoginRequest.setPassword(pref.getString("password", ""));  //密码
		mLoginRequest.setEquipmentId(mDeviceId); //设备注册ID
		mLoginRequest.setClientType("android"); //客户端类型
		mLoginRequest.setAppVersion(Utils.getAppVersionName(mContext)); //app版本
		mLoginRequest.setOsType("android"); //客户端系统类型
		mLoginRequest.setLoginType(loginType);//登录类型
		// No third-party binding is sent; openId, platform and unionId are empty.
		mLoginRequest.setOpenId("");
		mLoginRequest.setBindPlatform(""); //第三方平台类型
		mLoginRequest.setUnionId("");
		return  mLoginRequest;

	}
	/**
	 * 用户登录,登录失败，重试5次
	 * @param flag
	 */
	private void loginTask(final int flag) {
		String url = getString(R.string.login_url);
		final StringCallback cb = new StringCallback() {
			@Override
			public void onResponse(String re, int arg1) {
				LogUtils.tag("cxy").d(re);
				try {
					if (re != null) {
						LoginResponse response = new Gson().fromJson(re, LoginResponse.class);
						LogUtils.tag("cxy").d(response);
						// statusCode
						if (response.getCode() == 1000) {
							// 更新用户信息
							secondaryLoginTimes = 0;
							saveUserInfo(response);
							secondaryAction(flag);
						} else if (response.getCode() == 1001){
							loginFailed(response);
						} else {
							if (secondaryLoginTimes < 5) {
								// This waits 200 ms on the callback's thread before re-sending.
								// Traced from 0, each failure retries and raises the count, so the
								// count reaches 5 after one request plus five retries, and the
								// sixth failure shows the message.
								Thread.sleep(200);
								loginTask(flag);
								secondaryLoginTimes = secondaryLoginTimes + 1;
							} else {
								showMsg("请求服务器失败，请重新登录！");
							}
						}
					} else {
						if (secondaryLoginTimes < 5) {
							Thread.sleep(200);
							loginTask(flag);
							secondaryLoginTimes = secondaryLoginTimes+1;
						} else{
							showMsg("请求服务器失败，请重新登录！");
						}
					}

				} catch (Exception e) {
					// Parse errors and a body that Gson turns into null both land here and follow
					// the same retry count, but the final message is the network-failure string.
					e.printStackTrace();
					if (secondaryLoginTimes < 5) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						loginTask(flag);
						secondaryLoginTimes = secondaryLoginTimes + 1;
					} else {
						showMsg(getString(R.string.message_connection_network_false));
					}

				}
			}

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				// Transport errors share the same five-retry limit and 200 ms pause.
				if (secondaryLoginTimes < 5) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loginTask(flag);
					secondaryLoginTimes =  secondaryLoginTimes+1;
				} else{
					showMsg(getString(R.string.message_connection_network_false));
				}
			}
		};
		// The login type is always 0; flag is only carried through to secondaryAction.
		loginModel.login(cb,createLoginModel(0),url);
	}

	/**
	 * 自动登录失败，跳转到登录页面
	 */
	private void loginFailed(LoginResponse response) {
		Intent intent = new Intent(this, ActivityLogin.class);
		// Tells the login screen the stored password was rejected.
		intent.putExtra("isWrongPassword", true);
		openActivity(intent);
		showMsg(response.getMessage());
		LoginSampleHelper.getInstance().loginOut_Sample();
		// The login screen is started first, then every registered activity is finished, including
		// this one.
		ActivityHolder.getInstance().finishAllActivity();
		AppLearn.getInstance().clear();
	}
	
}
