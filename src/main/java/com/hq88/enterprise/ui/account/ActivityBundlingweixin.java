/*
 * Lets a user sign in with an account and password while carrying third-party identifiers from the
 * launching Intent, then chains a second instant-messaging login before entering the main screen.
 * A click on the login button checks both fields, and loginTask posts a LoginRequest built by
 * createLoginModel. On a success code, saveUserInfo writes the profile to preferences and
 * login(...) signs in to the IM service. The account and password fields are shared state: the
 * click handler fills them, and createLoginModel and saveUserInfo read them later.
 */
package com.hq88.enterprise.ui.account;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.diyview.CustomProgressDialog;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.model.impl.LoginImpl;
import com.hq88.enterprise.model.inter.LoginModel;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.utility.ActivityHolder;
import com.hq88.enterprise.utility.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 绑定用户
 */

public class ActivityBundlingweixin extends ActivityFrame {
	private static final String ANDROID = "android";
	private static final String EBEN = "eben";
	private EditText et_id;
	private EditText et_password;
	private ImageView iv_selector;
	private TextView tv_login_bundling;
	private LoginModel loginModel;
	private int screenWidth;
	private String type;
	private String mDeviceId;
	/**
	 * Filled by the login button's click handler from the trimmed field text; createLoginModel
	 * sends them and saveUserInfo stores this password as typed.
	 */
	private String account, password;
	/**
	 * Read from the launching Intent extras; each is null when its extra is absent, and all three
	 * go into the LoginRequest.
	 */
	private String nickname, openid, unionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_login_weixin);
		nickname = getIntent().getStringExtra("nickname");
		openid = getIntent().getStringExtra("openid");
		unionid = getIntent().getStringExtra("unionid");

		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		// 获取屏幕宽度
		screenWidth = (int) (mertics.widthPixels / mertics.density);
		loginModel = new LoginImpl();
		if (screenWidth >= 768) {
			type = EBEN;
		} else {
			type = ANDROID;
		}

		// The push registration id becomes the equipment id of the login request.
		mDeviceId = JPushInterface.getRegistrationID(mContext);
	}

	@Override
	protected void initView() {
		et_id = (EditText) findViewById(R.id.et_login_user);
		et_password = (EditText) findViewById(R.id.et_login_pass);
		iv_selector = (ImageView) findViewById(R.id.iv_check_box);
		tv_login_bundling = (TextView) findViewById(R.id.btn_login);
	}

	@Override
	protected void initListener() {
		tv_login_bundling.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account = et_id.getText().toString().trim();
				password = et_password.getText().toString().trim();
				// Trimming first means a field holding only spaces counts as empty and blocks the
				// request.
				if (TextUtils.isEmpty(account))
					showMsg("请填写用户名！");
				else if (TextUtils.isEmpty(password))
					showMsg("请填写密码！");
				else {
					loginTask();
				}
			}
		});
		iv_selector.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得drawable.xml文件
				if (iv_selector.getDrawable().getConstantState().
						equals(getResources().getDrawable(R.drawable.selector_bundlingweixin_ed).getConstantState())) {
					iv_selector.setImageResource(R.drawable.btn_check_box);
				} else {
					iv_selector.setImageResource(R.drawable.btn_check_box_selected);
				}
			}
		});
	}

	@Override
	protected void bindData() {

	}

	public void loginHuanXin(String userName) {
		login(userName);
	}

	private void login(String HXuserName) {
		final String username = HXuserName;
		// The IM password is not the typed one: it is the MD5 string of "hq88_" followed by the
		// username, so it can be recomputed from the username alone, as ActivityFlash also does.
		final String password = Utils.getMD5Str("hq88_" + HXuserName);
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			final long start = System.currentTimeMillis();
			LoginSampleHelper.getInstance().login_Sample(username, password, "YOUR_ALIM_APP_KEY", new IWxCallback() {

				@Override
				public void onSuccess(Object... arg0) {
					// Keeps the IM credentials on the application object, then opens the main
					// screen and asks ActivityHolder to finish the activities it tracks.
					AppLearn.getInstance().setUserName(username);
					AppLearn.getInstance().setPassWord(password);

					// 进入主页面
					openActivity(ActivityMain.class);
					ActivityHolder.getInstance().finishAllActivity();
				}

				@Override
				public void onProgress(int arg0) {

				}

				@Override
				public void onError(int code, final String message) {
					// The toast is posted through runOnUiThread so it is shown on the main thread
					// whichever thread delivers the error.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "登录失败: " + message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
		}
		// Runs right after the IM login is started, not when its callback fires, so the dialog is
		// dismissed before the result is known.
		CustomProgressDialog.dismissProgressDialog();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	private void loginTask() {
		String url = getString(R.string.login_url);
		StringCallback cb = new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				// The loading dialog is created in onBefore and closed by hidDialog in onAfter, so
				// it covers the whole request whether it succeeds or fails.
				String msg = getString(R.string.waiting_loading);
				dialog = createLoadingDialog(mContext, msg);
				dialog.show();
				super.onBefore(request, id);
			}

			@Override
			public void onAfter(int id) {
				hidDialog();
				super.onAfter(id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				showMsg("登录失败,重新登录！");
			}

			@Override
			public void onResponse(String response, int id) {
				LogUtils.tag("cxy").d(response);
				try {
					if (response != null) {
						Gson gson = new Gson();
						LoginResponse _Info = gson.fromJson(response, LoginResponse.class);
						LogUtils.tag("cxy").d(_Info);
						// Code 1000 is the only value that continues into saving and the IM login,
						// using the username the server returned; every other code, 1004 included,
						// just shows the server message. A parse failure or a null parsed object
						// lands in the catch block and shows a generic failure.
						if (_Info.getCode() == 1000) {
							saveUserInfo(_Info);
							loginHuanXin(_Info.getUsername());
						} else if (_Info.getCode() == 1004) {
							showMsg(_Info.getMessage());
						} else {
							showMsg(_Info.getMessage());
						}
					} else {
						showMsg(getString(R.string.message_connection_network_false));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("登录失败");
				}
			}
		};
		loginModel.login(cb, createLoginModel(), url);
	}

	@Override
	public void saveUserInfo(LoginResponse _Info) {
		// Besides the server profile it stores the password as typed, which ActivityFlash later
		// resends for automatic login, and sets isLogin so the next launch logs in from the splash
		// screen. The course selection is reset to "0" with an empty uuid.
		editor.putString("uuid", _Info.getUuid());
		editor.putString("username", _Info.getUsername());
		editor.putString("password", password);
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
		editor.putString("coursetype", "0");
		editor.putString("coursetypeUuid", "");
		editor.putBoolean("isLogin", true);
		editor.putString("mtype", type);

		editor.commit();
	}

	private LoginRequest createLoginModel() {
		final LoginRequest mLoginRequest = new LoginRequest();

		mLoginRequest.setUsername(account);
		mLoginRequest.setPassword(password);
		mLoginRequest.setEquipmentId(mDeviceId);
		mLoginRequest.setClientType(type);
		mLoginRequest.setAppVersion(Utils.getAppVersionName(mContext));
		mLoginRequest.setOsType(ANDROID);
		// The third-party ids travel with the typed credentials, and the nickname goes into the
		// bind platform field.
		mLoginRequest.setUnionId(unionid);
		mLoginRequest.setOpenId(openid);
		mLoginRequest.setBindPlatform(nickname);

		return mLoginRequest;
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// A tap keeps the keyboard when it falls strictly inside the field's window bounds, or
		// inside a 100 by 60 pixel area starting at the field's right edge and top. For a field at
		// left 20, top 200, width 300, height 50, a tap at (350, 230) lies in the extra area and
		// returns false, while (350, 270) returns true.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else if (event.getX() > right && event.getX() < right + 100
					&& event.getY() > top && event.getY() < top + 60) {
				// 点击EditText的事件，忽略它。
				return false;

			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上
		return false;
	}

	/**
	 * 隐藏软体键盘
	 */
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a touch is checked, and the event is always passed on to super so the
		// tapped view still receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
