/*
 * Lets the user pick a province and a city from server-supplied lists in two spinners, then posts
 * the choice back. Each resume fetches the provinces. Selecting a province stores provinceUuid and
 * starts a city fetch, and that list fills the city spinner. Selecting a city stores cityUuid, and
 * the title-bar submit posts both ids. Each fetched list preselects the first entry whose
 * selected-status field is "1". All three tasks post uuid and ticket from shared preferences, and
 * a 1004 code calls secondaryLogin with a flag that secondaryAction maps back to re-running the
 * same task.
 */
package com.hq88.enterprise.ui.mine;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterCity;
import com.hq88.enterprise.adapter.AdapterProvince;
import com.hq88.enterprise.model.bean.ModelCityInfo;
import com.hq88.enterprise.model.bean.ModelCityInfos;
import com.hq88.enterprise.model.bean.ModelGetProvinces;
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
 * 所在地
 * @Title: ActivityMyCity.java 
 */
public class ActivityMyCity extends ActivityFrame {

	private Spinner sp_province;
	private Spinner sp_city;
	private TextView tv_right_title;
	/**
	 * Filled by the province task; the province listener indexes it by spinner position, so it
	 * must be the same list that backs mAdapterPro.
	 */
	private List<ModelProvinceInfo> listPro; //省集合
	private AdapterProvince mAdapterPro;
	private AdapterCity mAdapterCity;
	/**
	 * Filled by the city task and indexed by the city listener in the same way, so it must match
	 * the list given to mAdapterCity.
	 */
	private List<ModelCityInfo> listCity;//城市集合
	/**
	 * Ids sent on submit; provinceUuid is also the filter for the city fetch, and both stay null
	 * until a spinner selection sets them.
	 */
	private String provinceUuid,cityUuid;
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initVariable runs first because every task reads pref for uuid and ticket, and initView
		// must precede initListener, which attaches to the spinners and title view that initView
		// finds.
		initVariable();
		initView();
		initListener();
		bindData();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.city));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen reloads the provinces and, through the
		// selection listener, the cities as well.
		new AsyncloadProvincesTask().execute();
		
	}
	@Override
	protected void initVariable() {
		pref = getShareData();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mycity);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
	}

	@Override
	protected void initListener() {
		tv_right_title.setText(getString(R.string.submit));
	    tv_right_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AsyncUpdateCityInfoTask().execute();
			}
		});
	    sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The province id is read with getParentUuid, and each province selection replaces
				// the city list by fetching it again.
				provinceUuid = listPro.get(position).getParentUuid();
				new AsyncloadCityTask().execute();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	    sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from listCity, the list currently backing mAdapterCity.
				cityUuid = listCity.get(position).getAreaUuid();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
	}

	@Override
	protected void bindData() {
	}

	/**
	 * Handles a view with id tv_commit by starting the update task; clicks on any other id do
	 * nothing.
	 */
	private class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//提交按钮
			case R.id.tv_commit:
				//提交至后台
				new AsyncUpdateCityInfoTask().execute();
				break;
			default:
				break;
			}
			
		}
	}
    
	
	//获取省份信息
	private final class AsyncloadProvincesTask extends
	AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String _Result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				// Missing preference keys are sent as empty strings.
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				// Each map entry becomes one form pair, and because this is a HashMap the order of
				// the pairs is not fixed.
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				_Result = SimpleClient.doPost(getString(R.string.updateCityPre_url), paramsPairs);
				Log.i("mine_log","返回"+_Result);
				LogUtil.e("main_Result:" + _Result);
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or parsing failure in the request becomes a null result, which
				// onPostExecute skips without showing a message.
				_Result = null;
			}
			return _Result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelGetProvinces _info = new Gson().fromJson(result,
							ModelGetProvinces.class);
						// A 1000 code replaces the list and the adapter. A 1004 code requests a
						// new login with flag 1, which secondaryAction turns back into this
						// province fetch, and other codes are ignored.
						if (_info.getCode() == 1000) {
							listPro = _info.getListProvince();
							mAdapterPro = new AdapterProvince(ActivityMyCity.this,listPro);
					        sp_province.setAdapter(mAdapterPro);
					        // Selecting the flagged province fires the province listener, which
					        // then starts the city fetch.
					        setSpinnerItemSelectedByValueP(sp_province,"1");
					        mAdapterPro.notifyDataSetChanged();
						} else if (_info.getCode() == 1004) {
							secondaryLogin(1);
						}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	//获取城市信息
	private final class AsyncloadCityTask extends
	AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String _Result = null;
			try {
				// 用于网络传输传递三个参数
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// Filters the cities by the most recent province selection.
				map.put("provinceUuid", provinceUuid);
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				_Result = SimpleClient.doPost(getString(R.string.updateCityCity_url), paramsPairs);
				Log.i("mine_log","返回"+_Result);
				LogUtil.e("main_Result:" + _Result);
			} catch (Exception e) {
				e.printStackTrace();
				_Result = null;
			}
			return _Result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelCityInfos _info = new Gson().fromJson(result,
							ModelCityInfos.class);
					// Same handling as for provinces, but 1004 uses flag 2 so that the retry
					// reloads the cities.
					if (_info.getCode() == 1000) {
						listCity = _info.getCity();
						mAdapterCity = new AdapterCity(ActivityMyCity.this,listCity);
				        sp_city.setAdapter(mAdapterCity);
				        setSpinnerItemSelectedByValueC(sp_city,"1");
				        mAdapterCity.notifyDataSetChanged();
					} else if (_info.getCode() == 1004) {
						secondaryLogin(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	//修改城市信息
	private final class AsyncUpdateCityInfoTask extends
	AsyncTask<Void, Void, String> {
		
		@Override
		protected String doInBackground(Void... params) {
			String _Result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("provinceUuid", provinceUuid);
				// Submits provinceUuid and cityUuid exactly as the two listeners last set them.
				map.put("cityUuid", cityUuid);
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				// 只记录参数名，不记录 ticket 等参数值
				Log.i("mine_log",map.keySet().toString());
				_Result = SimpleClient.doPost(getString(R.string.updateCityCommit_url), paramsPairs);
				Log.i("mine_log","返回"+_Result);
				LogUtil.e("main_Result:" + _Result);
			} catch (Exception e) {
				e.printStackTrace();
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
					// On 1000 the server message is shown and the screen closes with a slide
					// animation, and 1004 retries through flag 3. A null result shows the
					// network-failure message, while a parse failure is only printed.
					if (_info.getCode() == 1000) {
						ActivityMyCity.this.showMsg(_info.getMessage());
						ActivityMyCity.this.finish();
						ActivityMyCity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					} else if (_info.getCode() == 1004) {
						secondaryLogin(3);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ActivityMyCity.this.showMsg(R.string.message_connection_network_false);
			}
		}
		
	}

	/**
	 * 根据值, 设置spinner默认选中:
	 * @param spinner
	 * @param value
	 */
	private void setSpinnerItemSelectedByValueP(Spinner spinner,String value){
	    // Scans the adapter items in order and selects the first whose getParentSelectedStatu
	    // equals value. With no match or an empty adapter the selection is left unchanged, and the
	    // cast requires the items to be ModelProvinceInfo.
	    SpinnerAdapter apsAdapter = spinner.getAdapter();
	    int k = apsAdapter.getCount();
	    for(int i=0;i<k;i++){
	        if(value.equals(((ModelProvinceInfo)apsAdapter.getItem(i)).getParentSelectedStatu())){   
	            spinner.setSelection(i,true);
	            break;
	        }
	    }
	}
	
	private void setSpinnerItemSelectedByValueC(Spinner spinner,String value){
	    // Same scan for cities, comparing getAreaSelectedStatu, so the items must be
	    // ModelCityInfo.
	    SpinnerAdapter apsAdapter = spinner.getAdapter();
	    int k = apsAdapter.getCount();
	    for(int i=0;i<k;i++){
	        if(value.equals(((ModelCityInfo)apsAdapter.getItem(i)).getAreaSelectedStatu())){   
	            spinner.setSelection(i,true);
	            break;
	        }
	    }
	}
	@Override
	public int secondaryAction(int flag) {
		// Flags match those passed to secondaryLogin: 1 reloads provinces, 2 reloads cities and 3
		// resubmits. Any other flag does nothing, and the return value is always 0.
		switch (flag) {
		case 1:
			new AsyncloadProvincesTask().execute();
			break;
		case 2:
			new AsyncloadCityTask().execute();
			break;
		case 3:
			new AsyncUpdateCityInfoTask().execute();
			break;
		default:
			break;
		}
		return 0;
	}
}
