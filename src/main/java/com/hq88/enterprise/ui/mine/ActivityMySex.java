/*
 * Lets the user pick a sex on a two-row screen and posts the choice to the server. The incoming
 * "currentSex" extra ("1" or "2") decides which row first shows the selected icon. Tapping a row
 * swaps the icons, stores the code in mySex and starts AsyncMySexCommitTask, which posts uuid,
 * ticket and sex. On code 1000 the task hands the new code back to the caller and closes the
 * screen; on 1004 it asks for a second login.
 */
package com.hq88.enterprise.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hq88.enterprise.R;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 我的性别(Activity)
public class ActivityMySex extends ActivityFrame {
	private RelativeLayout rl_man;
	private RelativeLayout rl_woman;
	private ImageView iv_man;
	private ImageView iv_woman;

	/**
	 * Sex code as it came in; only bindData reads it.
	 */
	private String currentSex;
	/**
	 * Code chosen by the last tap, "1" or "2"; the task and any resubmission read it, so it is set
	 * before execute is called.
	 */
	private String mySex;
	private SharedPreferences pref;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}
	
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.sex));
	}
	
	protected void initVariable() {
		pref = getShareData();
		// getExtras() has to be non-null, so the caller must pass at least one extra; a missing
		// key just leaves currentSex null.
		currentSex = getIntent().getExtras().getString("currentSex");
	}

	protected void initView() {
		setContentView(R.layout.activity_mysex);
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		
		iv_man = (ImageView) findViewById(R.id.iv_man);
		iv_woman = (ImageView) findViewById(R.id.iv_woman);
	}

	protected void initListener() {
		rl_man.setOnClickListener(new myOnClickListener());
		rl_woman.setOnClickListener(new myOnClickListener());
	}
	
	@Override
	protected void bindData() {
		// Only "1" or "2" marks a row; null or any other value leaves both icons blank.
		if(currentSex != null){
			if(currentSex.equals("1")){
				iv_man.setImageResource(R.drawable.sex_selected);
			}else if(currentSex.equals("2")){
				iv_woman.setImageResource(R.drawable.sex_selected);
			}
		}
	}
	
	private class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_man:
				// Clearing the other icon first keeps at most one row marked. A tap posts at once,
				// even when it repeats currentSex.
				iv_woman.setImageResource(0);
				iv_man.setImageResource(R.drawable.sex_selected);
				mySex = "1";
				new AsyncMySexCommitTask().execute();
				break;
			case R.id.rl_woman:
				iv_man.setImageResource(0);
				iv_woman.setImageResource(R.drawable.sex_selected);
				mySex = "2";
				new AsyncMySexCommitTask().execute();
				break;
			default:
				break;
			}
		}
	}
	private final class AsyncMySexCommitTask extends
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
			// Stays null if building or posting throws, and onPostExecute then reports a network
			// failure.
			String result = null;
			try {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("sex", mySex);

				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry
								.getValue()));
					}
				}
				result = SimpleClient.doPost(
						(getString(R.string.updateMyData_url)), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		// 返回结果集
		@Override
		protected void onPostExecute(String result) {
			// A null result closes the dialog with the network message, and the screen stays open.
			if (result != null) {
				try {
					ModelResultInt _Info = JsonUtil
							.parseJson(result, ModelResultInt.class);
					// Codes other than 1000 and 1004 only close the dialog; the screen stays open
					// and the icons keep the new choice.
					if (_Info.getCode() == 1000) {
						showMsg(_Info.getMessage());
						Intent intent = new Intent();
						intent.putExtra("mySex", mySex);
						// Result code 1 with the extra "mySex" carries the new code back, e.g. "2"
						// after tapping the woman row.
						setResult(1, intent);
						finish();
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
					} else if (_Info.getCode() == 1004) {
						secondaryLogin(0);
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
		// Flag 0 re-runs the commit with the mySex already stored; other flags do nothing, and
		// every call returns 0.
		if (flag == 0) {
			new AsyncMySexCommitTask().execute();
		}
		return 0;
	}
}
