/*
 * Collects a user name and password, checks them with CheckInputInfoUtils and hands a LoginRequest
 * to LoginPresenter, which reports back through the LoginView methods here. Opening the page ends
 * any earlier session state: loginOut_Sample runs when isLogin is saved true, and AppLearn is
 * always cleared. Other buttons lead to registration, to the forgotten-password page with the
 * typed number, and to a WeChat sign-in whose nickname and ids are passed to the binding page.
 */
package com.hq88.enterprise.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.presenter.LoginPresenter;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.CheckInputInfoUtils;
import com.hq88.enterprise.utility.StringUtils;
import com.hq88.enterprise.utility.Utils;
import com.hq88.enterprise.view.LoginView;

import wechat.WeChatSignIn;

/**
 * 登录页：打开即表示未登录（退出登录、自动登录失败都回到这里）
 */
public class ActivityLogin extends ActivityFrame implements LoginView, View.OnClickListener {
	private EditText et_login_user, et_login_pass;
	private LoginPresenter presenter;
	private String username, password;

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
		setContentView(R.layout.activity_login);
		presenter = new LoginPresenter(this);
		// Only when isLogin was saved true; a first launch skips loginOut_Sample, but AppLearn is
		// cleared either way.
		if (pref.getBoolean("isLogin", false)) {
			LoginSampleHelper.getInstance().loginOut_Sample();
		}
		AppLearn.getInstance().clear();
	}

	@Override
	protected void initView() {
		et_login_user = (EditText) findViewById(R.id.et_login_user);
		et_login_pass = (EditText) findViewById(R.id.et_login_pass);
	}

	@Override
	protected void initListener() {
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_login_register).setOnClickListener(this);
		findViewById(R.id.tv_login_forget).setOnClickListener(this);
		findViewById(R.id.tv_login_weixin).setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		// 找回密码后带回手机号（"activity"），否则填上次登录的用户名
		String user = getIntent().getStringExtra("activity");
		// An empty or missing extra falls back to the saved username, which is "" if none was ever
		// saved.
		et_login_user.setText(StringUtils.isEmpty(user) ? pref.getString("username", "") : user);
		// Only a true isWrongPassword shows the expired-session tip; otherwise the tip keeps its
		// layout visibility.
		if (getIntent().getBooleanExtra("isWrongPassword", false)) {
			TextView tip = (TextView) findViewById(R.id.tv_login_tip);
			tip.setText("登录信息已失效，请重新登录");
			tip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Both values are trimmed and kept in fields, because saveUserInfo later stores
			// exactly these values.
			username = et_login_user.getText().toString().trim();
			password = et_login_pass.getText().toString().trim();
			if (CheckInputInfoUtils.getInstance(getApplicationContext()).checkLoginInfo(username, password)) {
				presenter.onLogin(getString(R.string.login_url), createRequest());
			}
			break;
		case R.id.tv_login_register:
			openActivity(ActivityRegister.class);
			break;
		case R.id.tv_login_forget:
			// Passes what is typed, trimmed, and the forgotten-password page puts it into its own
			// number field.
			openActivity(new Intent(this, ActivityForgetPass.class)
					.putExtra("user", et_login_user.getText().toString().trim()));
			break;
		case R.id.tv_login_weixin:
			// 微信登录后带着微信身份去绑定账号
			WeChatSignIn.signIn(new WeChatSignIn.Listener() {
				@Override
				public void onSignedIn(String nickname, String openid, String unionid) {
					openActivity(new Intent(ActivityLogin.this, ActivityBundlingweixin.class)
							.putExtra("nickname", nickname).putExtra("openid", openid).putExtra("unionid", unionid));
				}
			});
			break;
		}
	}

	/**
	 * Built from the typed values, the JPush registration id, the app version name, loginType 0
	 * and empty openId, bindPlatform and unionId; LoginImpl sends each under a form parameter of
	 * the same name.
	 */
	private LoginRequest createRequest() {
		LoginRequest request = new LoginRequest();
		request.setUsername(username);
		request.setPassword(password);
		request.setEquipmentId(JPushInterface.getRegistrationID(this));
		request.setClientType("android");
		request.setAppVersion(Utils.getAppVersionName(this));
		request.setOsType("android");
		request.setLoginType(0);
		request.setOpenId("");
		request.setBindPlatform("");
		request.setUnionId("");
		return request;
	}

	/** 另存输入的用户名和密码，供之后的自动登录和二次登录使用 */
	@Override
	public void saveUserInfo(LoginResponse response) {
		super.saveUserInfo(response);
		// Runs after the base version; the user name and password come from the last login click,
		// not from the response, and commit writes them before returning.
		editor.putString("username", username).putString("password", password).commit();
	}

	@Override
	public void open(Class<?> pClass) {
		openActivity(pClass);
	}

	@Override
	public void clearInfo() {
		// Empties only the password, so the user name stays for another try.
		et_login_pass.setText("");
	}

	@Override
	public void showDialog() {
		hidDialog();
		dialog = createLoadingDialog(this, getString(R.string.waiting_loading));
		dialog.show();
	}

	@Override
	public void showToast(String msg) {
		showMsg(msg);
	}

	@Override
	public int secondaryAction(int code) {
		return 0;
	}
}
