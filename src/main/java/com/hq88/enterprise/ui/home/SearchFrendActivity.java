/*
 * Shows the results of a people search in a pull-to-refresh list. The keyword, search type and
 * friend filter come from the launching Intent, the first page loads on create, and the search box
 * can start a new query. Both request methods send the same GET parameters to the search_list
 * endpoint and share pageNo, pageCount, refreshType and the adapter, so each reply is handled
 * against whatever page and refresh mode are current when it arrives. A type of "2" reads the
 * friend list and friend page count from the reply; any other type reads the user list and user
 * page count.
 */
package com.hq88.enterprise.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterSearchFriend;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.SearchInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.utility.JsonUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 搜索好友详情
 */

public class SearchFrendActivity extends ActivityFrame implements
		PullToRefreshLayout.OnRefreshListener {
	private TextView tv_colose;
	private PullableListView lv_friend;
	private PullToRefreshLayout refresh_view;
	private AdapterSearchFriend mSearchFriend;
	/**
	 * pageNo is the 1-based page last requested; pageCount is the total from the last successful
	 * reply, and onLoadMore compares the two.
	 */
	private int pageNo, pageCount;
	private RelativeLayout no_content_view;
	/**
	 * Holds the most recently parsed reply and is overwritten on every response.
	 */
	private SearchInfo mSearchInfo;
	// 刷新数据类型
	private int refreshType = 0;
	private ImageView iv_back;//返回
	private String friendType;//搜索好友分类
	private String keyword;//关键字
	/**
	 * Compared with "2" in both response handlers to choose between the friend fields and the user
	 * fields of the reply.
	 */
	private String type;//搜索类型
	private EditText search_friend;//搜索框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initVariable sets the layout before initView looks up views, and it
		// reads the extras that initView puts in the box and bindData sends.
		super.onCreate(savedInstanceState);
		// 初始化变量
		initVariable();
		// 初始化视图操作
		initView();
		// 初始化监听事件
		initListener();
		// 获取数据
		bindData();
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_search_friend);
		Intent intent = getIntent();
		// Without an intent, friendType, keyword and type stay null.
		if (intent != null) {
			friendType = intent.getStringExtra("friendType");
			keyword = intent.getStringExtra("keyword");
			type = intent.getStringExtra("type");
		}
	}

	@Override
	protected void initView() {
		tv_colose = (TextView) findViewById(R.id.tv_colose);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		lv_friend = (PullableListView) findViewById(R.id.lv_friend);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		no_content_view = (RelativeLayout) findViewById(R.id.no_content_view);
		search_friend=(EditText)findViewById(R.id.iv_search);
		search_friend.setText(keyword);
		search_friend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// The keyword field is overwritten on every editor action, even ones that do not
				// search, so later refresh and load-more requests use the text now in the box.
				keyword=search_friend.getText().toString().trim();
				// Only the IME search action or the Enter key runs a search and consumes the
				// event; other actions return false and keep the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// The text is trimmed first, so input made only of spaces shows the prompt
					// instead of searching.
					if (keyword == null || "".equals(keyword)) {
						showMsg("请输入关键字");
					} else {
						Searchdate(keyword);
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	@Override
	protected void initListener() {
		refresh_view.setOnRefreshListener(this);
		tv_colose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finishActivityByBtn();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finishActivityByBtn();
			}
		});
		
	}
	/**
	 * Starts a new query at page 1 and, unlike loadGameData, switches between the list and the
	 * no-content view on the first page.
	 */
	private void Searchdate(String keyword) {
		dialog = createLoadingDialog(SearchFrendActivity.this,
				getString(R.string.waiting_loading));
		dialog.show();
		pageNo = 1;
		OkHttpUtils
				.get()
				.url(getString(R.string.search_list))
				.addParams("uuid", pref.getString("uuid", ""))
				.addParams("ticket", pref.getString("ticket", ""))
				.addParams("pageNo", pageNo + "").addParams("searchType", type)
				.addParams("keyword", keyword)
				.addParams("fullSearchFriend",friendType)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception e, int arg2) {
						hidDialog();
						// A network error hides the dialog and closes any open gesture as failed.
						stopFailLoad();
					}
					@Override
					public void onResponse(String result, int arg1) {
						try {
							mSearchInfo = JsonUtil.parseJson(
									result, SearchInfo.class);
							if (mSearchInfo != null) {
								// Only code 1000 is handled as success. Otherwise the server
								// message is shown and refreshType stays set, so stopFailLoad
								// below closes the gesture as FAIL and rolls back a load-more
								// page.
								if (mSearchInfo.getCode() == 1000) {
									if ("2".equals(type)) {
										pageCount = mSearchInfo.getFriendTotalPages();
									} else {
										pageCount = mSearchInfo.getUserTotalPages();
									}
									// Page 1 replaces the adapter with a new one; later pages
									// append to the existing adapter.
									if (pageNo == 1) {
										if ("2".equals(type)) {
											if (mSearchInfo.getFriendList() != null && mSearchInfo.getFriendList().size() > 0) {
												// 创建列表适配器并加载数据
												mSearchFriend = new AdapterSearchFriend(SearchFrendActivity.this, mSearchInfo.getFriendList());
												lv_friend.setAdapter(mSearchFriend);
												no_content_view.setVisibility(View.GONE);
												lv_friend.setVisibility(View.VISIBLE);
											} else {
												// An empty or missing first page hides the list and
												// shows the no-content view.
												no_content_view.setVisibility(View.VISIBLE);
												lv_friend.setVisibility(View.GONE);
											}
										} else {
											if (mSearchInfo.getUserList() != null && mSearchInfo.getUserList().size() > 0) {
												// 创建列表适配器并加载数据
												mSearchFriend = new AdapterSearchFriend(SearchFrendActivity.this, mSearchInfo.getUserList());
												lv_friend.setAdapter(mSearchFriend);
												no_content_view.setVisibility(View.GONE);
												lv_friend.setVisibility(View.VISIBLE);
											} else {
												no_content_view.setVisibility(View.VISIBLE);
												lv_friend.setVisibility(View.GONE);
											}
										}
										// 结束刷新
										if (refreshType == 1) {
											refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
											refreshType = 0;
										}
									} else {
										// 向列表中追加数据
										if (mSearchFriend != null) {
											if ("2".equals(type)) {
												mSearchFriend.addList(mSearchInfo.getFriendList());
											} else {
												mSearchFriend.addList(mSearchInfo.getUserList());
											}
											mSearchFriend.notifyDataSetChanged();
										}
										// 结束刷新
										if (refreshType == 2) {
											refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
											refreshType = 0;
										}
									}
								} else {
										showMsg(mSearchInfo.getMessage());
								
								}
							}
							// On success refreshType has already been reset to 0, so this call
							// only keeps it at 0. After a non-1000 code it still reports the
							// failure.
							hidDialog();
							stopFailLoad();
						} catch (Exception e) {
							e.printStackTrace();
							hidDialog();
							stopFailLoad();
						}
					}
				});
		
	}

	@Override
	protected void bindData() {
		dialog = createLoadingDialog(SearchFrendActivity.this,
				getString(R.string.waiting_loading));
		dialog.show();
		// 请求服务器获取搜索数据
		pageNo = 1;
		// bindData opens the loading dialog itself because loadGameData does not; onRefresh and
		// onLoadMore call loadGameData without one.
		loadGameData();
	}

	private void loadGameData() {
		OkHttpUtils
				.get()
				.url(getString(R.string.search_list))
				.addParams("uuid", pref.getString("uuid", ""))
				.addParams("ticket", pref.getString("ticket", ""))
				.addParams("pageNo", pageNo + "").addParams("searchType", type)
				.addParams("keyword", keyword)
				.addParams("fullSearchFriend",friendType)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call arg0, Exception e, int arg2) {
						hidDialog();
						stopFailLoad();
					}
					@Override
					public void onResponse(String result, int arg1) {
						try {
							mSearchInfo = JsonUtil.parseJson(
									result, SearchInfo.class);
							if (mSearchInfo != null) {
								if (mSearchInfo.getCode() == 1000) {
									if ("2".equals(type)) {
										pageCount = mSearchInfo.getFriendTotalPages();
										} else {
											pageCount = mSearchInfo.getUserTotalPages();
									}
									// Here an empty first page leaves the current adapter and the
									// visibility of the list and the no-content view unchanged.
									if (pageNo == 1) {
										if ("2".equals(type)) {
										if (mSearchInfo.getFriendList() != null && mSearchInfo.getFriendList().size() > 0) {
											// 创建列表适配器并加载数据
											mSearchFriend = new AdapterSearchFriend(SearchFrendActivity.this, mSearchInfo.getFriendList());
											lv_friend.setAdapter(mSearchFriend);
										}
										} else {
											if (mSearchInfo.getUserList() != null && mSearchInfo.getUserList().size() > 0) {
												// 创建列表适配器并加载数据
												mSearchFriend = new AdapterSearchFriend(SearchFrendActivity.this, mSearchInfo.getUserList());
												lv_friend.setAdapter(mSearchFriend);
										}
									}
								
										// 结束刷新
										if (refreshType == 1) {
											refresh_view
													.refreshFinish(PullToRefreshLayout.SUCCEED);
											refreshType = 0;
										}
									
									} else {
										// 向列表中追加数据
										if (mSearchFriend != null) {
											
											if ("2".equals(type)) {
												mSearchFriend.addList(mSearchInfo.getFriendList());
											} else {
												mSearchFriend.addList(mSearchInfo.getUserList());
										   }
											
										
											mSearchFriend.notifyDataSetChanged();
										}
										// 结束刷新
										if (refreshType == 2) {
											refresh_view
													.loadmoreFinish(PullToRefreshLayout.SUCCEED);
											refreshType = 0;
										}
									}
								} else {
									showMsg(mSearchInfo.getMessage());
								}
							}
							hidDialog();
							stopFailLoad();
						} catch (Exception e) {
							e.printStackTrace();
							hidDialog();
							stopFailLoad();
						}
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新
		pageNo = 1;
		// refreshType 1 makes the response handler call refreshFinish with SUCCEED, or makes
		// stopFailLoad call it with FAIL.
		refreshType = 1;
		loadGameData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载更多
		if (pageNo < pageCount) {
			refreshType = 2;
			// 如果没有达到最后一页,页数增1,继续上拉加载
			pageNo += 1;
			loadGameData();
		} else {// 如果达到并超过最后一页,那就终止上拉加载,没有未加载的页就提示不用刷新了;
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
			refreshType = 0;
			showMsg(R.string.refresh_no_more_message);
		}
	}

	// 刷新失败时结束刷新
	private void stopFailLoad() {
		// 结束刷新
		switch (refreshType) {
		case 1:
			refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
			break;
		case 2:
			refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
			// Example: a failed request for page 3 sets pageNo back to 2, so the next pull-up asks
			// for page 3 again.
			pageNo -= 1;// 加载失败,页数退回
			break;
		default:
			break;
		}
		// Resetting to 0 in every case means a later reply without a new gesture finishes nothing.
		refreshType = 0;
	}
}
