/*
 * Edits the user's signature and submits it to the server. The "currentSign" extra is cut to 15
 * characters and put in the text box. The title-bar submit button trims the text and posts it only
 * when it is non-empty and differs from that shortened value. AsyncMySignCommitTask posts uuid,
 * ticket and signature, closes the screen on code 1000, asks for a second login on 1004 and
 * otherwise shows the server message.
 */
package com.hq88.enterprise.ui.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 我的签名(Activity)
public class ActivityMySign extends ActivityFrame {
	private EditText et_sign;
	private TextView tv_commit;
	
	private String currentSign;
	private String mSign;
	/**
	 * Applied only to the incoming value in bindData; text the user types is not cut here.
	 */
	private final int MAX_LUNGHT = 15;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void initVariable() {
		currentSign = getIntent().getExtras().getString("currentSign");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.sign_name));
	}

	protected void initView() {
		setContentView(R.layout.activity_mysign);
		et_sign = (EditText) findViewById(R.id.et_sign);
		
		tv_commit = (TextView) findViewById(R.id.tv_right_title);
		tv_commit.setText(getString(R.string.submit));
	}

	protected void initListener() {
		tv_commit.setOnClickListener(new myOnClickListener());
	}

	@Override
	protected void bindData() {
		if(currentSign != null && currentSign.length() > MAX_LUNGHT){
			// Because currentSign itself is reassigned, the later no-change check compares against
			// the shortened text. For example, submitting the 15 shown characters of a
			// 20-character signature reports no change.
			currentSign = currentSign.substring(0, MAX_LUNGHT);
		}
		et_sign.setText(currentSign);
		if(!StringUtils.isEmpty(currentSign)){
			// Puts the cursor at the end of the text; this is skipped for null or empty text.
			et_sign.setSelection(currentSign.length());
		}
	}
	
	private class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_right_title:
					mSign = et_sign.getText().toString().trim();
					// Empty text shows message_on_sign, and text equal to currentSign shows the
					// no-change message; neither case posts.
					if(mSign != null && !"".equals(mSign) && !mSign.equals(currentSign)){
						new AsyncMySignCommitTask().execute();
					}else{
						if("".equals(mSign)){
							showMsg(R.string.message_on_sign);
						}else{
							showMsg("没有修改！");
						}
					}
					break;
					
				default:
					break;
			}
		}
	}
	
	private final class AsyncMySignCommitTask extends
	AsyncTask<Void, Void, String> {
		// 任务预备
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = createLoadingDialog(mContext,
					getString(R.string.waiting_loading));
			dialog.show();
		}
		
		// 在内部调起线程
		@Override
		protected String doInBackground(Void... params) {
			// Null on any exception, which onPostExecute treats as a network failure.
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("signature", mSign);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
				}
				result = SimpleClient.doPost(
						(getString(R.string.updateMyData_url)), paramsPairs);
				Log.i("MySign", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		// 返回结果集
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelResultInt _Info = JsonUtil
							.parseJson(result, ModelResultInt.class);
					if (_Info.getCode() == 1000) {
						showMsg(_Info.getMessage());
						finishActivityByBtn();
					} else if (_Info.getCode() == 1004) {
						// With flag 0, secondaryAction resends using the same mSign.
						secondaryLogin(0);
					} else {
						showMsg(_Info.getMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("提交失败！");
				}
			} else {
				showMsg(R.string.message_connection_network_false);
			}
			hidDialog();
		}
	}
	
	// 二次登录
	public int secondaryAction(int flag) {
		// Flag 0 re-posts the signature still held in mSign; the method always returns 0.
		if (flag == 0) {
			new AsyncMySignCommitTask().execute();
		}
		return 0;
	}
}
