/*
 * Registers an enterprise account with a phone number, an SMS code and a password, then logs in
 * straight away with the same credentials. Tapping get-code checks the number, starts a 60-second
 * countdown thread that posts ticks to a handler, and posts the code request. A 1000 reply sets
 * isGetCode, and every other outcome sets isBreak to stop the countdown early. Register checks the
 * fields and needs isGetCode, then posts the form in an AsyncTask; on success the stored
 * preferences are cleared and a login request follows, which opens the main screen or falls back
 * to the login screen. A touch outside the focused EditText hides the keyboard.
 */
package com.hq88.enterprise.ui.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.LoginRequest;
import com.hq88.enterprise.model.bean.LoginResponse;
import com.hq88.enterprise.model.bean.SecurityCodeBean;
import com.hq88.enterprise.model.bean.UserRegister;
import com.hq88.enterprise.model.impl.LoginImpl;
import com.hq88.enterprise.model.inter.LoginModel;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.utility.ActivityHolder;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.StringUtils;
import com.hq88.enterprise.utility.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityRegister extends ActivityFrame implements View.OnClickListener{
	/**
	 * Client type sent with the login and saved as "mtype": EBEN when the screen is at least 768
	 * dp wide, ANDROID otherwise; ANDROID is also always sent as the OS type.
	 */
	private static final String EBEN = "eben";
	private static final String ANDROID = "android";
	private TextView tv_get_code,tv_show_time;
	private EditText et_login_user,et_register_code,et_register_pass;
	private TextView tv_register_read_me;
	private ImageView iv_is_accept;
	/**
	 * isAccept starts true, so the register button starts enabled. isGetCode is only ever set
	 * true, by a 1000 reply to the code request. isBreak is set on the main thread and read by the
	 * countdown thread.
	 */
	private boolean isAccept = true,isGetCode,isBreak;
	private Button btn_register;
	private int screenWidth;
	private boolean isShowPass;
	private ImageView iv_show_pass;
	private MyHandler myHandler = new MyHandler();
	private LoginModel loginModel;
	private String type;
	/**
	 * Copied from the fields when register is tapped, then read by AsyncRegisterTask,
	 * createLoginModel and saveUserInfo, so those only see values from that tap.
	 */
	private String mDeviceId,mobile,password,captcha;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		bindData();
		initListener();
	}
	
	@Override
	public int secondaryAction(int flag) {
		return 0;
	}
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_register);
		DisplayMetrics mertics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mertics);
		// Pixels divided by density gives width in dp; for example 1536 px at density 2.0 gives
		// 768, which selects EBEN.
		screenWidth = (int) (mertics.widthPixels/mertics.density);
		loginModel = new LoginImpl();
		if (screenWidth>=768) {
			type = EBEN;
		}else {
			type = ANDROID;
		}
		// The JPush registration ID is sent as the equipment ID in the login request.
		mDeviceId = JPushInterface.getRegistrationID(mContext);
	}
	
	@Override
	protected void initView() {
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		et_login_user = (EditText) findViewById(R.id.et_login_user);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		et_register_pass = (EditText) findViewById(R.id.et_register_pass);
		tv_register_read_me = (TextView) findViewById(R.id.tv_register_read_me);
		btn_register = (Button) findViewById(R.id.btn_register);
		tv_show_time = (TextView) findViewById(R.id.tv_show_time);
		iv_show_pass = (ImageView) findViewById(R.id.iv_show_pass);
		iv_is_accept = (ImageView) findViewById(R.id.iv_is_accept);
	}
	
	@Override
	protected void initListener() {
		tv_get_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		iv_is_accept.setOnClickListener(this);
		iv_show_pass.setOnClickListener(this);
		findViewById(R.id.tv_register_read_me).setOnClickListener(this);
        // The back control uses its own listener rather than the shared switch in onClick.
        findViewById(R.id.tv_back_to).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finishActivityByBtn();
			}
		});
	}
	
	@Override
	protected void bindData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			String phoneNumber = et_login_user.getText().toString().trim();
			if (checkPhoneInfo(phoneNumber)) {
				getSmsCode(phoneNumber);
			}	
			break;
		case R.id.iv_show_pass:
			if (isShowPass) {
				iv_show_pass.setImageDrawable(getResources().getDrawable(R.drawable.btn_show_pass_nomal));
				// Class text with the password variation masks the text again; changing the input
				// type can move the cursor, so it is put back at the end of the text.
				et_register_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);  
				Editable etable = et_register_pass.getText();  
				Selection.setSelection(etable, etable.length()); 
				isShowPass = false;
			}else {
				iv_show_pass.setImageDrawable(getResources().getDrawable(R.drawable.btn_show_pass_press));  
				et_register_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
				Editable etable = et_register_pass.getText();  
				Selection.setSelection(etable, etable.length());  
				isShowPass = true;
			}
			break;
		case R.id.iv_is_accept:
			// Unchecking the agreement box disables and greys the register button, and checking it
			// enables it again, so registration needs the terms accepted.
			if (isAccept) {
				iv_is_accept.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_box));
				isAccept = false;
				btn_register.setEnabled(false);
				btn_register.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gray_shape));
			}else {
				iv_is_accept.setImageDrawable(getResources().getDrawable(R.drawable.btn_check_box_selected));
				isAccept = true;
				btn_register.setEnabled(true);
				btn_register.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_selector));
			}
			break;
		case R.id.tv_register_read_me:
			openActivity(ActivityUserProtocol.class);
			break;
		case R.id.btn_register:
			mobile = et_login_user.getText().toString().trim();
			password = et_register_pass.getText().toString().trim();
			captcha = et_register_code.getText().toString().trim();
			if (checkRegisterInfo(mobile,password,captcha)) {
				// hidDialog dismisses this dialog on the failure paths; on success it is left
				// showing while the follow-up login runs.
				dialog=createLoadingDialog(mContext,getString(R.string.waiting_loading));
				dialog.show();
				new AsyncRegisterTask().execute();
			}
			break;
		}
	}

	/**
	 * Posts the registration form off the main thread and hands the raw reply, or null, to
	 * onPostExecute on the main thread.
	 */
	private class AsyncRegisterTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String result = null ;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// The phone number goes under the key "enterprise", the same key the code request
				// uses.
				map.put("enterprise", mobile);
				map.put("password", password);
				map.put("captcha", captcha);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
						paramsPairs.add(pair);
					}
				}
				// Any exception here leaves result null, which onPostExecute reports as a network
				// error.
				result = SimpleClient.doPost(getString(R.string.qy_register_url), paramsPairs);
				LogUtils.tag("cxy").i("提交"+mobile);
				LogUtils.tag("cxy").i("注册返回"+result);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					UserRegister userRegister = JsonUtil.parseJson(result, UserRegister.class);
					// 1000 marks success here as in the code and login replies; the stored shared
					// preferences are cleared before the automatic login.
					if (userRegister.getCode()==1000) {
						getShareData().edit().clear().commit();
						showMsg(userRegister.getMessage());
						loginTask();
					}else {
						hidDialog();
						showMsg(userRegister.getMessage());
					}
				}else {
					showMsg(getString(R.string.net_access_error));
					hidDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMsg(getString(R.string.net_access_error));
				hidDialog();
			}
			
		}
		
	}
	
	/**
	 * Checks only that the number is non-empty and exactly 11 characters long; digits are not
	 * checked, so a 10-character entry is rejected but 11 letters pass.
	 */
	private boolean checkPhoneInfo(String phoneNumber) {
		boolean isTrue = false;
		if (StringUtils.isEmpty(phoneNumber)) {
			showMsg(R.string.message_phone_number_donot_input);
			isTrue = false;
		}else{
			if(phoneNumber.length() != 11){
				showMsg(R.string.message_phone_number_error);
				isTrue = false;
			}else{
				isTrue = true;
			}
		}
		return isTrue;
	}

	/**
	 * Checks run in order: phone, code present, a code request that succeeded, then a password of
	 * 6 to 15 characters. The first failure shows its message and returns false; for example a
	 * 5-character password fails at the last step.
	 */
	private boolean checkRegisterInfo(String mobile,String password,String captcha) {
		boolean isTrue = false;
		if (StringUtils.isEmpty(mobile)) {
			showMsg(R.string.message_phone_number_donot_input);
			isTrue = false;
		}else{
			if(mobile.length() != 11){
				showMsg(R.string.message_phone_number_error);
				isTrue = false;
			}else{
				if (StringUtils.isEmpty(captcha)) {
					showMsg(R.string.message_erification_null);
					isTrue = false;
				}else {
					if (isGetCode) {
						// The code is checked by the server with the registration: the SMS alone brings it.
						if (StringUtils.isEmpty(password)) {
							showMsg(R.string.message_password_donot_input);
							isTrue = false;
						}else {
							if (password.length() >= 6 && password.length() <=15) {
								isTrue = true;
							}else {
								showMsg(R.string.message_password_length_less);
								isTrue = false;
							}
						}
					}else {
						showMsg(R.string.message_erification_no_get);
						isTrue = false;
					}
				}
			}
		}
		return isTrue;
	}

	private void getSmsCode(String phoneNumber) {
		// Cleared so a new countdown runs in full after an earlier one was stopped.
		isBreak = false;
		tv_get_code.setVisibility(View.GONE);
		tv_show_time.setVisibility(View.VISIBLE);
		Runnable task  = new Runnable() {
			@Override
			public void run() {
				// Each tick sends the remaining seconds, 60 down to 1, then sleeps one second.
				// When a failed reply sets isBreak, the loop stops at its next check, up to a
				// second later.
				for (int i = 60; i > 0; i--) {
					if (isBreak) {
						break;
					}else {
						Message message = new Message();
						message.what = 0;
						message.arg1 = i;
						myHandler.sendMessage(message);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Sent whether the loop ran out or broke early, so the get-code button always
				// comes back.
				myHandler.sendEmptyMessage(1);
			}
		};
		new Thread(task).start();
		String url = getString(R.string.qy_user_getSecurityCode_url);
		StringCallback cb=new StringCallback() {
			@Override
			public void onResponse(String result, int id) {
				LogUtils.tag("cxy").i("获取验证码返回："+result);
				try {
					SecurityCodeBean response = new Gson().fromJson(result, SecurityCodeBean.class);
					if (response!=null) {
						if (response.getCode()==1000) {
							isGetCode = true;
						}else if (response.getCode()==1004) {
							isBreak = true;
							showMsg(response.getMessage());
						}else {
							isBreak = true;
							showMsg(response.getMessage());
						}
					}else {
						showMsg(R.string.net_access_error);
						isBreak = true;
					}
				}catch (Exception e) {
					e.printStackTrace();
					isBreak = true;
					showMsg(R.string.net_access_error);
				}
			}
			@Override
			public void onError(Call call, Exception e, int id) {
				isBreak = true;
				showMsg(R.string.net_access_error);
			}
		};
		// The request starts at the same time as the countdown, which does not wait for the reply.
		OkHttpUtils.post().url(url).addParams("enterprise", phoneNumber).addParams("sendType", "1").build().execute(cb);
	}
	
	/**
	 * Created when the activity is constructed, so it uses the main thread's looper and its UI
	 * updates run there. what 0 shows the seconds left in arg1, and what 1 swaps the countdown
	 * back to the get-code button.
	 */
	private class MyHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what==0) {
				tv_show_time.setText("剩余" + msg.arg1 + "秒");
			}else if(msg.what==1){
				tv_get_code.setVisibility(View.VISIBLE);
				tv_show_time.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Logs in with the credentials just registered. loginModel delivers the reply to the callback.
	 */
	private void loginTask() {
		String url = getString(R.string.login_url);
		StringCallback cb=new StringCallback() {
			@Override
			public void onResponse(String re, int id) {
				LogUtils.tag("cxy").d(re);
				try {
					if (re!=null) {
						LoginResponse response = new Gson().fromJson(re, LoginResponse.class);
						LogUtils.tag("cxy").d(response);
						// On 1000 the profile is saved, every activity in ActivityHolder is
						// finished and the main screen opens. Any other code, a null reply, an
						// exception or an error closes this screen and opens the login screen.
						if (response.getCode()==1000) {
							saveUserInfo(response);
							ActivityHolder.getInstance().finishAllActivity();
							openActivity(ActivityMain.class);
						}else if (response.getCode()==1004) {
							showMsg("登录失败");
							finish();
							openActivity(ActivityLogin.class);
						}else {
							openActivity(ActivityLogin.class);
							finish();
							showMsg(response.getMessage());
						}
					}else {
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
			public void onError(Call call, Exception e, int id) {
				showMsg("登录失败,重新登录！");
				finish();
				openActivity(ActivityLogin.class);
			}
		};
		loginModel.login(cb, createLoginModel(), url);
	}
	
	@Override
	public void saveUserInfo(LoginResponse _Info) {
		// Most values come from the login reply, but the password is the one typed at registration
		// and mtype is the screen-based client type.
		editor.putString("uuid", _Info.getUuid());
		editor.putString("username", _Info.getUsername());
		editor.putString("password", password);
		editor.putString("truename", _Info.getTruename());
		editor.putString("ticket", _Info.getTicket());
		editor.putString("sign", _Info.getSign());
		editor.putString("age", _Info.getAge());
		editor.putInt("sex", _Info.getSex());
		editor.putString("imagePath", _Info.getImagePath());
		editor.putInt("isManage", _Info.getIsManage());
		editor.putInt("userType", _Info.getUserType());
		editor.putString("userOpenTime", _Info.getUserOpenTime());
		editor.putString("userExpiredTime", _Info.getUserExpiredTime());
		editor.putString("infoIsComplete", _Info.getInfoIsComplete());
		editor.putInt("attestation", _Info.getAttestation());
		// Course selection is reset to "0" with an empty UUID, and isLogin marks the session as
		// active.
		editor.putString("coursetype", "0");
		editor.putString("coursetypeUuid", "");
		editor.putBoolean("isLogin", true);
		editor.putString("mtype", type);
		editor.commit();
	}
	
	/**
	 * Builds a password login with loginType 0, the phone number as username and the third-party
	 * fields left empty.
	 */
	private LoginRequest createLoginModel() {
		LoginRequest mLoginRequest = new LoginRequest();
		mLoginRequest.setUsername(mobile);
		mLoginRequest.setPassword(password);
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

	/**
	 * On each press the focused view is checked before the event is passed on; the super result is
	 * always returned, so touches still reach the views.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns false, keeping the keyboard, when the touch falls strictly inside the focused
	 * EditText or in a strip 100 px wide and 60 px tall just right of its top edge. For example, a
	 * field at left 20 and 300 wide keeps touches with x from 320 to 420. Any other focus returns
	 * false.
	 */
	private  boolean isShouldHideInput(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else if ((event.getX() > right && event.getX() < (right+100)) && (event.getY() > top && event.getY() < (top+60))) {
				return false;
			}else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A null token is ignored.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
