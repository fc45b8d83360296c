/*
 * Shows a user's home page: a header with avatar, age and city, signature, like count and friend
 * button, placed above a paged list of mood posts grouped by day. bindData reads the target user
 * from the intent and fetches page 1. Pull-to-refresh and load-more both go through
 * loadFriendCircls, whose callback either rebuilds or extends the adapter and then reports success
 * or failure to the PullToRefreshLayout according to refreshType. initHeadView sets flag from
 * whose page this is, and both the list placeholders and the add-friend click branch on it.
 * onResume starts an automatic refresh when a shared preference asks for one.
 */
package com.hq88.enterprise.ui.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterMineMood;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.HomePage;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.model.bean.MoodList;
import com.hq88.enterprise.model.bean.MoodListInfo;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.friendcircls.ActivityFriendCirclsPhotoView;
import com.hq88.enterprise.ui.friendcircls.ActivityNewMsgFriendCircle;
import com.hq88.enterprise.utility.DateTools;
import com.hq88.enterprise.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

@SuppressLint("NewApi")
public class ActivityMineHomePage extends ActivityFrame implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener{
	private PullableListView lv_mine_mood;			//	心情列表
	private AdapterMineMood adapterMineMood;
	private PullToRefreshLayout refresh_view;
	private TextView tv_home_zan_count;
	private TextView tv_home_add_friends,tv_age,tv_title,tv_sign,tv_right_title;
	/**
	 * Page requested next, starting at 1: reset to 1 on refresh, incremented before a load-more
	 * request, and decremented again by stopFailLoad when that request fails.
	 */
	private int pageNo;
	/**
	 * Total pages from the last successful response; onLoadMore sends no request once pageNo has
	 * reached it.
	 */
	private int pageCount;
	/**
	 * 0 when idle, 1 while a pull refresh is pending, 2 while a load-more is pending; it picks
	 * which finish call the success and failure paths make, and both paths reset it to 0.
	 */
	private int refreshType;
	/**
	 * Set by initHeadView: 0 for the viewer's own page, 1 for a friend, 2 for a non-friend; the
	 * list placeholders and the add-friend click depend on it.
	 */
	private int flag;
	private String userUuid;
	private String trueName;
	private HomePage homePage;
	private CircleImageView civ_head_image;
	private DisplayImageOptions options;
	/**
	 * Limits the loading dialog to the very first page-1 request, so later pull refreshes show
	 * only the layout's own indicator.
	 */
	private boolean firstOpen = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initVariable sets the content view that initView searches, and bindData
		// starts the request that later fills the views found there.
		initVariable();
		initView();
		bindData();
		initListener();
	}
	
	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_mine_home_page);
		// Both an empty image URI and a failed load fall back to the default head drawable;
		// RGB_565 uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.dongtai_head_nan)
		.showImageOnFail(R.drawable.dongtai_head_nan)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	protected void initView() {
		// The header is inflated without a parent and is not yet in the window, so its views are
		// looked up on headView; the title views come from the activity layout instead.
		View headView = this.getLayouInflater().inflate(R.layout.include_head_view_home, null);
		tv_title = (TextView) findViewById(R.id.tv_title);
		civ_head_image  = (CircleImageView) headView.findViewById(R.id.civ_head_image);
		tv_age = (TextView) headView.findViewById(R.id.tv_age);
		tv_home_add_friends = (TextView) headView.findViewById(R.id.tv_home_add_friends);
		tv_home_zan_count = (TextView) headView.findViewById(R.id.tv_home_zan_count);
		tv_sign = (TextView) headView.findViewById(R.id.tv_sign);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		lv_mine_mood = (PullableListView) findViewById(R.id.lv_mine_mood);
		// The header is added before any adapter is set, so list position 0 is always the header
		// and the mood rows start at position 1.
		lv_mine_mood.addHeaderView(headView);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void initListener() {
		// The like-count listener is not attached here; initHeadView attaches it only after a
		// successful page-1 response, so likes can be tapped only once header data exists.
		refresh_view.setOnRefreshListener(this);
		tv_home_add_friends.setOnClickListener(this);
		tv_right_title.setOnClickListener(this);
		civ_head_image.setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		if(getIntent()!=null){
			// userUuid is the profile being shown, and truename becomes the title when the page is
			// someone else's.
			userUuid = getIntent().getStringExtra(PublicData.userUuid);
			trueName = getIntent().getStringExtra("truename");
		}
		pageNo = 1;
		loadFriendCircls();
	}

	private void loadFriendCircls() {
		String url = getString(R.string.friendCircls_homePageList);
		OkHttpUtils
		.post()
		.url(url)
		.addParams("uuid", pref.getString("uuid", ""))
		.addParams("ticket", pref.getString("ticket", ""))
		.addParams("pageNo", ""+pageNo)
		.addParams("userUuid", userUuid)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				// Only the first page-1 request shows a dialog; onAfter dismisses it after both
				// the response and error paths.
				if(pageNo == 1 && firstOpen){
					dialog = createLoadingDialog(mContext,
							getString(R.string.waiting_loading));
					dialog.show();
					firstOpen = false;
				}
			}
			
			public void onAfter(int id) {
				super.onAfter(id);
				hidDialog();
			}
			
			@Override
			public void onResponse(String response,int id) {
				LogUtils.tag("cxy").i("userUuid:"+userUuid);
				LogUtils.tag("cxy").i(response);
				
				try {
					homePage = new Gson().fromJson(response, HomePage.class);
					//处理表情数据
					homePage.setList(emojiDataChange(homePage.getList()));
					
					if (homePage != null) {
						if (homePage.getCode() == 1000) {
							// initHeadView runs before the list is built because it sets flag,
							// which the placeholder branches below read.
							pageCount = homePage.getTotalPages();

							if (pageNo == 1) {
								initHeadView();
								//刷新
								List<MoodList> list = homePage.getList();
								if (null != list && list.size() > 0) {
									
									// On the viewer's own page the first row is always a blank
									// entry under the "今天" (today) group. If the newest group
									// already formats to "今天", a blank MoodListInfo is put at
									// index 0 of that group; otherwise a new "今天" group holding
									// one blank entry is put at list index 0.
									if(flag == 0){
										String times = DateTools.formatTimeString(mContext, list.get(0).getTime());
										if("今天".equals(times)){
											//组装一个没有数据的实体类
											MoodListInfo moodListInfo = new MoodListInfo();
											moodListInfo.setContent("");
											moodListInfo.setCreateTime("");
											moodListInfo.setUuid("");
											moodListInfo.setImgNum(0);
											moodListInfo.setPicList(null);
											//把实体类插入到第一条数据中
											list.get(0).getMoodList().add(0, moodListInfo);
										}else{
											MoodList moodList = new MoodList();
											moodList.setTime("今天");
											//组装一个没有数据的实体类
											List<MoodListInfo> listItem = new ArrayList<MoodListInfo>();	
											MoodListInfo moodListInfo = new MoodListInfo();
											moodListInfo.setContent("");
											moodListInfo.setCreateTime("");
											moodListInfo.setUuid("");
											moodListInfo.setImgNum(0);
											listItem.add(moodListInfo);
											moodList.setMoodList(listItem);
											list.add(0, moodList);
										}
									}
										
									adapterMineMood = new AdapterMineMood(mContext, list);
									lv_mine_mood.setAdapter(adapterMineMood);
								}else{
									// An empty or missing list still gets one group: the own page
									// gets the blank "今天" entry, and anyone else's page gets a
									// group whose time and fields are all "noMood", which the
									// adapter receives as a marker row.
									if (list == null) {
										list = new ArrayList<MoodList>();
									}
									if(flag == 0){
										MoodList moodList = new MoodList();
										moodList.setTime("今天");
										//组装一个没有数据的实体类
										List<MoodListInfo> listItem = new ArrayList<MoodListInfo>();	
										MoodListInfo moodListInfo = new MoodListInfo();
										moodListInfo.setContent("");
										moodListInfo.setCreateTime("");
										moodListInfo.setUuid("");
										moodListInfo.setImgNum(0);
										listItem.add(moodListInfo);
										moodList.setMoodList(listItem);
										list.add(0, moodList);
									}else{
										MoodList moodList = new MoodList();
										moodList.setTime("noMood");
										//组装一个没有数据的实体类
										List<MoodListInfo> listItem = new ArrayList<MoodListInfo>();	
										MoodListInfo moodListInfo = new MoodListInfo();
										moodListInfo.setContent("noMood");
										moodListInfo.setCreateTime("noMood");
										moodListInfo.setUuid("noMood");
										moodListInfo.setImgNum(0);
										listItem.add(moodListInfo);
										moodList.setMoodList(listItem);
										list.add(0, moodList);
									}
									adapterMineMood = new AdapterMineMood(mContext, list);
									lv_mine_mood.setAdapter(adapterMineMood);
								}
								// The first load runs with refreshType 0, so only a pull refresh
								// is finished here.
								if (refreshType == 1) {
									refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
									refreshType = 0;
								}

							} else {	//加载更多
								//取得上一页最后一条
								MoodList lastMoodList = adapterMineMood.getList().get(adapterMineMood.getList().size()-1);
								//取得下一页最第一条
								MoodList fristMoodList = homePage.getList().get(0);
								String lastTime = DateTools.formatTimeString(mContext, lastMoodList.getTime());
								String fristTime = DateTools.formatTimeString(mContext, fristMoodList.getTime());
								if(lastTime.equals(fristTime)){
									List<MoodListInfo> list = fristMoodList.getMoodList(); 
									lastMoodList.getMoodList().addAll(list);
									homePage.getList().remove(0);	
									adapterMineMood.addList(homePage.getList());
									adapterMineMood.notifyDataSetChanged();
								}else{
									adapterMineMood.addList(homePage.getList());
									adapterMineMood.notifyDataSetChanged();
								}

								if (refreshType == 2) {
									refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									refreshType = 0;
								}
							}
						} else {
							// Any code other than 1000 follows the same path as a network failure.
							stopFailLoad();
						}
					}

				} catch (Exception e) {
					// Parse errors and any exception thrown while building or merging the list end
					// here, show the network message and finish the pending indicator as failed.
					e.printStackTrace();
					showMsg(getString(R.string.message_connection_network_false));
					stopFailLoad();
				}

				
			}

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				stopFailLoad();
			}
		});
		
	}

	/**
	 *  表情数据转换
	 * @param list
	 * @return
	 */
	private List<MoodList> emojiDataChange(List<MoodList> list) {
		// Every entry in every day group has its content passed through EmojiParser.demojizedText
		// in place. An exception is caught and the list is returned as it stands, which may be
		// only partly converted; a null list comes back as null.
		try {
			for (int i = 0; i < list.size(); i++) {
				int moodCount = list.get(i).getMoodList().size();
				for (int j = 0; j < moodCount; j++) {
					String content = list.get(i).getMoodList().get(j).getContent();
					list.get(i).getMoodList().get(j).setContent(EmojiParser.demojizedText(content));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	private void stopFailLoad() {
		// refreshType picks which indicator is finished with FAIL; the initial load (0) only gets
		// the reset below.
		switch (refreshType) {
		case 1:
			refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
			break;

		case 2:
			refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
			pageNo -= 1; // the failed page is asked again on the next pull
			break;
		}
		refreshType = 0;
	}

	private void initHeadView() {
		// Tapping the like count works only from this point on, after the header data has loaded.
		tv_home_zan_count.setOnClickListener(this);
		mImageLoader.displayImage(homePage.getImagePath(), civ_head_image, options);
		String age = homePage.getAge() + " " +homePage.getCity();
		tv_age.setText(age);
		if(!StringUtils.isEmpty(homePage.getSign())){
			tv_sign.setText(homePage.getSign());
		}
		
		// Only the value "1" gets the blue background and male icon; any other sex value, null
		// included, gets the female styling.
		if("1".equals(homePage.getSex())){
			tv_age.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_female_shape_blue));
			Drawable drawableMale= mContext.getResources().getDrawable(R.drawable.male);
			// setCompoundDrawables draws using the drawable's bounds, so they are set to its
			// minimum size first.
			drawableMale.setBounds(0, 0, drawableMale.getMinimumWidth(), drawableMale.getMinimumHeight());//设置图标大小
			tv_age.setCompoundDrawables(drawableMale, null, null, null);
		}else{
			tv_age.setBackgroundDrawable(getResources().getDrawable(R.drawable.tv_female_shape));
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.female);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置图标大小
			tv_age.setCompoundDrawables(drawable, null, null, null);
		}
		
		if(homePage.getIsPraise() == 0){
			tv_home_zan_count.setCompoundDrawablesRelativeWithIntrinsicBounds (R.drawable.bg_zan_nomal, 0, 0, 0);
		}else{
			tv_home_zan_count.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.bg_like_press, 0, 0, 0);
		}
		
		tv_home_zan_count.setText(""+homePage.getPraiseCount());
		
		// The page counts as someone else's only when userUuid is non-empty and differs from the
		// logged-in uuid. For other values of isFriend, flag keeps its earlier value and the
		// button is left unchanged.
		if(!userUuid.equals(pref.getString("uuid", "")) && !"".equals(userUuid)){
			tv_right_title.setVisibility(View.GONE);
			if(homePage.getIsFriend() == 1){
				flag = 1;
				tv_home_add_friends.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_add_friends_ed,0,0,0);
				tv_home_add_friends.setVisibility(View.VISIBLE);
				tv_home_add_friends.setText(getString(R.string.add_friends_ed));
			}else if(homePage.getIsFriend() == 0){
				flag = 2;
				tv_home_add_friends.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_add_friends,0,0,0);
				tv_home_add_friends.setVisibility(View.VISIBLE);
			}
			
			if(!StringUtils.isEmpty(trueName)){
				tv_title.setText(trueName);
			}else{
				tv_title.setText(getString(R.string.left_mypage));
			}
			
		}else{		//自己的主页
			// INVISIBLE rather than GONE keeps the add-friend button's space in the header layout.
			flag = 0;
			tv_right_title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_top_more,0,0,0);
			tv_right_title.setText("");
			tv_title.setText(getString(R.string.left_mypage));
			tv_home_add_friends.setVisibility(View.INVISIBLE);
		}
		
	}

	@Override
	public int secondaryAction(int flag) {
		return 0;
	}
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshType = 1;
		pageNo = 1;
		loadFriendCircls();
	}
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// With pageCount 3, a pull at pageNo 2 requests page 3, while a pull at pageNo 3 sends
		// nothing and finishes with NO_MORE.
		if (pageNo < pageCount) {
			refreshType = 2;
			pageNo += 1;
			loadFriendCircls();
		} else {
			showMsg(R.string.refresh_no_more_message);
			refresh_view.loadmoreFinish(PullToRefreshLayout.NO_MORE);
		}
		
	}
	
	/***
	 *	好友主页点赞
	 */
	private void praiseTask(){
		// The like is sent for userUuid with the current session credentials; the dialog depends
		// on pageNo, which refers to the mood list and not to this request.
		String url = getString(R.string.infoCenter_support);
		OkHttpUtils.post()
		.url(url)
		.addParams("uuid", pref.getString("uuid", ""))
		.addParams("ticket", pref.getString("ticket", ""))
		.addParams("pageNo", "" + pageNo)
		.addParams("objectiveUuid", userUuid)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onBefore(Request request, int id) {
				if(pageNo == 1){
					dialog = createLoadingDialog(mContext,
							getString(R.string.waiting_loading));
					dialog.show();
				}
				super.onBefore(request, id);
			}
			
			public void onAfter(int id) {
				super.onAfter(id);
				if(pageNo == 1){
					hidDialog();
				}
			}
			
			@Override
			public void onResponse(String response, int id) {
				LogUtils.tag("cxy").i(response);
				try {
					ModelResultInt modelResultInt = new Gson().fromJson(response, ModelResultInt.class);
					if(null != modelResultInt){
						if (modelResultInt.getCode() == 1000) {
							showMsg("点赞成功！");
							tv_home_zan_count.setVisibility(View.VISIBLE);
							// The shown count is the praiseCount from the last loaded page plus
							// one; homePage is not updated here, so it changes only after the next
							// page-1 load.
							tv_home_zan_count.setText("" + (homePage.getPraiseCount() + 1));
							tv_home_zan_count.setCompoundDrawablesRelativeWithIntrinsicBounds (R.drawable.bg_like_press, 0, 0, 0);
						}else{
							showMsg(modelResultInt.getMessage());
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					showMsg(getString(R.string.message_connection_network_false));
				}
			}
			
			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				showMsg(getString(R.string.message_connection_network_false));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.civ_head_image:
			// The single avatar path is passed as both the full-size and the thumbnail array to
			// the photo viewer.
			if(StringUtils.isEmpty(homePage.getImagePath())){
				showMsg("还未上传头像！");
			}else{
				Intent intent = new Intent();
				String[] picBigs = new String[]{ homePage.getImagePath()};
				String[] picMins = new String[]{ homePage.getImagePath()};
				intent.putExtra("pictureList", picBigs);
				intent.putExtra("pictureListMin", picMins);
				intent.setClass(mContext, ActivityFriendCirclsPhotoView.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_home_zan_count:
			praiseTask();
			break;
		case R.id.tv_home_add_friends:
			// flag 1 only shows a message, flag 2 opens ActivityAddFriends for this user, and flag
			// 0 (own page) does nothing.
			switch (flag) {
			case 1:
				showMsg("已经是您的好友了！");
				
				break;
			case 2:
				Intent intent = new Intent(mContext, ActivityAddFriends.class);
				intent.putExtra(PublicData.userUuid, userUuid);
				openActivity(intent);
				break;
			case 0:
				
				break;
			}
			break;
		case R.id.tv_right_title:
			openActivity(ActivityNewMsgFriendCircle.class, "1");
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Either preference set to 1 triggers an automatic refresh, but only the page-specific key
		// is reset here; the shared key is left unchanged.
		if(1 == pref.getInt("isRefreshFriendsCirclsMyPage", 0)
				|| 1 == pref.getInt("isRefreshFriendsCircls", 0)){
			refresh_view.autoRefresh();
			this.editor.putInt("isRefreshFriendsCirclsMyPage", 0);
			this.editor.commit();
		}
	}
	
	
}
