/*
 * Shows a fading splash over a cached welcome picture, starts an IM sign-in in the background, and
 * then routes the user to the guide, the main screen or the login screen. bindData starts an alpha
 * animation whose length comes from the stored displaySeconds value. When the animation starts, it
 * triggers loginAlIM and, if a picture is cached, a countdown thread that reports each second
 * through myHandler; when it ends, it calls redirectTo. For a user who logged in before,
 * redirectTo repeats the server login with the stored account and password. Tapping the picture
 * opens the stored advertisement address.
 */
package com.hq88.enterprise.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.alim.helper.NotificationInitSampleHelper;
import com.hq88.enterprise.alim.helper.UserProfileSampleHelper;
import com.hq88.enterprise.app.SystemBarTintManager;
import com.hq88.enterprise.cache.AsyncImageLoader;
import com.hq88.enterprise.cache.ImageCacheManager;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.model.impl.LoginImpl;
import com.hq88.enterprise.model.inter.LoginModel;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.home.ReportFormActivity;
import com.hq88.enterprise.utility.StringUtils;
import com.hq88.enterprise.utility.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @ClassName: ActivityFlash
 * @Description: 启动屏
 */

@SuppressWarnings("deprecation")
public class ActivityFlash extends ActivityFrame {
	private static final String BROADCAST_ACTION = "com.hq88.enterprise.aliLoginReceiver";
	private static final String ANDROID = "android";
	private static final String EBEN = "eben";
	public SystemBarTintManager tintManager;
	private AsyncImageLoader imageLoader;
	private ImageCacheManager imageManager;
	private RelativeLayout rl_root;
	private ImageView iv_welcome, iv_bommt;
	private TextView tv_count_time;
	private boolean isLogin;
	private LoginModel loginModel;
	private LoginSampleHelper loginHelper;
	private int screenWidth;
	private String type;
	private String lastPicUrl;
	private String url;
	int lessTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginHelper = LoginSampleHelper.getInstance();
		imageManager = new ImageCacheManager(this);
		imageLoader = new AsyncImageLoader(this, imageManager.getMemoryCache(),
				imageManager.getPlacardFileCache());
		// Seconds the splash stays up, defaulting to 3; it sets both the animation length and
		// where the countdown starts.
		lessTime = pref.getInt("displaySeconds", 3);

		// Tinting is changed only when the brand differs from the one named here, the version is
		// KitKat or later, and a tintManager has been set.
		if (!Build.BRAND.equals("ErenEben")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (tintManager != null) {
					tintManager.setStatusBarTintEnabled(false);
					tintManager.setNavigationBarTintEnabled(false);
					tintManager.setStatusBarTintResource(R.color.white);
				}
			}
		}
		
		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_flash);
		loginModel = new LoginImpl();
		// Read once here, so a login flag written after creation does not change where redirectTo
		// goes.
		isLogin = pref.getBoolean("isLogin", false);

		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		// 获取屏幕宽度
		screenWidth = (int) (mertics.widthPixels / mertics.density);
		// Same threshold as the binding screen: 768 dp or wider gives EBEN, anything narrower
		// gives ANDROID.
		if (screenWidth >= 768) {
			type = EBEN;
		} else {
			type = ANDROID;
		}
	}

	@Override
	protected void initView() {
		rl_root = (RelativeLayout) findViewById(R.id.rl_root);
		iv_welcome = (ImageView) findViewById(R.id.iv_welcome);
		tv_count_time = (TextView) findViewById(R.id.tv_count_time);
		iv_bommt = (ImageView) findViewById(R.id.iv_bommt);

		lastPicUrl = pref.getString("lastPicUrl", "");
		url = pref.getString("adurl", "");
		// The welcome image comes from the stored lastPicUrl; when that value is empty, the
		// countdown is skipped as well.
		imageLoader.loadBitmap(iv_welcome, lastPicUrl, true);
	}

	@Override
	protected void initListener() {
		iv_welcome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!lastPicUrl.equals("")) {
					if (!StringUtils.isEmpty(url)) {
						// Disabling the image stops repeated taps from opening several report
						// screens, and nothing happens unless both stored values are non-empty.
						// The animation keeps running, and redirectTo still fires when it ends.
						iv_welcome.setEnabled(false);
						Intent intent = new Intent(ActivityFlash.this,
								ReportFormActivity.class);
						intent.putExtra("activity", url);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void bindData() {
		// 创建动画
		AlphaAnimation anim = new AlphaAnimation(0.4f, 1.0f);
		// 持续时间
		anim.setDuration(lessTime * 1000 - 500);

		// 动画监听
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The IM login starts with the animation and runs alongside the splash,
				// independent of the route redirectTo later picks.
				loginAlIM();
                if (!lastPicUrl.equals("")) {
                    showCountNum();
                }
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				redirectTo();
			}
		});
		rl_root.startAnimation(anim);
	}

	// 显示秒数
	private void showCountNum() {
		tv_count_time.setVisibility(View.VISIBLE);

		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Runs on its own thread and sleeps one second between messages, sending a what=0
				// message for each value from lessTime down to 1 and then a what=1 message; all
				// view changes are left to myHandler.
				for (int i = lessTime; i > 0; i--) {
					Message message = new Message();
					message.what = 0;
					message.arg1 = i;
					myHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				myHandler.sendEmptyMessage(1);
			}
		};
		new Thread(task).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tv_count_time.setText(msg.arg1 + "s");
			} else if (msg.what == 1) {
				tv_count_time.setVisibility(View.GONE);
			}
		}
	};

	private void redirectTo() {
		// isfirstOpen defaults to true and is cleared here before the guide opens, so the guide
		// shows only once. After that, the stored login flag chooses between an automatic server
		// login and the login screen.
		if (pref.getBoolean("isfirstOpen", true)) {
			finish();
			editor.putBoolean("isfirstOpen", false);
			editor.commit();
			openActivity(ActivityGuide.class);
		} else if (isLogin) {
			login();
		} else {
			finish();
			openActivity(ActivityLogin.class);
		}
	}

	private void loginAlIM() {
		// Skipped when no username has been saved. The password is recomputed as the MD5 string of
		// "hq88_" plus the username, matching the binding screen, and the outcome is kept only as
		// the isAlLogined preference.
		final String userid = pref.getString("username", "");
		if (StringUtils.isEmpty(userid))
			return;
		final String password = Utils.getMD5Str("hq88_" + userid);
		loginHelper.initIMKit(userid, "YOUR_ALIM_APP_KEY");
		// Resets the launcher badge count to zero before logging in.
		loginHelper.getIMKit().setShortcutBadger(0);

		UserProfileSampleHelper.initProfileCallback();
		NotificationInitSampleHelper.init();
		loginHelper.login_Sample(userid, password, "YOUR_ALIM_APP_KEY",
				new IWxCallback() {

					@Override
					public void onSuccess(Object... arg0) {
						Log.d("cxy", "阿里登录成功");

						editor.putBoolean("isAlLogined", true);
						editor.commit();
					}

					@Override
					public void onProgress(int arg0) {

					}

					@Override
					public void onError(int arg0, String err) {
						Log.d("cxy", "阿里登录失败:" + err);
						editor.putBoolean("isAlLogined", false);
						editor.commit();
					}
				});
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	// 启动屏不响应返回键
	@Override
	public void onBackPressed() {
	}

	private void login() {
		String url = getString(R.string.login_url);
		StringCallback cb = new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showMsg("登录失败,重新登录！");
				finish();
				openActivity(ActivityLogin.class);
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.tag("cxy").d(response);
				if (response != null) {
					try {
						// JSON解析
						Gson gson = new Gson();
						LoginResponse _Info = gson.fromJson(response,
								LoginResponse.class);
						LogUtils.tag("cxy").d(_Info);
						if (_Info.getCode() == 1000) {
							saveUserInfo(_Info);
							finish();
							openActivity(ActivityMain.class);
						} else if (_Info.getCode() == 1004) {
							// Code 1004 shows the network failure message instead of the server's
							// own message, unlike the other failure codes.
							showMsg(R.string.message_connection_network_false);
							finish();
							openActivity(ActivityLogin.class);

						} else {
							finish();
							openActivity(ActivityLogin.class);
							showMsg(_Info.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
						showMsg(R.string.message_connection_network_false);
						finish();
						openActivity(ActivityLogin.class);
					}
				}
			}
		};

		loginModel.login(cb, createLoginModel(), url);
	}

	/*
	 * 创建登录model
	 */
	private LoginRequest createLoginModel() {
		final LoginRequest mLoginRequest = new LoginRequest();

		// Resends the account and password saved by an earlier login, with the device, version and
		// third-party fields blank and login type 0.
		mLoginRequest.setUsername(pref.getString("username", ""));
		mLoginRequest.setPassword(pref.getString("password", ""));
		mLoginRequest.setEquipmentId("");
		mLoginRequest.setClientType(type);
		mLoginRequest.setAppVersion("");
		mLoginRequest.setOsType(ANDROID);
		mLoginRequest.setLoginType(0);
		mLoginRequest.setUnionId("");
		mLoginRequest.setOpenId("");
		mLoginRequest.setBindPlatform("");

		return mLoginRequest;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void saveUserInfo(LoginResponse _Info) {
		// Unlike the binding screen's version, it stores sex and leaves the saved password
		// untouched, so the next automatic login still sends the earlier one.
		editor.putString("uuid", _Info.getUuid());
		editor.putString("username", _Info.getUsername());
		editor.putString("truename", _Info.getTruename());
		editor.putString("ticket", _Info.getTicket());
		editor.putString("sign", _Info.getSign());
		editor.putString("imagePath", _Info.getImagePath());
		editor.putInt("sex", _Info.getSex());
		editor.putString("age", _Info.getAge());
		editor.putInt("isManage", _Info.getIsManage());
		editor.putInt("userType", _Info.getUserType());
		editor.putString("userOpenTime", _Info.getUserOpenTime());
		editor.putString("userExpiredTime", _Info.getUserExpiredTime());
		editor.putString("infoIsComplete", _Info.getInfoIsComplete());
		editor.putInt("attestation", _Info.getAttestation());
		editor.putString("coursetype", "0");
		editor.putString("coursetypeUuid", "");
		editor.putBoolean("isLogin", true);
		editor.putString("mtype", type);
		editor.commit();
	}
}
