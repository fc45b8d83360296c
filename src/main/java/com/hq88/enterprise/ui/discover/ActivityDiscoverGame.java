/*
 * Loads the game list once in bindData with the saved uuid and ticket and fills the ListView
 * through AdapterDiscoverGame. A loading dialog covers the request and is hidden on both error and
 * reply. Code 1004 calls secondaryLogin(1) while secondaryLoginTimes is below 5, and
 * secondaryAction(1) repeats the whole load.
 */
package com.hq88.enterprise.ui.discover;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterDiscoverGame;
import com.hq88.enterprise.model.bean.DiscoverGameInfoItem;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.List;

import okhttp3.Call;

/**
 * 游戏列表：每个游戏带排行榜头像，“进入”打开游戏页。数据来自 discover_game_url，
 * 回答为 {"code":1000,"list":[DiscoverGameInfoItem...]}。
 */
public class ActivityDiscoverGame extends ActivityFrame {

	private ListView lv_game;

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
		// Set in onStart rather than onCreate, so it runs again each time the page comes back to
		// the front.
		setTitleText("游戏");
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_discover_game);
	}

	@Override
	protected void initView() {
		lv_game = (ListView) findViewById(R.id.lv_game);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void bindData() {
		dialog = createLoadingDialog(mContext, getString(R.string.loading));
		dialog.show();
		OkHttpUtils.get().url(getString(R.string.discover_game_url))
				.addParams("uuid", pref.getString("uuid", ""))
				.addParams("ticket", pref.getString("ticket", ""))
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						hidDialog();
						// A transport failure shows the generic network message, and the load is
						// not retried.
						showMsg(getString(R.string.message_connection_network_false));
					}

					@Override
					public void onResponse(String result, int id) {
						hidDialog();
						try {
							JSONObject json = new JSONObject(result);
							// optInt gives 0 when code is missing, which falls to the last branch;
							// optString then shows "" if message is absent too.
							int code = json.optInt("code");
							if (code == 1000) {
								// Only the list array is handed to Gson, turned back into text,
								// with a TypeToken carrying the generic element type.
								List<DiscoverGameInfoItem> list = new Gson().fromJson(json.getJSONArray("list").toString(),
										new TypeToken<List<DiscoverGameInfoItem>>() {}.getType());
								lv_game.setAdapter(new AdapterDiscoverGame(mContext, list));
							} else if (code == 1004 && secondaryLoginTimes < 5) {
								secondaryLoginTimes++;
								secondaryLogin(1);
							} else {
								showMsg(json.optString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public int secondaryAction(int flag) {
		// Flag 1 is the only one acted on; it repeats the load, loading dialog included.
		if (flag == 1) {
			bindData();
		}
		return 0;
	}
}
