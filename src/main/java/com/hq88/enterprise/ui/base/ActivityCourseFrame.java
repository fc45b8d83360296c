/*
 * Base class for course activities that supplies shared preferences, page-view and push reporting,
 * slide animations, a loading dialog and a background re-login. onCreate registers the activity
 * with ActivityHolder, which onDestroy undoes, opens the private "learn" preferences with one
 * shared editor, and reads the JPush registration ID. A subclass calls secondaryLogin(flag) when
 * its session must be renewed. loginTask then posts the stored username and password; on code 1000
 * it saves the reply and passes the same flag back through secondaryAction. Code 1001 sends the
 * user to the login screen and clears app state, and other failures retry.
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
 * 1 、 setTitleText(String ):	设置标题内容 2、创建Loading dialog
 * 3、封装了openActivity(Class<?> ):打开新的ACTIVITY并携带class
 * 4、封装了openActivity(Intent):打开新的ACTIVITY  5、封装二次登录逻辑 6、登录后保存用户信息
 */
public abstract class ActivityCourseFrame extends ActivityCourseBase {
	protected Dialog dialog;
	// 标题
	protected TextView tv_title;

	private static final int notifiId = 0x00b;
	// 图片加载
	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	// 通知管理
	protected NotificationManager notificationManager;

	// SharedPreferences编辑和提交
	protected SharedPreferences.Editor editor;
	protected SharedPreferences pref;
	private LoginModel loginModel;

	/**
	 * Counts the retries made by loginTask and is reset to 0 only after a code-1000 reply. A run
	 * that ends in failure leaves it at 5, so the next secondaryLogin call gets no retries.
	 */
	protected int secondaryLoginTimes = 0;

	// 设备号
	private String mDeviceId;

	// 上下文对象
	protected Context mContext;
	// 手势检测
	private GestureDetector mGestureDetector;
	// 是否需要添加滑动返回功能
	private boolean mNeedBackGesture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so it sits here ahead of
		// the setContentView calls made after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ActivityHolder.getInstance().addActivity(this);

		// 初始化公用Sharedpreferences
		pref = getSharedPreferences("learn", Context.MODE_PRIVATE);

		// One editor is kept for the activity's lifetime; saveUserInfo writes through it and
		// commits.
		editor = pref.edit();

		loginModel = new LoginImpl();

		mContext = this;

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 获取设备号
		mDeviceId = JPushInterface.getRegistrationID(this);
		initGestureDetector();
	}

	/**
	 * 创建对话框
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public Dialog createLoadingDialog(Context context, String msg) {

		// The returned dialog is not shown yet; the caller shows it and keeps it in dialog so
		// hidDialog can dismiss it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progressdialog_no_deal, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.anim);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息

		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

		// true lets the back key dismiss the dialog while a request is still running.
		loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局

		return loadingDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 页面统计
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		// 极光推送
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 页面统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
		// 极光推送
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityHolder.getInstance().removeActivity(this);
	}

	/**
	 * 获取SharedPreferences
	 * 
	 * @return
	 */
	public SharedPreferences getShareData() {
		return pref;
	}

	/**
	 * 打开新的Activity并携带标识
	 */
	protected void openActivity(Class<?> pClass, String flag) {
		// The flag travels under the "activity" extra key, and the new screen slides in from the
		// right.
		Intent _Intent = new Intent();
		_Intent.setClass(this, pClass);
		_Intent.putExtra("activity", flag);
		startActivity(_Intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	protected void openActivity(Intent _intent) {
		if (_intent != null) {
			startActivity(_intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	private void initGestureDetector() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// If the detector consumes the event, normal dispatch is skipped; otherwise the event
		// falls through to super.
		return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev)
				|| super.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
	}

	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the slide used by openActivity, so the screen being left slides out to the
		// right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 点击返回按钮
	 */
	public void finishActivityByBtn() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onStart() {
		super.onStart();
		/**
		 * 设置返回按钮的事件 ，如果没有该layout 会抛出异常！
		 */
		try {
			// findViewById returns null when the layout has no tv_back; the NullPointerException
			// is swallowed, so such layouts still start.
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
		 * 设定title内容
		 */
		try {
			// tv_title stays null for layouts without this view, and setTitleText then does
			// nothing.
			tv_title = (TextView) findViewById(R.id.tv_title);
		} catch (Exception e) {
		}
	}

	/**
	 * 设定标题内容
	 * 
	 * @param msg
	 */
	protected void setTitleText(String msg) {
		if (tv_title != null) {
			tv_title.setText(msg);
		}
	}

	/**
	 * 隐藏对话框
	 */
	public void hidDialog() {
		// Setting the field to null makes a second call a no-op.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 抽象方法 后续操作
	 */

	public abstract int secondaryAction(int flag);

	/**
	 * Entry point for subclasses; the flag is handed unchanged to secondaryAction when the login
	 * succeeds.
	 */
	public void secondaryLogin(int actionflag) {
		loginTask(actionflag);
	}

	/**
	 * The password is not written here, so createLoginModel keeps sending whatever "password" was
	 * stored before. coursetype is reset to "0" and coursetypeUuid is emptied.
	 */
	public void saveUserInfo(LoginResponse _Info) {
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
		editor.putString("coursetype", "0");
		editor.putString("coursetypeUuid", "");
		editor.putBoolean("isLogin", true);
		editor.commit();
	}

	/**
	 * 创建登录model请求数据
	 * 
	 * @return
	 */
	private LoginRequest createLoginModel(int loginType) {

		LoginRequest mLoginRequest = new LoginRequest();
		// Both credentials come from the "learn" preferences, and a missing entry is sent as an
		// empty string.
		mLoginRequest.setUsername(pref.getString("username", ""));
		mLoginRequest.setPassword(pref.getString("password", ""));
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

	/**
	 * 二次登录逻辑处理
	 * 
	 * @param flag
	 *            区分当前处理逻辑
	 */
	private void loginTask(final int flag) {
		String url = this.getString(R.string.login_url);
		StringCallback cb = new StringCallback() {

			@Override
			public void onResponse(String re, int id) {
				LogUtils.tag("cxy").d(re);
				try {
					// 收到响应
					if (re != null) {
						Gson gson = new Gson();
						LoginResponse response = gson.fromJson(re,
								LoginResponse.class);
						LogUtils.tag("cxy").d(response);
						// On success the counter is reset before the reply is saved, and then the
						// subclass resumes its action with the original flag.
						if (response.getCode() == 1000) {
							secondaryLoginTimes = 0;
							// 保存用户信息
							saveUserInfo(response);
							secondaryAction(flag);
						} else if (response.getCode() == 1001) {
							// 登录失败，返回登录页面
							loginFailed(response);
						} else {
							// Any code other than 1000 or 1001 retries after 200 ms. The first
							// failure sees 0 and retries, and the fifth retry raises the counter
							// to 5, so a sixth failure shows the message: one first attempt plus
							// at most five retries.
							if (secondaryLoginTimes < 5) {
								// Thread.sleep blocks whichever thread delivers this callback for
								// 200 ms before the next request is made.
								Thread.sleep(200);
								loginTask(flag);
								secondaryLoginTimes++;
							} else {
								showMsg("请求服务器失败，请重新登录！");
							}
						}
					} else {
						// 没有收到响应
						// 最多重试5次
						if (secondaryLoginTimes < 5) {
							Thread.sleep(200);
							loginTask(flag);
							secondaryLoginTimes++;
						} else {
							showMsg("请求服务器失败，请重新登录！");
						}
					}
				} catch (Exception e) {
					// Parse errors and anything else thrown above take the same retry path.
					e.printStackTrace();
					// 最多重试5次
					if (secondaryLoginTimes < 5) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						loginTask(flag);
						secondaryLoginTimes++;
					} else {
						showMsg(getString(R.string.message_connection_network_false));
					}
				}

			}

			@Override
			public void onError(Call call, Exception exception, int id) {
				// 请求出错 最多重试5次
				if (secondaryLoginTimes < 5) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					loginTask(flag);
					secondaryLoginTimes++;
				} else {
					showMsg(getString(R.string.message_connection_network_false));
				}
			}
		};

		// post请求参数
		loginModel.login(cb, createLoginModel(0), url);
	}

	/**
	 * 二次登录失败时的处理
	 */
	private void loginFailed(LoginResponse response) {
		// 跳转到登陆页面 并提示信息
		Intent intent = new Intent(this, ActivityLogin.class);
		// Tells the login screen that the stored password was rejected.
		intent.putExtra("isWrongPassword", true);
		openActivity(intent);
		showMsg(response.getMessage());
		// 注销登录
		LoginSampleHelper.getInstance().loginOut_Sample();
		// 关闭所有页面
		ActivityHolder.getInstance().finishAllActivity();
		// 清除所有数据
		AppLearn.getInstance().clear();
	}

}
