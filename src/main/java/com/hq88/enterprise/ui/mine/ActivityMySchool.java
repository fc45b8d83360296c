/*
 * Edits the user's graduation school. The current value arrives in the "activity" intent extra and
 * fills an edit box. The title-bar submit posts the trimmed text only when it is non-empty and
 * differs from the original. A loading dialog covers the post. A 1000 code shows the server
 * message and closes the screen, and 1004 calls secondaryLogin(0), which secondaryAction maps back
 * to resubmitting.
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

/**
 * 毕业院校页面
 */
public class ActivityMySchool extends ActivityFrame {

	private TextView tv_commit;
	/**
	 * Trimmed input captured at click time; the background task sends this field, not the live
	 * edit-box text.
	 */
	private String mSign;
	private EditText et_sign;
	/**
	 * Original value, used both to prefill the box and to detect that nothing changed.
	 */
	private String currentSign;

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
	
	@Override
	protected void initVariable() {
		pref = getShareData();
		// getExtras() must be non-null, so callers have to pass extras, and a missing "activity"
		// key leaves currentSign null.
		currentSign = getIntent().getExtras().getString("activity");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.school));
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_school);
		et_sign = (EditText) findViewById(R.id.et_school);
		tv_commit = (TextView) findViewById(R.id.tv_right_title);
		tv_commit.setText(getString(R.string.submit));
	}
	
	@Override
	protected void initListener() {
		tv_commit.setOnClickListener(new myOnClickListener());
	}
	
	@Override
	protected void bindData() {
		et_sign.setText(currentSign);
		// Puts the cursor after the prefilled text; the check skips an empty or null value so that
		// length() is never called on null.
		if(!StringUtils.isEmpty(currentSign)){
			et_sign.setSelection(currentSign.length());
		}
	}
	
	private class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 提交毕业院校
			case R.id.tv_right_title:
				mSign = et_sign.getText().toString().trim();
				// Three outcomes: "  ABC " trims to "ABC" and is posted if currentSign differs;
				// empty input shows the empty-input message; text equal to currentSign shows the
				// not-changed message.
				if(mSign != null && !"".equals(mSign) && !mSign.equals(currentSign)){
					new AsyncMySignCommitTask().execute();
				}else if("".equals(mSign)){
					showMsg(R.string.message_on_sign);
				}else{
					showMsg("没有修改！");
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public int secondaryAction(int flag) {
		if(flag == 0){
			// Only flag 0, the value this screen passes to secondaryLogin, resubmits.
			new AsyncMySignCommitTask().execute();
		}
		return 0;
	}
	
	/** 异步提交 
	 *
	 */
	private final class AsyncMySignCommitTask extends
	AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// hidDialog at the end of onPostExecute closes this dialog on every path.
			dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
			dialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				// 用于网络传输传递三个参数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("graduationSchool", mSign);
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				// 只记录参数名，不记录 ticket 等参数值
				Log.i("mine_log", map.keySet().toString());
				result = SimpleClient.doPost(
						getString(R.string.updateGraduationSchool), paramsPairs);
				Log.i("mine_log", result);
			} catch (Exception e) {
				// A failure leaves result null, which onPostExecute reports as a network failure.
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelResultInt _Info = JsonUtil.parseJson(result,
							ModelResultInt.class);
					if (_Info.getCode() == 1000) {
						ActivityMySchool.this.showMsg(_Info.getMessage());
						ActivityMySchool.this.finishActivityByBtn();
					} else if (_Info.getCode() == 1004) {
						secondaryLogin(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A response that cannot be parsed shows a submit-failed message instead of
					// the server's message.
					ActivityMySchool.this.showMsg("提交失败！");
				}
			} else {
				ActivityMySchool.this.showMsg(R.string.message_connection_network_false);
			}
			hidDialog();
		}
	}

}
