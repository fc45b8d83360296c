/*
 * Shows one department level of the company address book and opens a chat when a user entry is
 * tapped. bindData reads departmentUuid from the intent and, when the network is up, starts
 * AsyncFriendsTask, which posts uuid, ticket and departmentUuid; a 1000 reply fills the title and
 * list. Tapping a sub-department opens another instance of this activity for it. Tapping another
 * user starts AsyncRegisterTask, which on 1000 logs into the IM kit and opens the chat.
 * secondaryAction flags 0 and 1 match the secondaryLogin(0) and secondaryLogin(1) calls and rerun
 * the matching task. Each instance joins AppLearn.companyListActivity, so bt_company_back can
 * close the whole stack.
 */
package com.hq88.enterprise.ui.friends;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterCompanyBook;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.diyview.CustomProgressDialog;
import com.hq88.enterprise.model.bean.ModelComanyAddress;
import com.hq88.enterprise.model.bean.ModelComanyAddressItem;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityCompanyAddressBook extends ActivityFrame {
	private AdapterCompanyBook adapter;
	/**
	 * These chat-target fields are filled on each user tap. The async callbacks and the flag-0
	 * retry read them later, so they always refer to the most recently tapped user.
	 */
	private String reciveTureName;
	private String reciveImage;// 聊天对象头像
	private String reciveuuid;
	private String friendName;
	private ListView listView;
	private String departmentUuid;
	private TextView tv_company_name;
	private Button bt_company_back;
	private int attestation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLearn.getInstance();
		AppLearn.companyListActivity.add(this);
		initVariable();
		// bindData must come before initView, because initView reads the departmentUuid that
		// bindData sets. The task's onPostExecute runs on the main thread only after onCreate
		// returns, so the list views exist by then.
		bindData();
		initView();
		initListener();
	}

	@Override
	public int secondaryAction(int flag) {
		switch (flag) {
		case 0:
			// Retries the friend registration using the friendName kept from the last tap.
			new AsyncRegisterTask().execute(friendName);
			break;
		case 1:
			new AsyncFriendsTask().execute();
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_company_address_book);

	}

	@Override
	protected void bindData() {
		departmentUuid = getIntent().getStringExtra("departmentUuid");
		if (NetWorkHelper.isNetworkAvailable(this)) {
			new AsyncFriendsTask().execute();
		} else {
			showMsg(getString(R.string.net_access_error));
		}
	}

	@Override
	protected void initView() {
		CustomProgressDialog.createDialog(this, null, true);
		listView = (ListView) findViewById(R.id.lv_company_address_book);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		bt_company_back = (Button) findViewById(R.id.bt_company_back);
		// A departmentUuid of "0" hides the exit-all button, since this level has no stacked
		// address books above it to close.
		if (departmentUuid.equals("0")) {
			bt_company_back.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes only this level with a slide animation, while bt_company_back exits every stacked
	 * address book.
	 */
	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void initListener() {
		bt_company_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppLearn.getInstance().exitCompanyBook();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is shown before branching, so each chat path has to dismiss it on its
				// own.
				CustomProgressDialog.createDialog(ActivityCompanyAddressBook.this, null, true);
				ModelComanyAddressItem info = (ModelComanyAddressItem) adapter.getItem(position);
				if (info.getIsUser().equals("1")) {
					reciveTureName = info.getDUname();
					reciveImage = info.getImagePath();
					reciveuuid = info.getDUuuid();
					friendName = info.getUsername();
					attestation = info.getAttestation();
					// Tapping yourself is refused here, and the dialog is dismissed at once
					// because no task will run to dismiss it.
					if (reciveuuid.equals(pref.getString("uuid", ""))) {
						showMsg("不能和自己聊天");
						CustomProgressDialog.dismissProgressDialog();
					} else {
						new AsyncRegisterTask().execute(friendName);
					}
				} else {
					// 非用户条目为子部门，进入下一级通讯录
					startActivity(new Intent(getApplicationContext(), ActivityCompanyAddressBook.class).putExtra(
							"departmentUuid", info.getDUuuid()));
				}
				if (friendName != null) {
				}
			}
		});
	}

	private final class AsyncRegisterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// On any exception the task returns null, and onPostExecute reports that as a network
			// failure.
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// params[0] is the tapped user's username, which the server registers as a chat
				// friend.
				map.put("username", params[0]);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.register_hx_friend_url), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					JSONObject obj = new JSONObject(result);
					// 1000 means registered, 1004 leads to re-login through secondaryLogin(0), and
					// every other code dismisses the dialog and shows a failure.
					switch (obj.getInt("code")) {
					case 1000:
						// The IM password is the MD5 of a fixed prefix joined with the stored
						// username, so it can be derived again on each login.
						LoginSampleHelper.getInstance().login_Sample(pref.getString("username", ""),
								Utils.getMD5Str("YOUR_SALT_" + pref.getString("username", "")), "YOUR_APP_KEY",
								new IWxCallback() {

									@Override
									public void onSuccess(Object... arg0) {
										Intent intent = LoginSampleHelper.getInstance().getIMKit()
												.getChattingActivityIntent(friendName, "YOUR_APP_KEY");
										// The chat is opened only after the IM login succeeds, and
										// the dialog is dismissed in the same callback.
										startActivity(intent);
										CustomProgressDialog.dismissProgressDialog();
									}

									@Override
									public void onProgress(int arg0) {

									}

									@Override
									public void onError(int arg0, String arg1) {
										CustomProgressDialog.dismissProgressDialog();
										showMsg("打开聊天页面失败！");
									}
								});
						break;
					case 1004:
						secondaryLogin(0);
						break;
					default:
						CustomProgressDialog.dismissProgressDialog();
						showMsg("打开聊天页面失败！");
						break;
					}
				} else {
					CustomProgressDialog.dismissProgressDialog();
					showMsg(R.string.message_connection_network_false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMsg(R.string.message_connection_network_false);
				CustomProgressDialog.dismissProgressDialog();
			}
		}
	}

	private final class AsyncFriendsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// Selects which department's members and sub-departments the server returns.
				map.put("departmentUuid", departmentUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.company_address_url), paramsPairs);
				Log.i("company", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					Gson gson = new Gson();
					ModelComanyAddress obj = gson.fromJson(result, ModelComanyAddress.class);
					switch (obj.getCode()) {
					case 1000:
						tv_company_name.setText(obj.getDepartmentName());
						// Each successful load builds a new adapter, replacing the previous list
						// rather than appending to it.
						adapter = new AdapterCompanyBook(getApplicationContext(), obj.getList());
						listView.setAdapter(adapter);
						CustomProgressDialog.dismissProgressDialog();
						break;
					default:
						// Any code other than 1000 leads to secondaryLogin(1), whose flag makes
						// secondaryAction reload this list.
						secondaryLogin(1);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CustomProgressDialog.dismissProgressDialog();
				showMsg(R.string.message_connection_network_false);
			}
		}
	}
}
