package com.hq88.enterprise.ui.friendcircls;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterUnReadMsg;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.model.bean.UnReadMsgFriendCircles;
import com.hq88.enterprise.model.bean.UnReadMsgFriendCirclesItem;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能:好友圈最新评论
 */
public class ActivityNewMsgFriendCircle extends ActivityFrame implements View.OnClickListener {

	private ListView lv_new_msg;
	private TextView tv_right_title;
	private AdapterUnReadMsg adapterUnReadMsg;
	/** 心情moodUuid*/
	private String moodUuid;
	private int positionInList;
	/** 字符串传递类型 */
	private String showType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setTitleText(getString(R.string.message));
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_new_msg_friendcircle);
	}

	@Override
	protected void initView() {
		lv_new_msg = (ListView) findViewById(R.id.lv_friend_new_circle);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_title.setText("清空");
		tv_right_title.setTextColor(getResources().getColor(R.color.all_red_text));
	}

	@Override
	protected void initListener() {
		tv_right_title.setOnClickListener(this);
		lv_new_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				positionInList = position;
				moodUuid = ((UnReadMsgFriendCirclesItem) adapterUnReadMsg.getList().get(position)).getMoodUuid();
				Intent intent = new Intent(ActivityNewMsgFriendCircle.this, ActivityNewMsgDetail.class);
				intent.putExtra("moodUuid", moodUuid);
				LogUtils.tag("cxy").i("点击了 心情 Uuid:" + moodUuid);
				intent.putExtra("position", position);
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void bindData() {
		if (getIntent() != null) {
			showType = getIntent().getStringExtra("activity");
		}
		new AsyncloadUnreadlearnCircleMsgTask().execute();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 100) {
			adapterUnReadMsg.getList().remove(positionInList);
			adapterUnReadMsg.notifyDataSetChanged();
			if (adapterUnReadMsg.getList().size() == 0) {
				// 最后一条未读信息被移除
				finish();
			}
		} else if (requestCode == 100 && resultCode == 200) {
			for (int i = 0; i < adapterUnReadMsg.getList().size(); i++) {
				UnReadMsgFriendCirclesItem item = (UnReadMsgFriendCirclesItem) adapterUnReadMsg.getList().get(i);
				if (moodUuid.equals(item.getMoodUuid())) {
					adapterUnReadMsg.getList().remove(i);
					i--;
				}
			}
			adapterUnReadMsg.notifyDataSetChanged();
			if (adapterUnReadMsg.getList().size() == 0) {
				// 最后一条未读信息被移除
				finishActivityByBtn();
			}
		} else if (requestCode == 102 && resultCode == RESULT_OK) {
			// 清空消息
			clearNewMessage();
		}
	}

	/**
	 * 功能: *清空消息*
	 */
	private void clearNewMessage() {

		String url = getString(R.string.friendCircls_emptyMessage);

		OkHttpUtils.post().url(url).addParams("uuid", pref.getString("uuid", ""))
				.addParams("ticket", pref.getString("ticket", ""))
				.build().execute(new StringCallback() {

			@Override
			public void inProgress(float progress, long total, int id) {
				super.inProgress(progress, total, id);
			}

			@Override
			public void onAfter(int id) {
				super.onAfter(id);
				hidDialog();
			}

			@Override
			public void onBefore(Request request, int id) {
				dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
				dialog.show();
				super.onBefore(request, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				showMsg(e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				try {
					ModelResultInt mModelResultInt = JsonUtil.parseJson(response, ModelResultInt.class);
					if (mModelResultInt != null) {

						if (mModelResultInt.getCode() == 1000) {
							// 清除默认信息,让适配器啥也不显示
							if (adapterUnReadMsg.getList() != null) {
								adapterUnReadMsg.getList().clear();
								adapterUnReadMsg.notifyDataSetChanged();
							}
							showMsg(mModelResultInt.getMessage());

						} else if (mModelResultInt.getCode() != 1004) {

							showMsg(mModelResultInt.getMessage());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 异步加载 心情 评论	
	private final class AsyncloadUnreadlearnCircleMsgTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = createLoadingDialog(mContext, getString(R.string.waiting_loading));
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String _Result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("showType", showType+"");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
				_Result = SimpleClient.doPost(getString(R.string.friend_circls_newmessage_url), paramsPairs);
				LogUtils.tag("cxy").i("未读信息返回返回" + _Result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return _Result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					UnReadMsgFriendCircles _info = JsonUtil.parseJson(result,
							UnReadMsgFriendCircles.class);
					if (_info.getCode() == 1000) {
						// 替换表情
						_info.setList(emojiDataChange(_info.getList()));
						adapterUnReadMsg = new AdapterUnReadMsg(ActivityNewMsgFriendCircle.this, _info.getList());
						lv_new_msg.setAdapter(adapterUnReadMsg);
						// 清除未读消息
						AppLearn.getInstance().setUnReadMsg(null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showMsg(R.string.message_connection_network_false);
			}
			hidDialog();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_title:
			// 清空
			Intent intent = new Intent(mContext, AlertDialog.class);
			intent.putExtra("msg", getString(R.string.clear_new_message));
			intent.putExtra("cancel", true);
			startActivityForResult(intent, 102);
			break;

		}
	}

	@Override
	public void finish() {
		editor.putBoolean("isRefreshFriendsCirclsNewMessage", true);
		editor.commit();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/** 
	 * 功能: *emoji数据转化*
	 */
	private List<UnReadMsgFriendCirclesItem> emojiDataChange(
			List<UnReadMsgFriendCirclesItem> dataList) {
		try {
			for (int i = 0; i < dataList.size(); i++) {
				String content = dataList.get(i).getContent();
				dataList.get(i).setContent(EmojiParser.demojizedText(content));
				String MoodContent = dataList.get(i).getMoodContent();
				dataList.get(i).setMoodContent(EmojiParser.demojizedText(MoodContent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

}
