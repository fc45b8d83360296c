/*
 * Lets the user choose an education level from eight entries built locally, then posts the chosen
 * level number. bindData turns the "activity" extra into the preselected entry. The spinner
 * listener copies the selected entry's id into schoolRecord, and the title-bar submit sends it
 * with uuid and ticket. A 1000 response shows the server message and closes the screen, and 1004
 * calls secondaryLogin(3), which secondaryAction maps back to resubmitting.
 */
package com.hq88.enterprise.ui.mine;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterProvince;
import com.hq88.enterprise.model.bean.ModelProvinceInfo;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.LogUtil;
import com.hq88.enterprise.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 学历选择页面
 */
public class ActivityMySchoolRecord extends ActivityFrame {

	private Spinner sp_province;
	private TextView tv_right_title;
	private List<ModelProvinceInfo> listPro;
	private AdapterProvince mAdapterPro;
	/**
	 * schoolRecord is the level id to submit, "1" to "8", and selectRecord is the incoming extra
	 * naming the current level.
	 */
	private String schoolRecord,selectRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.school_record));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	protected void initVariable() {
		// The layout is set here because initVariable runs before initView, which looks the views
		// up in this layout.
		setContentView(R.layout.activity_my_school_record);
	}

	@Override
	protected void initView() {
		//xml view获取
		sp_province = (Spinner) findViewById(R.id.sp_province);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
	}

	@Override
	protected void initListener() {
		tv_right_title.setText(getString(R.string.submit));
	    tv_right_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyncUpdateRecoredInfoTask().execute();
			}
		});
	   sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The id is the 1-based position string stored by bindData, so position 0 yields
				// "1".
				schoolRecord = listPro.get(position).getParentUuid();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void bindData() {
		// The extra must be a decimal string, because Integer.parseInt below throws on null or
		// non-numeric input.
		selectRecord = getIntent().getStringExtra("activity");
		//Spinner与Adapter绑定的属性
		listPro = new ArrayList<ModelProvinceInfo>();
		String[] record = new String[]{"小学","中学","高中","专科","本科","研究生","博士","博士后"};
		// Entry i gets id "i" and status "1" only when i equals the extra. For example, extra "5"
		// marks 本科 (i=5), and every other entry gets "0".
		for (int i = 1; i <= 8; i++) {
			ModelProvinceInfo info = new ModelProvinceInfo();
			info.setParentName(record[i-1]);
			info.setParentUuid(""+i);
			if(i==Integer.parseInt(selectRecord)){
				info.setParentSelectedStatu("1");
			}else{
				info.setParentSelectedStatu("0");
			}
			listPro.add(info);
		}
		mAdapterPro = new AdapterProvince(this,listPro);
        sp_province.setAdapter(mAdapterPro);
        // Selects the entry with status "1", index 4 for extra "5", which fires the listener and
        // sets schoolRecord to "5". An extra outside 1 to 8 matches no entry.
        setSpinnerItemSelectedByValueC(sp_province,"1");
        mAdapterPro.notifyDataSetChanged();
	}
	
	//修改学历信息
	private final class AsyncUpdateRecoredInfoTask extends
	AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String _Result = null;
			try {
				// 用于网络传输传递三个参数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				LogUtils.tag("mine_debug").i("schoolRecord===="+schoolRecord);
				map.put("schoolRecord", schoolRecord);
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// Each map entry becomes one form pair, in HashMap order.
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				// 只记录参数名，不记录 ticket 等参数值
				Log.i("mine_log",map.keySet().toString());
				_Result = SimpleClient.doPost(getString(R.string.infoCenter_updateSchoolRecord), paramsPairs);
				Log.i("mine_log","返回"+_Result);
				LogUtil.e("main_Result:" + _Result);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure yields a null result, which onPostExecute reports as a network
				// failure.
				_Result = null;
			}
			return _Result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelResultInt _info = new Gson().fromJson(result,
							ModelResultInt.class);
					// A 1000 code shows the message and closes the screen with a slide animation,
					// 1004 requests login with flag 3, and a parse failure shows a submit-failed
					// message.
					if (_info.getCode() == 1000) {
						ActivityMySchoolRecord.this.showMsg(_info.getMessage());
						ActivityMySchoolRecord.this.finish();
						ActivityMySchoolRecord.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					} else if (_info.getCode() == 1004) {
						secondaryLogin(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ActivityMySchoolRecord.this.showMsg("提交失败！");
				}
			} else {
				ActivityMySchoolRecord.this.showMsg(R.string.message_connection_network_false);
			}
		}
		
	}
	
	@Override
	public int secondaryAction(int flag) {
		switch (flag) {
		// Only flag 3, the value passed to secondaryLogin here, triggers a resubmit, and the
		// return value is always 0.
		case 3:
			new AsyncUpdateRecoredInfoTask().execute();
			break;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * Selects the first adapter item whose getParentSelectedStatu equals value and leaves the
	 * selection unchanged when none matches; the items must be ModelProvinceInfo.
	 */
	private void setSpinnerItemSelectedByValueC(Spinner spinner,String value){
	    SpinnerAdapter apsAdapter = spinner.getAdapter();
	    int k = apsAdapter.getCount();
	    for(int i=0;i<k;i++){
	        if(value.equals(((ModelProvinceInfo)apsAdapter.getItem(i)).getParentSelectedStatu())){   
	            spinner.setSelection(i,true);
	            break;
	        }
	    }
	}
}
