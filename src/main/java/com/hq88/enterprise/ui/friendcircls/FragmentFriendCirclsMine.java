/*
 * Shows the user's friend-circle moods as a paged, pull-to-refresh list and handles liking,
 * commenting, replying and deleting on it. Adapter callbacks (the executXxx methods) store the
 * tapped mood, its list index and the target comment in shared fields. The comment box, the delete
 * popup or an AsyncTask then reads those fields, so each callback must set them before the task is
 * built. Every task posts the stored uuid and ticket, then edits the adapter's list in place on
 * code 1000. On other codes it asks secondaryLogin to retry, up to five times. The last successful
 * list response is cached in preferences per user and shown first on the next start.
 */
package com.hq88.enterprise.ui.friendcircls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterFriendCircls;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.diyview.emoji.EmojiEditText;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.diyview.emoji.FriendTypeAdapter;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.diyview.pullableview.PullableListView;
import com.hq88.enterprise.model.bean.EnjoyUser;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.model.bean.ModelResultMoodComment;
import com.hq88.enterprise.model.bean.MoodPictuer;
import com.hq88.enterprise.model.bean.MoodReply;
import com.hq88.enterprise.model.bean.StudyFriendsCircle;
import com.hq88.enterprise.model.bean.StudyFriendsCircleMood;
import com.hq88.enterprise.model.bean.UnReadMsgFriendCirclesCount;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.base.FragmentBase;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.DensityUtil;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.NetWorkHelper;
import com.hq88.enterprise.utility.SimpleClient;
import com.hq88.enterprise.utility.StringUtils;
import com.hq88.enterprise.utility.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the adapter's callback target, the pull-to-refresh listener, the click handler for the
 * comment send button, unread banner and popup buttons, and the soft-keyboard listener registered
 * in onStart.
 */
public class FragmentFriendCirclsMine extends FragmentBase implements AdapterFriendCircls.CallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener,OnSoftKeyboardChangeListener {

	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView lv_friendCircle; // 启动页面查询ListView控件
	private AdapterFriendCircls adapterFriendCircls;
	/**
	 * Last parsed list response, whether from the cache in loadInitUI or from the network; each
	 * parse replaces it.
	 */
	private StudyFriendsCircle studyFriendsCircle;
	private LinearLayout ll_edit_comment; // 帖子评论模块
	private Button bt_put_comment; // 帖子评论button
	private EmojiEditText et_edit_comment;
	private RelativeLayout rl_unread_count; // 顶部未读消息面板
	private TextView tv_unread_msg_count; // 顶部未读消息数
	private CircleImageView civ_icon_head_msg; // 顶部未读消息用户头像
	/**
	 * Index into the adapter's list, not the ListView row: the header view takes row 0, so the
	 * mood's row is position + 1.
	 */
	private int position; // 列表下标
	/**
	 * Index into the selected mood's comment list, used for the reply name and for removal after a
	 * comment is deleted.
	 */
	private int positionComment; // 评论下标
	/**
	 * Set when the send button is pressed. AsyncPutMoodCommentTask reads it in the background for
	 * the request and again in onPostExecute for the local reply.
	 */
	private String content; //输入框中的文字
	private String moodUuid; // 说说uuid
	/**
	 * Empty string targets the mood itself and any other value targets that comment. It starts as
	 * null, which hideEditText checks before saving a draft.
	 */
	private String moodCommentUuid; // 评论的uuid(用来区别是直接评论说说还是评论别人的评论)
	private StudyFriendsCircleMood studyFriendsCircleMood;
	private View view_pop; // 删除弹出框
	private PopupWindow pop;
	private TextView tv_delete_pop; // 删除按钮
	private TextView tv_cancel_pop; // 取消按钮
	/**
	 * 0 means no pull gesture is waiting to be finished. Success paths and stopFailLoad reset it
	 * to 0 after closing the matching indicator.
	 */
	private int refreshType; // 刷新方式 --1代表刷新，2代表加载更多
	private int amount;
	/**
	 * Starts at 1 in bindData and onRefresh; onLoadMore raises it only while it is below
	 * pageCount.
	 */
	private int pageNo; // 当前页数
	/**
	 * Taken from each successful response. Before the first one it is 0, so load-more reports no
	 * more pages.
	 */
	private int pageCount; // 总页数
	private TextView tv_comment_other; //评论某人的人
	private RelativeLayout rl_root;
	private int currentDynamicPos = 0; //刚评论的说说的ID
	private int currentFirstItenID; //当前第一项的ID
	/**
	 * 0 means not yet measured; calculateListViewOffset fills both heights lazily on first use.
	 */
	private int screenHeight = 0; //屏幕高度
	private int statusBarHeight = 0; //状态栏高度
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// options is not declared in this class. These settings are used for the unread-message
		// avatar, with the default picture shown while loading, on failure and for an empty URI.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.friend_list_default)
        .showImageOnFail(R.drawable.friend_list_default)
        .showImageOnLoading(R.drawable.friend_list_default)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .resetViewBeforeLoading(true)
        .displayer(new FadeInBitmapDisplayer(500))
        .build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_friend_circls_list, null);
		View headView = inflater.inflate(R.layout.head_listview_friend_circls, null);
		// The delete popup is built once per view creation and reused for deleting both moods and
		// comments.
		view_pop = inflater.inflate(R.layout.popupwindow_study_friend_circle_delete, null);
		tv_delete_pop = (TextView) view_pop.findViewById(R.id.tv_delete_pop);
		tv_cancel_pop = (TextView) view_pop.findViewById(R.id.tv_cancel_pop);
		// Created focusable, but showPopW switches focus off before each showing.
		pop = new PopupWindow(view_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setOutsideTouchable(true);
		
		// initView must run first because bindData uses the refresh layout and the list view it
		// looks up.
		initView(view, headView);
		bindData();
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs whenever the fragment becomes visible to the user; lazyLoadData is currently an
		// empty hook.
		if (getUserVisibleHint()) {
			lazyLoadData();
		}
	}
	
	protected void lazyLoadData() {
		
	}
	
	// 隐藏Pop
	private void hidePopW(){
		// Used by the popup buttons. It resets the window alpha to fully opaque and re-enables
		// pull-to-refresh, undoing what showPopW set.
		pop.dismiss();
		final WindowManager.LayoutParams lp2 = ((FragmentActivity) mContext).getWindow().getAttributes();
		lp2.alpha = 1f;
		((FragmentActivity) mContext).getWindow().setAttributes(lp2);
		mPullToRefreshView.setEnabled(true);
	}
	
	// 显示Pop
	private void showPopW() {
		// Dims the window to half alpha and disables pull-to-refresh while the popup is open. The
		// background drawable is set so that touches outside the popup can dismiss it.
		pop.setFocusable(false);
		pop.setOutsideTouchable(true);
		WindowManager.LayoutParams lp = ((FragmentActivity) mContext).getWindow().getAttributes();
		lp.alpha = 0.5f;
		((FragmentActivity) mContext).getWindow().setAttributes(lp);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mydata_popupwindow);
		pop.update();
		pop.showAtLocation(mPullToRefreshView, Gravity.BOTTOM, 0, 0);
		// Covers dismissals by an outside touch or the back key, which do not pass through
		// hidePopW, so the dim and the disabled refresh are always undone.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				final WindowManager.LayoutParams lp2 = ((FragmentActivity) mContext).getWindow().getAttributes();
				lp2.alpha = 1f;
				((FragmentActivity) mContext).getWindow().setAttributes(lp2);
				mPullToRefreshView.setEnabled(true);
			}
		});
		mPullToRefreshView.setEnabled(false);
	}
	
	private void bindData() {
		pageNo = 1;
		// Cache key is the fixed prefix plus the user's uuid, so each account sees only its own
		// cached list. pageNo is set to 1 first so the following network result replaces the list
		// instead of being appended.
		loadInitUI(pref.getString("data_my_friends_circls_mine" + pref.getString("uuid", ""), ""));
		// Without a network only the cached list stays on screen and a message is shown.
		if(NetWorkHelper.isNetworkAvailable(mContext)){
			mPullToRefreshView.autoRefresh();
		} else {
			showMsg(getString(R.string.net_access_error));
		}
	}

	private void initView(View view, View headView) {
		mPullToRefreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		mPullToRefreshView.setOnRefreshListener(this);
		
		lv_friendCircle = (PullableListView) view.findViewById(R.id.lv_friendCircle);
		// The header must be added before any setAdapter call. It shifts every mood down one row,
		// which onSoftKeyBoardChange and getOffsetOfDynamic account for.
		lv_friendCircle.addHeaderView(headView);
		rl_unread_count = (RelativeLayout) headView.findViewById(R.id.rl_unread_count);
		civ_icon_head_msg = (CircleImageView) headView.findViewById(R.id.civ_icon_head_msg);
		tv_unread_msg_count = (TextView) headView.findViewById(R.id.tv_unread_msg_count);
		ll_edit_comment = (LinearLayout) view.findViewById(R.id.ll_edit_comment);
		et_edit_comment = (EmojiEditText) view.findViewById(R.id.et_edit_comment);
		bt_put_comment = (Button) view.findViewById(R.id.bt_put_comment);
		tv_comment_other = (TextView) view.findViewById(R.id.tv_comment_other);
		rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
		// A tap on the list outside the focused comment field closes the comment box; see
		// RootOnTouchListener.
		lv_friendCircle.setOnTouchListener(new RootOnTouchListener());
		rl_unread_count.setOnClickListener(this);
		// Finds the same button as bt_put_comment, so the click goes to the R.id.bt_put_comment
		// case of onClick.
		view.findViewById(R.id.bt_put_comment).setOnClickListener(this);
		lv_friendCircle.setOnScrollListener(new myOnScrollListener());
		lv_friendCircle.setFocusableInTouchMode(false);
		tv_cancel_pop.setOnClickListener(this);
		tv_delete_pop.setOnClickListener(this);
	}

	@Override
	public int secondaryAction(int flag) {
		switch (flag) {
		case 1: // 刷新好友圈
			new AsyncStudyFriendsCircleTask().execute();
			break;
		case 2: // 评论说说
			new AsyncPutMoodCommentTask(position).execute();
			break;
		case 3: //删除朋友圈说说
			new AsyncDeleteMoodTask(position).execute();
			break;
		case 4: // 赞说说
			new AsyncMoodLikeTask(position).execute();
			break;
		case 5: // 删除评论
			new AsyncDeleteCommentTask(position).execute();
			break;
		}

		return flag;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registers this fragment for keyboard show and hide events on every start, which drives
		// onSoftKeyBoardChange.
		UIHelper.observeSoftKeyboard(getActivity(), this);
	}


	/**
	 * Closes whichever indicator refreshType names with FAIL. With refreshType 0 nothing is
	 * closed, but it is still reset.
	 */
	private void stopFailLoad() {
		switch (refreshType) {
		case 1:
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			break;
		case 2:
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
			break;
		}
		refreshType = 0;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always restarts at page 1 and also reloads the unread banner; load-more does
		// not touch the banner.
		pageNo = 1;
		refreshType = 1;
		new AsyncStudyFriendsCircleTask().execute();
		new AsyncloadUnreadlearnCircleMsgTask().execute();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// For example, with pageCount 3 and pageNo 2 it requests page 3. With pageNo 3 it finishes
		// as NO_MORE and requests nothing.
		if (pageNo < pageCount) {
			refreshType = 2;
			pageNo++;
			new AsyncStudyFriendsCircleTask().execute();
		} else {
			pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
			refreshType = 0;
			showMsg(R.string.refresh_no_more_message);
		}
	}
	/**
	 * 显示评论输入框
	 * @param userName  某人评论某人的某人	姓名
	 */
	public void showEditText(String userName){
		// An empty userName means a direct comment on the mood, so the reply label is hidden.
		// Otherwise it shows the name in red after the reply prefix.
		if("".equals(userName)){
			tv_comment_other.setVisibility(View.GONE);
		} else {
			tv_comment_other.setText(Html.fromHtml("回复  "+"<font color=#e5321e>"+userName+":</font>"));
			tv_comment_other.setVisibility(View.VISIBLE);
		}
		// Drafts are keyed by mood uuid plus comment uuid, e.g. mood "m1" with direct comment ""
		// gives key "m1". Each reply target keeps its own unsent text, and hideEditText saves
		// under the same key.
		et_edit_comment.setText(AppLearn.getInstance().getCommentDraftBox().get(studyFriendsCircleMood.getUuid() + moodCommentUuid));
		et_edit_comment.setSelection(et_edit_comment.getText().length());
		ll_edit_comment.setVisibility(View.VISIBLE);
		et_edit_comment.setFocusable(true);
		et_edit_comment.requestFocus();
		// Waits 100 ms before forcing the keyboard open so the newly visible, focused field can
		// take it. The TimerTask runs on the Timer's own thread, not the UI thread.
		new Timer().schedule(new TimerTask() {  

            @Override  
            public void run() {  
                InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
                inputManager.showSoftInput(et_edit_comment, InputMethodManager.SHOW_FORCED);  
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);  
            }  

        }, 100);  
	}

	/**
	 * 隐藏评论输入框
	 */
	private void hideEditText(){
		// Saves whatever is in the field as the draft for this mood and target. After a send,
		// onClick has already cleared the field, so the saved draft is empty.
		if(studyFriendsCircleMood != null && moodCommentUuid != null){
			String draft = et_edit_comment.getText().toString();
			AppLearn.getInstance().getCommentDraftBox().put(studyFriendsCircleMood.getUuid() + moodCommentUuid, draft);
		}
		ll_edit_comment.setVisibility(View.GONE);
		lv_friendCircle.scrollBy(0, 0);
		lv_friendCircle.requestFocus();
		InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// Hides the keyboard using the comment field's window token, after the box itself is gone.
		im.hideSoftInputFromWindow(et_edit_comment.getWindowToken(), 0); 
	}
	
	/**
	 * 是否要隐藏评论输入框
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns false when the focused view is not an EditText, or when the touch falls inside
		// its window bounds. It also returns false for a strip up to 100 px right of it and 60 px
		// below its top. Only touches elsewhere return true and close the box.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0],
			top = l[1],
			bottom = top + v.getHeight(),
			right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom || (event.getX() > right && event.getX() < right + 100 
					&& event.getY() > top && event.getY() < top + 60)) {
				// 点击EditText的事件，不处理
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 隐藏键盘
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// Does nothing when there is no window token.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_put_comment: //评论
			// Stores the text in the shared field before the task starts, because the field is
			// cleared next.
			content = et_edit_comment.getText().toString();
			if (StringUtils.isEmpty(content)) {
				showMsg(getString(R.string.message_on_content));
			} else {
				// Clearing before hideEditText makes the saved draft empty, so a sent comment does
				// not reappear when the box reopens.
				et_edit_comment.setText("");
				hideEditText();
				new AsyncPutMoodCommentTask(position).execute();
			}
			break;
		case R.id.rl_unread_count: //跳转到消息页面
			openActivity(ActivityNewMsgFriendCircle.class, "0");
			break;
		case R.id.tv_delete_pop://删除评论或者说说
			// moodCommentUuid is "" when the popup came from executDeleteMoodTask, and a comment
			// uuid when it came from executonCommentLongClick.
			if("".equals(moodCommentUuid)){ // 删除说说
				new AsyncDeleteMoodTask(position).execute();
			} else { // 删除评论
				new AsyncDeleteCommentTask(position).execute();
			}
			hidePopW();
			break;
		case R.id.tv_cancel_pop://取消
			hidePopW();
			break;
		}
	}


	/**
	 * 网络操作 刷新学友圈首页
	 * 
	 */
	private final class AsyncStudyFriendsCircleTask extends
			AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Returns null if the request throws, which onPostExecute treats as a failure and
			// passes to stopFailLoad.
			String resultString = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// The page number is read when the task runs, so onLoadMore's increment must
				// happen before execute().
				map.put("pageNo", pageNo + ""); // 页码
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				resultString = SimpleClient.doPost(
						getString(R.string.study_friends_circle_detail), paramsPairs);
				LogUtils.tag("cxy").i("学友圈返回："+resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				if (result != null) {
					// FriendTypeAdapter is registered for StudyFriendsCircle; loadInitUI parses
					// cached data with the same Gson setup.
					Gson gson = new GsonBuilder().registerTypeAdapter(StudyFriendsCircle.class, new FriendTypeAdapter()).create();
					studyFriendsCircle = gson.fromJson(result, StudyFriendsCircle.class);
					if (studyFriendsCircle.getCode() == 1000) {
						
						// Restores the 1 px divider each time, since an empty first page sets it
						// to 0.
						lv_friendCircle.setDividerHeight(1);
						pageCount = studyFriendsCircle.getTotalPages();
						// Saves the raw response of every successful page, not only page 1, under
						// the per-user key bindData reads.
						editor.putString("data_my_friends_circls_mine" + pref.getString("uuid", ""), result).commit();
						if (pageNo == 1) {
							// An empty first page becomes a single placeholder mood whose uuid is
							// "no_more", shown with no divider, so the list is never left without
							// an adapter.
							if (studyFriendsCircle.getList() == null || studyFriendsCircle.getList().size() <= 0) {
								List<StudyFriendsCircleMood> list = new ArrayList<StudyFriendsCircleMood>();
								StudyFriendsCircleMood info = new StudyFriendsCircleMood();
								info.setUuid("no_more");
								list.add(info);
								adapterFriendCircls = new AdapterFriendCircls(mContext, list, FragmentFriendCirclsMine.this);
								lv_friendCircle.setAdapter(adapterFriendCircls);
								lv_friendCircle.setDividerHeight(0);
							} else {
								adapterFriendCircls = new AdapterFriendCircls(
										mContext, studyFriendsCircle.getList(),
										FragmentFriendCirclsMine.this);
								lv_friendCircle.setAdapter(adapterFriendCircls);
							} 
							// The refresh indicator is closed only if this load came from a pull;
							// the load still fills the list either way.
							if (refreshType == 1) {
								mPullToRefreshView
										.refreshFinish(PullToRefreshLayout.SUCCEED);
								refreshType = 0;
							}
						} else {
							// Later pages are appended to the existing adapter. Without one, the
							// page data is dropped but the load-more indicator is still closed.
							if (adapterFriendCircls != null) {
								adapterFriendCircls.addData(studyFriendsCircle
										.getList());
							}
							if (refreshType == 2) {
								mPullToRefreshView
										.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								refreshType = 0;
							}
						}
						secondaryLoginTimes = 0;
					} else {
						// Asks for re-login with flag 1 at most five times in a row; any success
						// resets the counter.
						if (secondaryLoginTimes < 5) {
							secondaryLoginTimes++;
							secondaryLogin(1);
						} else {
							showMsg("请求服务器失败，请重新登录！");
						}
						stopFailLoad();
					}
				} else {
					stopFailLoad();
				}
			} catch (Exception e) {
				e.printStackTrace();
				stopFailLoad();
			}

		}

	}


	/**
	 * Fills the list from cached JSON without touching refresh state. Empty, unparsable or
	 * empty-list data leaves the list unchanged, and exceptions are only printed.
	 */
	private void loadInitUI(String data) {
		try {
			if (data != null && !"".equals(data)) {
				Gson gson = new GsonBuilder().registerTypeAdapter(StudyFriendsCircle.class, new FriendTypeAdapter()).create();
				studyFriendsCircle = gson.fromJson(data, StudyFriendsCircle.class);
				if (studyFriendsCircle != null && studyFriendsCircle.getCode() == 1000) {
					if (studyFriendsCircle.getList() != null
							&& studyFriendsCircle.getList().size() > 0) {
						adapterFriendCircls = new AdapterFriendCircls(mContext,
								studyFriendsCircle.getList(), this);
						lv_friendCircle.setAdapter(adapterFriendCircls);
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据刷新标记判断是否要刷新
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Either preference flag triggers a refresh. Both are cleared in one commit afterwards,
		// even when there was no network and no refresh ran.
		if ((pref.getInt("isRefreshFriendsCircls", 0) == 1)
				|| pref.getBoolean("isRefreshFriendsCirclsNewMessage", false)) {
			LogUtils.tag("cxy").i("onResume=====刷新学友圈");
			if(NetWorkHelper.isNetworkAvailable(mContext)){
				mPullToRefreshView.autoRefresh();
			} else {
				showMsg(getString(R.string.net_access_error));
			}
			if (pref.getInt("isRefreshFriendsCircls", 0) == 1) {
				editor.putInt("isRefreshFriendsCircls", 0);
			}
			if (pref.getBoolean("isRefreshFriendsCirclsNewMessage", false)) {
				editor.putBoolean("isRefreshFriendsCirclsNewMessage", false);
			}
			editor.commit();
		}

	}
	
	/**
	 * 获取键盘的状态
	 */
	@Override
	public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
		if(lv_friendCircle!=null){
			if(visible) {//键盘显示
					// Adds 1 for the header row, so position 2 scrolls row 3 to the top while the
					// keyboard is shown.
					lv_friendCircle.smoothScrollToPositionFromTop(position+1,0);
			}
		}
		// Called on both show and hide, passing the visibility straight through.
		ActivityMain.hidRootMune(visible);
	}
	
	/**
	 * 计算滚动视图
	 * @param currentDynamicPos
	 * @param temRoot   当前评论的说说
	 * @param keyBoardHeight   键盘高度
	 * @return
	 */
	private int calculateListViewOffset(int currentDynamicPos, LinearLayout temRoot, int keyBoardHeight) {
		
		// Screen height is read once; getOffsetOfDynamic uses it for the space left above the
		// keyboard.
		if (screenHeight == 0) {
			screenHeight = UIHelper.getScreenPixHeight(mContext);
		}
		if (statusBarHeight == 0) {
			statusBarHeight = UIHelper.getStatusHeight(mContext);
		}
		return getOffsetOfDynamic(currentDynamicPos, keyBoardHeight);
	}
	
	/**
	 * 计算说说至下边的滚动距离
	 * @param pos  当前评论的说说
	 * @param keyBoardHeight  键盘高度
	 * @return
	 */
	private int getOffsetOfDynamic(int pos, int keyBoardHeight) {
		if (lv_friendCircle == null) {
			return 0;
		}
		
		int firstItemPos = lv_friendCircle.getFirstVisiblePosition(); //第一个可见的说说
		int dynamicItemHeight = 0;
		// Converts the mood index to a child index of the visible rows. For example, pos 5 with
		// first visible position 3 and one header gives child 3. A mood off screen gives null, and
		// its height counts as 0.
		View currentDynamicItem = lv_friendCircle.getChildAt(pos-firstItemPos+lv_friendCircle.getHeaderViewsCount());//得到该评论的说说
		if (currentDynamicItem != null) {
			dynamicItemHeight = currentDynamicItem.getHeight();//得到该说说的高度
			Log.d("dynamicItemHeight", "dynamicItemHeight=========    "+dynamicItemHeight);
		}

		// 输入框根部
		int contentHeight = screenHeight - keyBoardHeight
				 - ll_edit_comment.getHeight() - DensityUtil.dip2px(mContext, 103); //判断可用高度

		// Continuing the example, a mood 900 px tall gives -(900 - 691) = -209. A mood shorter
		// than the space gives a positive value.
		return -(dynamicItemHeight - contentHeight); //listview中说说往上移动的距离
	}

	@Override
	public void executPutCommentTask(View v) { //直接评论说说时
		// An empty comment uuid makes the next send a direct comment on the mood. tag_first holds
		// the mood and tag_second its list index.
		moodCommentUuid = "";
		studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
		moodUuid = studyFriendsCircleMood.getUuid();
		position = (Integer) v.getTag(R.id.tag_second);
		showEditText("");
	}

	@Override
	public void executDeleteMoodTask(View v) { //删除说说时
		// While the popup is open, further taps do not overwrite the selected mood, comment or
		// position.
		if (!pop.isShowing()) {
			moodCommentUuid = "";
			studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
			moodUuid = studyFriendsCircleMood.getUuid();
			position = (Integer) v.getTag(R.id.tag_second);
			showPopW();
		}
	}

	@Override
	public void executonZhankai(View v) { //展开说说全文
		position = (Integer) v.getTag(R.id.tag_second);
		// The index from tag_second is used directly on the adapter's list, then the list is
		// redrawn with the full text.
		adapterFriendCircls.getList().get(position).setShowAll(true);
		adapterFriendCircls.notifyDataSetChanged();
	}

	@Override
	public void executonShouqi(View v, boolean isLongSign) { //收起说说，有可能是自己的，有可能是别人的
		position = (Integer) v.getTag(R.id.tag_second);
		adapterFriendCircls.getList().get(position).setShowAll(false);
		adapterFriendCircls.notifyDataSetChanged();
		// Scrolls the collapsed mood into view with setSelection, using its list index.
		if(isLongSign){ //别人的说说，往上滑动
			lv_friendCircle.setSelection(position);
		}
	}

	@Override
	public void executOpenBigPicture(View v) { //打开大图
		List<MoodPictuer> bussinesInfo = (List<MoodPictuer>) v.getTag(R.id.tag_first);
		Intent intent = new Intent();
		// Only the first picture is passed, as one-element arrays for the big and small paths.
		String[] picBigs = { bussinesInfo.get(0).getBigPicPath() }; //大图片
		String[] picMins = { bussinesInfo.get(0).getSmallPicPath() }; //小图片
		
		intent.putExtra("pictureListMin", picMins);
		intent.putExtra("pictureList", picBigs);
		intent.setClass(mContext,ActivityFriendCirclsPhotoView.class);
		startActivity(intent);
	}

	@Override
	public void executonImageGridClick(GridView gv_more_image, int pisitionPicture) { //打开大图
		List<MoodPictuer> bussinesInfo = (List<MoodPictuer>) gv_more_image.getTag(R.id.tag_first);
		Intent intent = new Intent();
		// Builds parallel arrays of big and small paths in list order. The tapped picture's index
		// goes as "position" so the viewer can open on it.
		int pictureCount = bussinesInfo.size();
		String[] picBigs = new String[pictureCount];  //大图
		String[] picMins = new String[pictureCount];  //小图
		for(int i = 0; i < pictureCount; i++){
			picBigs[i] = bussinesInfo.get(i).getBigPicPath();
			picMins[i] = bussinesInfo.get(i).getSmallPicPath();
		}
		intent.putExtra("pictureListMin", picMins);
		intent.putExtra("pictureList", picBigs);
		intent.putExtra("position", pisitionPicture);
		intent.setClass(mContext,ActivityFriendCirclsPhotoView.class);
		startActivity(intent);
	}

	@Override
	public void executPraise(View v, String businessUuid) { //点赞
		// Like and cancel-like run the same request; onPostExecute decides locally whether to add
		// or remove the user.
		studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
		moodUuid = studyFriendsCircleMood.getUuid();
		position = (Integer) v.getTag(R.id.tag_second);
		new AsyncMoodLikeTask(position).execute();
	}

	@Override
	public void executPraiseCancel(View v, String businessUuid) { //取消赞
		studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
		moodUuid = studyFriendsCircleMood.getUuid();
		position = (Integer) v.getTag(R.id.tag_second);
		new AsyncMoodLikeTask(position).execute();
	}

	@Override
	public void executonCommentClick(ListView lv_comment, int position, String userName, String commentUuid) { //点击评论
		studyFriendsCircleMood = (StudyFriendsCircleMood) lv_comment.getTag(R.id.tag_first);
		moodUuid = studyFriendsCircleMood.getUuid();
		// The parameter position is the comment's index and is kept in positionComment. The mood's
		// index comes from the list view's tag into the field.
		moodCommentUuid = commentUuid;
		this.position = (Integer)lv_comment.getTag(R.id.tag_second);
		positionComment = position;
		showEditText(userName);
	}

	@Override
	public void executonCommentLongClick(ListView v, int position, String moodCommentUuid) { // 长按评论
		// As with mood deletion, a long press while the popup is open changes nothing.
		if (!pop.isShowing()) {
			studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
			moodUuid = studyFriendsCircleMood.getUuid();
			this.position = (Integer) v.getTag(R.id.tag_second);
			this.positionComment = position;
			this.moodCommentUuid = moodCommentUuid;
			showPopW();
		}
	}

	@Override
	public void executGoToHomePage(View v) {
		studyFriendsCircleMood = (StudyFriendsCircleMood) v.getTag(R.id.tag_first);
		Intent intent = new Intent(mContext,ActivityMineHomePage.class);
		intent.putExtra(PublicData.userUuid, studyFriendsCircleMood.getUserUuid());
		intent.putExtra("truename", studyFriendsCircleMood.getTruename());
		openActivity(intent);
	}

	/**
	 * 网络操作 （赞或取消赞）
	 * 
	 */
	private final class AsyncMoodLikeTask extends
			AsyncTask<Void, Void, String> {

		/**
		 * Captures the mood index when created. moodUuid and studyFriendsCircleMood are read from
		 * the fields later, when the task runs.
		 */
		private int position;

		public AsyncMoodLikeTask(int position) {
			this.position = position;
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("moodUuid", moodUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				resultString = SimpleClient.doPost(
						getString(R.string.mood_like_cancel_url), paramsPairs);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
					if (modelResultInt.getCode() == 1000) {
						secondaryLoginTimes = 0;
						boolean flag = false;
						EnjoyUser enjoyUser = new EnjoyUser();
						String myTrueName = pref.getString("truename", "我");
						String myUuid = pref.getString("uuid", "");
						enjoyUser.setTruename(myTrueName);
						enjoyUser.setUserUuid(myUuid);
						// Removes the first entry with the user's uuid if present, otherwise
						// appends a new entry with the stored name. For example, [A, me] becomes
						// [A], and [A] becomes [A, me].
						List<EnjoyUser> enjoyList = studyFriendsCircleMood.getEnjoyList();
						for(int i = 0; i < enjoyList.size(); i ++){
							if(myUuid.equals(enjoyList.get(i).getUserUuid())){
								enjoyList.remove(i);
								flag = true;
								break;
							}
						}
						if(flag){
							adapterFriendCircls.getList().get(position).setEnjoyList(enjoyList);
						} else {
							adapterFriendCircls.getList().get(position).getEnjoyList().add(enjoyUser);
						}
						adapterFriendCircls.notifyDataSetChanged();
					} else {
						if (secondaryLoginTimes < 5) {
							// Flag 4 matches the like case in secondaryAction.
							secondaryLogin(4);
							secondaryLoginTimes++;
						} else {
							showMsg("请求服务器失败，请重新登录！");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 自动刷新列表
	 */
	public void refreshDeletMood(){
		if(mPullToRefreshView != null){
			mPullToRefreshView.autoRefresh();
		}
	}


	/**
	 * 网络操作 删除朋友圈说说
	 * 
	 */
	private final class AsyncDeleteMoodTask extends
			AsyncTask<Void, Void, String> {

		/**
		 * Index captured at creation is the entry removed from the adapter's list after code 1000.
		 */
		private int position;

		public AsyncDeleteMoodTask(int position) {
			this.position = position;
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("moodUuid", moodUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				resultString = SimpleClient.doPost(
						getString(R.string.mood_delete_url), paramsPairs);
				LogUtils.tag("cxy").i("返回"+resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelResultInt modelResultInt = JsonUtil.parseJson(
							result, ModelResultInt.class);
					if (modelResultInt.getCode() == 1000) {
						secondaryLoginTimes = 0;
						adapterFriendCircls.getList().remove(position);
						adapterFriendCircls.notifyDataSetChanged();
						// Sets isRefreshDeletMood in preferences after a successful removal.
						editor.putBoolean("isRefreshDeletMood", true);
						editor.commit();
					} else {
						if (secondaryLoginTimes < 5) {
							secondaryLogin(3);
							secondaryLoginTimes++;
						} else {
							showMsg("请求服务器失败，请重新登录！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 网络操作 评论朋友圈
	 * 
	 */
	private final class AsyncPutMoodCommentTask extends
			AsyncTask<Void, Void, String> {

		private int position;

		public AsyncPutMoodCommentTask(int position) {
			this.position = position;
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;
			try {
				// Converts the text with EmojiParser for the request only; the local reply added
				// in onPostExecute keeps the raw content.
				String contentEmoji = EmojiParser.emojiText(content);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				map.put("moodUuid", moodUuid);
				map.put("content", contentEmoji);
				// An empty value makes the server request a direct comment, while a comment uuid
				// makes it a reply.
				map.put("commentUuid", moodCommentUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				resultString = SimpleClient.doPost(
						getString(R.string.mood_comment_put_url), paramsPairs);
				LogUtils.tag("cxy").d(resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelResultMoodComment modelResultMoodComment = JsonUtil.parseJson(result,	ModelResultMoodComment.class);
					if (modelResultMoodComment.getCode() == 1000) {
						secondaryLoginTimes = 0;
						MoodReply moodReply = new MoodReply();
						moodReply.setTruename(pref.getString("truename", "我"));
						moodReply.setContent(content);
						moodReply.setUuid(modelResultMoodComment.getUuid());
						moodReply.setUserUuid(modelResultMoodComment.getUserUuid());
						List<MoodReply> moodList = adapterFriendCircls.getList().get(position).getCommendList();
						// 评论说说
						if (moodCommentUuid.equals("")) {
							// If the last reply has an empty name, it is dropped before the new
							// reply is appended.
							if(moodList.size() != 0 && moodList.get(moodList.size()-1).getTruename().equals("")){
								moodList.remove(moodList.size()-1);
							}
							moodList.add(moodReply);
							// 评论评论
						} else {
							// A reply records the name of the comment at positionComment. The
							// trailing entry with an empty name is replaced the same way before
							// the reply is added.
							moodReply.setBackTruename(moodList.get(positionComment).getTruename());
							if(moodList.get(moodList.size()-1).getTruename().equals("")){
								moodList.remove(moodList.size()-1);
								moodList.add(moodReply);
							}else {
								moodList.add(moodReply);
							}
						}
						adapterFriendCircls.notifyDataSetChanged();
					} else if (modelResultMoodComment.getCode() == 1004) {
						if (secondaryLoginTimes < 5) { 
							secondaryLogin(2);
							secondaryLoginTimes++;
						} else {
							showMsg("请求服务器失败，请重新登录！");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 网络操作 删除评论
	 * 
	 */
	private final class AsyncDeleteCommentTask extends
			AsyncTask<Void, Void, String> {

		private int position;

		public AsyncDeleteCommentTask(int position) {
			this.position = position;
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// Only the comment uuid identifies what to delete; the mood is not sent.
				map.put("commentUuid", moodCommentUuid);
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				resultString = SimpleClient.doPost(
						getString(R.string.mood_comment_delete_url), paramsPairs);
				LogUtils.tag("cxy").i("删除评论："+resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
					if (modelResultInt.getCode() == 1000) {
						secondaryLoginTimes = 0;
						List<MoodReply> moodList = adapterFriendCircls.getList().get(position).getCommendList();
						// Removes the comment at positionComment from the mood at the captured
						// index, as set by the long press that opened the popup.
						moodList.remove(positionComment);
						adapterFriendCircls.notifyDataSetChanged();
					} else {
						if (secondaryLoginTimes < 5) {
							secondaryLogin(5);
							secondaryLoginTimes++;
						} else {
							showMsg("请求服务器失败，请重新登录！");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取顶部未读消息
	 */
	private final class AsyncloadUnreadlearnCircleMsgTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			String resultString = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uuid", pref.getString("uuid", ""));
				map.put("ticket", pref.getString("ticket", ""));
				// Asks for the summary with readType "reads".
				map.put("readType", "reads");
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				resultString = SimpleClient.doPost(getString(R.string.friend_circls_newmessage_url_gaiyao), paramsPairs);
				LogUtils.tag("cxy").i("未读信息返回返回"+resultString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultString;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				try {
					UnReadMsgFriendCirclesCount _info = JsonUtil.parseJson(result, UnReadMsgFriendCirclesCount.class);
					if (_info.getCode() == 1000) {
						// A null or "0" count hides the banner. Otherwise the avatar is loaded and
						// the count is shown.
						if(_info != null && _info.getCount() != null && !"0".equals(_info.getCount())){
							rl_unread_count.setVisibility(View.VISIBLE);
							myImageLoader.displayImage(_info.getLogo(), civ_icon_head_msg, options);
							// Counts above 999 are capped: "1200" shows as "999+" followed by the
							// message suffix, while "42" is shown as is.
							if(Integer.parseInt(_info.getCount())>999){
								tv_unread_msg_count.setText("999+条新消息");
							} else {
								tv_unread_msg_count.setText(_info.getCount()	+ "条新消息");
							}
						} else {
							rl_unread_count.setVisibility(View.GONE);
						}
					} else if (_info.getCode() == 1004) {
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	/**
	 * 内部类 --监听listview的滚动
	 */
	private class myOnScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// When a finger starts dragging the list while the comment box is open, the UI thread
			// is held for 100 ms before the box is closed and its draft saved.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
				if(ll_edit_comment.getVisibility()==View.VISIBLE){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					hideEditText();
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		}
		
	}
	
	/**
	 * 内部类---监听根部的点击事件
	 *
	 */
	private class RootOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_DOWN. Returning true consumes that touch so the list does not
			// also treat it as a tap on a row; otherwise it returns false and the list handles it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(mContext != null){
					View view = ((FragmentActivity)mContext).getCurrentFocus();
					if (isShouldHideInput(view, event)) {
						hideEditText();//隐藏软键盘
						return true;
					};
				}
			}
			return false;
		}
		
	}


}
