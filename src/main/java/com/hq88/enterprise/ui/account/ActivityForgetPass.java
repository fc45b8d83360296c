/*
 * Checks a phone number, asks the server for a code with sendType 2 and runs a 60-second countdown
 * that a background thread drives through MyHandler. isBreak is shared between the reply callbacks
 * and that thread: any failed reply sets it, the loop stops at its next check, and message 1 then
 * restores the get-code button. The next button checks the number again and refuses an empty code
 * before leaving this page.
 */
package com.hq88.enterprise.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.SecurityCodeBean;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 忘记密码：向手机获取验证码，下一步带着手机号和验证码到重置密码页（验证码由服务器核对）
 */
public class ActivityForgetPass extends ActivityFrame implements View.OnClickListener {
	private TextView tv_get_code, tv_show_time;
	private EditText et_login_user, et_forget_code;
	/**
	 * Reset to false at each new request and set true on any failure; read by the countdown thread
	 * on every tick.
	 */
	private boolean isBreak;
	private MyHandler myHandler = new MyHandler();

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
		setContentView(R.layout.activity_forget_pass);
	}

	@Override
	protected void initView() {
		et_login_user = (EditText) findViewById(R.id.et_login_user);
		et_forget_code = (EditText) findViewById(R.id.et_forget_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_show_time = (TextView) findViewById(R.id.tv_show_time);
	}

	@Override
	protected void initListener() {
		tv_get_code.setOnClickListener(this);
		findViewById(R.id.btn_forget_next).setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		et_login_user.setText(getIntent().getStringExtra("user"));
	}

	@Override
	public void onClick(View v) {
		String phoneNumber = et_login_user.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_get_code:
			if (checkPhoneInfo(phoneNumber)) {
				getSmsCode(phoneNumber);
			}
			break;
		case R.id.btn_forget_next:
			String captcha = et_forget_code.getText().toString().trim();
			if (checkPhoneInfo(phoneNumber)) {
				if (StringUtils.isEmpty(captcha)) {
					showMsg(R.string.message_erification_null);
				} else {
					// The number and code travel to the reset page as the user and captcha extras.
					openActivity(new Intent(this, ActivityResetPass.class)
							.putExtra("user", phoneNumber).putExtra("captcha", captcha));
				}
			}
			break;
		}
	}

	/**
	 * Checks only emptiness, then a length of exactly 11; e.g. a 10-character entry shows the
	 * number error and returns false, and the caller does nothing further.
	 */
	private boolean checkPhoneInfo(String phoneNumber) {
		if (StringUtils.isEmpty(phoneNumber)) {
			showMsg(R.string.message_phone_number_donot_input);
			return false;
		}
		if (phoneNumber.length() != 11) {
			showMsg(R.string.message_phone_number_error);
			return false;
		}
		return true;
	}

	private void getSmsCode(String phoneNumber) {
		isBreak = false;
		// The button is hidden for the whole countdown, so a second request cannot be made while
		// one runs.
		tv_get_code.setVisibility(View.GONE);
		tv_show_time.setVisibility(View.VISIBLE);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				// Counts 60 down to 1, sending each value as arg1 and then sleeping a second, so
				// the label shows 60 first and 1 last; a set isBreak ends the loop before the next
				// send.
				for (int i = 60; i > 0; i--) {
					if (isBreak) {
						break;
					}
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
				// Sent whether the loop ran out or broke, so the get-code button always comes
				// back.
				myHandler.sendEmptyMessage(1);
			}
		};
		// The countdown starts at once, before the request is sent, not when the reply arrives.
		new Thread(task).start();
		StringCallback cb = new StringCallback() {
			@Override
			public void onResponse(String result, int id) {
				LogUtils.tag("cxy").i("获取验证码返回：" + result);
				try {
					SecurityCodeBean response = new Gson().fromJson(result, SecurityCodeBean.class);
					// Any code other than 1000 counts as failure: the countdown stops and the
					// server's message is shown.
					if (response.getCode() != 1000) {
						isBreak = true;
						showMsg(response.getMessage());
					}
				} catch (Exception e) {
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
		// sendType：1 注册，2 找回密码
		OkHttpUtils.post().url(getString(R.string.qy_user_getSecurityCode_url)).addParams("enterprise", phoneNumber)
				.addParams("sendType", "2").build().execute(cb);
	}

	/**
	 * Created with the activity on the main thread, so its messages are handled there and the
	 * views may be touched directly.
	 */
	private class MyHandler extends Handler {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 0) {
				// what 0 is a tick carrying the seconds left in arg1; what 1 ends the countdown
				// and swaps the two views back.
				tv_show_time.setText("剩余" + msg.arg1 + "秒");
			} else if (msg.what == 1) {
				tv_get_code.setVisibility(View.VISIBLE);
				tv_show_time.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.forget_pass));
	}
}
