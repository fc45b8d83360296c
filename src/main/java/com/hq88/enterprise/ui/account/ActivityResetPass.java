/*
 * Lets a user set a new password after the mobile number and captcha are checked on an earlier
 * screen, whose values arrive as the intent extras "user", "captcha" and "tag". onCreate runs
 * initVariable, initView, bindData and initListener in that order, so the layout is set before
 * views are looked up. A tap on the next button trims and length-checks the text, then posts
 * enterprise, captcha and newPwd to the forget-password URL. A reply with code 1000 closes every
 * activity in ActivityHolder and opens the login screen with the mobile number. The eye icon
 * switches the field between masked and plain text, tracked in isShowPass.
 */
package com.hq88.enterprise.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.model.bean.ModelBase;
import com.hq88.enterprise.model.impl.LoginImpl;
import com.hq88.enterprise.model.inter.LoginModel;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.utility.ActivityHolder;
import com.hq88.enterprise.utility.CommonTimeUtils;
import com.hq88.enterprise.utility.StringUtils;
import com.hq88.enterprise.utility.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 重置密码
 */
public class ActivityResetPass extends ActivityFrame implements View.OnClickListener{
	
	//初始化控件
	private EditText et_new_pass;
	private ImageView iv_show_pass;
	private Button btn_forget_next;
	private LoginModel loginModel;
	/**
	 * Client type sent with a login; initVariable picks it from the screen width.
	 */
	private static final String EBEN = "eben";
	private static final String ANDROID = "android";
	private String mDeviceId;
	private String type;
	private String tag;
	
	private String mobile;
	private String captcha;
	private String pass;
	
	/**
	 * false means the field is masked; each eye-icon tap flips this flag, the icon and the input
	 * type together.
	 */
	private boolean isShowPass = false;//记录密码显示还是隐藏状态
	private int screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_reset_pass);
		//获取屏幕宽度(dp)
		DisplayMetrics mertics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(mertics);
		// Dividing pixels by density gives dp: 1536 px at density 2.0 is 768 dp and picks EBEN,
		// while 1080 px at density 3.0 is 360 dp and picks ANDROID.
		screenWidth = (int) (mertics.widthPixels / mertics.density);
		
		loginModel = new LoginImpl();
		
		if (screenWidth >= 768) {
			type = EBEN;
		} else {
			type = ANDROID;
		}
		
		// JPush registration ID, sent as the equipment id in createLoginModel.
		mDeviceId = JPushInterface.getRegistrationID(mContext);
	}

	@Override
	protected void initView() {
		et_new_pass = (EditText) findViewById(R.id.et_new_pass);
		iv_show_pass = (ImageView) findViewById(R.id.iv_show_pass);
		btn_forget_next = (Button) findViewById(R.id.btn_forget_next);
	}

	@Override
	protected void initListener() {
		iv_show_pass.setOnClickListener(this);
		btn_forget_next.setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		// Extras that are absent from the intent leave these fields null.
		if (getIntent() != null) {
			mobile = getIntent().getStringExtra("user");
			captcha = getIntent().getStringExtra("captcha");
			tag = getIntent().getStringExtra("tag");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_next:
			// Clicks that isFastDoubleClick flags are ignored, so a burst of taps sends only one
			// request.
			if (!CommonTimeUtils.isFastDoubleClick()) {// 不能快速重复点击
				pass = et_new_pass.getText().toString().trim();
				// Only text that passes checkInfo is submitted; checkInfo shows its own message
				// when the text fails.
				if (checkInfo(pass)) {
					resetPass(pass);
				}
			}
			break;
		case R.id.iv_show_pass:
			if (isShowPass == true) {//当前状态是显示密码，转为隐藏
				iv_show_pass.setImageDrawable(getResources().getDrawable(R.drawable.btn_show_pass_nomal));
				et_new_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = et_new_pass.getText();
				// Puts the cursor back at the end of the text after the input type has changed.
				Selection.setSelection(etable, etable.length());
				isShowPass = false;
			} else if (isShowPass == false) {//当前状态是隐藏密码，转为显示
				iv_show_pass.setImageDrawable(getResources().getDrawable(R.drawable.btn_show_pass_press));
				et_new_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = et_new_pass.getText();
				Selection.setSelection(etable, etable.length());
				isShowPass = true;
			}
			break;
		}
	}
	
	/**
	 * 重置密码提交请求
	 * @param pass 新密码
	 */
	private void resetPass(String pass) {
		// Kept in the inherited dialog field so hidDialog can dismiss it; on the success path
		// goToLogin runs without calling hidDialog.
		dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
		dialog.show();
		// 构造Url
		String url = getString(R.string.forget_pass_url);
		OkHttpUtils
				.post()
				.url(url)
				.addParams("enterprise", mobile)
				.addParams("captcha", captcha)
				.addParams("newPwd", pass)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String json, int id) {
						LogUtils.tag("cxy").i(json);
						try {

							ModelBase model = new Gson().fromJson(json,ModelBase.class);
							// 1000 is the success code; any other code shows the server message
							// and leaves the user on this screen to try again.
							if (model.getCode() == 1000) {
								showMsg(model.getMessage());
								goToLogin();
							} else {
								showMsg(model.getMessage());
								hidDialog();
							}
						} catch (Exception e) {
							showMsg(getString(R.string.message_connection_network_false));
							hidDialog();
						}
					}

					@Override
					public void onError(Call call, Exception exception, int id) {
						showMsg(getString(R.string.message_connection_network_false));
						hidDialog();
					}
				});
	}
	
	/**
	 * 输入验证
	 */
	private boolean checkInfo(String pass) {
		// Accepts 6 to 15 characters inclusive after trimming: "abc12" (5 characters) gets the
		// length message, while "abc123" passes.
		boolean isPass = false;
		if (StringUtils.isEmpty(pass)) {
			showMsg(R.string.message_password_donot_input);
		} else if (pass.length() < 6 || pass.length() > 15) {
			showMsg(R.string.message_password_length_less);
		} else {
			isPass = true;
		}
		return isPass;
	}
	
	/**
	 * 跳转登录页面，并清空栈中所有Activity
	 */
	private void goToLogin() {
		// The stack is cleared first, so pressing back on the login screen does not return to the
		// reset flow.
		ActivityHolder.getInstance().finishAllActivity();
		openActivity(ActivityLogin.class, mobile);
	}
	
	/**
	 * 登录接口调用
	 */
	private void loginTask() {
		// Logs in with the mobile number and the new password. Code 1000 stores the profile,
		// closes all held activities and opens ActivityMain. Any other code, a null body, a parse
		// failure or a request error shows a message and goes back to ActivityLogin.
		String url = this.getString(R.string.login_url);
		StringCallback cb = new StringCallback() {

			@Override
			public void onResponse(String re, int id) {
				LogUtils.tag("cxy").d(re);
				try {
					// 收到响应
					if (re != null) {
						Gson gson = new Gson();
						LoginResponse response = gson.fromJson(re,LoginResponse.class);
						LogUtils.tag("cxy").d(response);
						if (response.getCode() == 1000) {
							saveUserInfo(response);
							ActivityHolder.getInstance().finishAllActivity();
							openActivity(ActivityMain.class);
						} else if (response.getCode() == 1004) {
							showMsg("登录失败");
							finish();
							openActivity(ActivityLogin.class);
						} else {
							openActivity(ActivityLogin.class);
							finish();
							showMsg(response.getMessage());
						}
					} else {
						// 没有收到响应
						openActivity(ActivityLogin.class);
						finish();
						showMsg(getString(R.string.message_connection_network_false));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("登录失败");
					finish();
					openActivity(ActivityLogin.class);
				}

			}

			@Override
			public void onError(Call call, Exception exception, int id) {
				// 请求出错
				showMsg("登录失败,重新登录！");
				finish();
				openActivity(ActivityLogin.class);
			}
		};

		// post请求参数
		loginModel.login(cb, createLoginModel(), url);
	}
	
	/**
	 * Stores the login reply together with the password typed here and the client type under
	 * "mtype", then marks isLogin; commit() writes synchronously before returning.
	 */
	@Override
	public void saveUserInfo(LoginResponse _Info) {
		editor.putString("uuid", _Info.getUuid());
		editor.putString("username", _Info.getUsername());
		editor.putString("password", pass);
		editor.putString("truename", _Info.getTruename());
		editor.putString("ticket", _Info.getTicket());
		editor.putString("sign", _Info.getSign());
		editor.putInt("sex", _Info.getSex());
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
	
	/**
	 * 创建登录model请求数据
	 * @return
	 */
	private LoginRequest createLoginModel() {

		// Login request built from the mobile number and the new password, with loginType 0 and
		// the third-party fields sent empty.
		LoginRequest mLoginRequest = new LoginRequest();
		mLoginRequest.setUsername(mobile);
		mLoginRequest.setPassword(pass);
		mLoginRequest.setEquipmentId(mDeviceId);
		mLoginRequest.setClientType(type);
		mLoginRequest.setAppVersion(Utils.getAppVersionName(mContext));
		mLoginRequest.setOsType(ANDROID);
		mLoginRequest.setLoginType(0);
		mLoginRequest.setUnionId("");
		mLoginRequest.setOpenId("");
		mLoginRequest.setBindPlatform("");
		return mLoginRequest;
	}

	@Override
	public int secondaryAction(int actionflag) {
		return 0;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The title is set on every start, after the base class's onStart has run.
		setTitleText(getString(R.string.forget_pass));
	}
}
