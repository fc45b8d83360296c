/*
 * Shows one two-sided discussion topic: a header with the topic, its red and blue viewpoints and
 * vote split, and a paged list of posted viewpoints, each with its comments and replies. onCreate
 * loads the topic detail, which on success loads comment page 1. Votes, posts, replies, deletes
 * and likes each run as an AsyncTask that POSTs form fields with the stored uuid and ticket, then
 * patches the adapter's list in onPostExecute. The adapter's callbacks record the target in shared
 * fields (commitType, viewpointUuid, commentUuid, listItemPosition, positionInComment) before the
 * edit bar or delete popup opens, and the tasks read those fields back.
 */
package com.hq88.enterprise.ui.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.AdapterVotingProject;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.emoji.EmojiParser;
import com.hq88.enterprise.model.bean.CommentList;
import com.hq88.enterprise.model.bean.ModelAddComment;
import com.hq88.enterprise.model.bean.ModelCommentList;
import com.hq88.enterprise.model.bean.ModelResultInt;
import com.hq88.enterprise.model.bean.ModelSubjectDetail;
import com.hq88.enterprise.model.bean.ModelubjectVoting;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.JsonUtil;
import com.hq88.enterprise.utility.SimpleClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the adapter's CallBack so list rows can report taps on a viewpoint, a comment, a
 * like, delete or an avatar; each callback stores what it targets in the fields below for the next
 * network task.
 */
public class ActivityVotingProject extends ActivityFrame implements AdapterVotingProject.CallBack {
	private ImageView im_back_setting;
	private TextView tv_commit,tv_comments_count,tv_title,tv_delete_pop,
	tv_cancel_pop,tv_company,tv_date,tv_page_view,content,tv_reb,tv_blue,
	tv_red_count,tv_blue_count,tv_percent_red,tv_percent_blue;
	private EditText et_comment;
	private ListView lv_content;
	private LinearLayout ll_edit_comment,ll_red,ll_blue;
	private ProgressBar pgb_support_percent;
	private View view_pop;
	private PopupWindow pop;
	private AdapterVotingProject adapterVotingProject;
	private CommentList commentList;
	private int commitType = 1;		//提交或删除时的操作类型：1 观点，2 观点下的评论，3 回复评论
	private String subjectUuid = "";
	/**
	 * votedStatu is 0 until the user has voted and then holds the chosen side (1 red, 2 blue, as
	 * set by the two vote buttons); listItemPosition and positionInComment index the targeted
	 * viewpoint and comment inside the adapter's list.
	 */
	private int pageNo = 1,totalPages,votedStatu,listItemPosition,positionInComment,whichViewpoint;
	private String commentContent,viewpointUuid,objectUserUuid,commentUuid;
	private boolean Praised;

	/**
	 * The order matters: initVariable sets the layout, initView needs it for findViewById, and
	 * initListener needs the views and the popup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	protected void initVariable() {
		// The content view is set here rather than in initView, so the views exist before initView
		// looks them up.
		setContentView(R.layout.activity_voting_project);
		// The topic id comes from the "activity" intent extra and is sent as subjectUuid by every
		// request.
		subjectUuid = getIntent().getStringExtra("activity");
	}

	@Override
	protected void initView() {
		// The topic header is inflated separately and added as the list's first row, so it scrolls
		// with the comments; its views are therefore found through head_view rather than the
		// activity.
		View head_view = getLayouInflater().inflate(R.layout.headview_voting, null);
		im_back_setting = (ImageView)findViewById(R.id.im_back_setting);
		tv_commit = (TextView)findViewById(R.id.tv_commit);
		tv_comments_count = (TextView)findViewById(R.id.tv_comments_count);
		et_comment = (EditText)findViewById(R.id.et_comment);
		lv_content = (ListView)findViewById(R.id.lv_content);
		ll_edit_comment = (LinearLayout)findViewById(R.id.ll_edit_comment);
		// The header is added before any adapter is set, as ListView requires on older Android
		// versions; the adapter only arrives later from the comment-list task.
		lv_content.addHeaderView(head_view);
		
		tv_title = (TextView)head_view.findViewById(R.id.tv_title);
		tv_company = (TextView)head_view.findViewById(R.id.tv_company);
		tv_date = (TextView)head_view.findViewById(R.id.tv_date);
		tv_page_view = (TextView)head_view.findViewById(R.id.tv_page_view);
		content = (TextView)head_view.findViewById(R.id.content);
		tv_reb = (TextView)head_view.findViewById(R.id.tv_reb);
		tv_blue = (TextView)head_view.findViewById(R.id.tv_blue);
		tv_red_count = (TextView)head_view.findViewById(R.id.tv_red_count);
		tv_blue_count = (TextView)head_view.findViewById(R.id.tv_blue_count);
		tv_percent_red = (TextView)head_view.findViewById(R.id.tv_percent_red);
		tv_percent_blue = (TextView)head_view.findViewById(R.id.tv_percent_blue);
		pgb_support_percent = (ProgressBar)head_view.findViewById(R.id.pgb_support_percent);
		ll_red = (LinearLayout)head_view.findViewById(R.id.ll_red);
		ll_blue = (LinearLayout)head_view.findViewById(R.id.ll_blue);
		
		// The delete confirmation is a separate layout; bindData wraps it in the PopupWindow.
		view_pop = getLayouInflater().inflate(R.layout.popupwindow_study_friend_circle_delete, null);
		tv_delete_pop = (TextView)view_pop.findViewById(R.id.tv_delete_pop);
		tv_cancel_pop = (TextView)view_pop.findViewById(R.id.tv_cancel_pop);
		
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		setTitleText("话题讨论");
	}
	
	@Override
	protected void initListener() {
		im_back_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivityByBtn();
			}
		});
//		提交按钮
		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trimmed text is saved in commentContent because AsyncAddCommentTask reads it
				// later, both to send it and to build the local reply row.
				commentContent = et_comment.getText().toString().trim();
//				先验是否已投票
				if(commitType == 1&&votedStatu==0){
					showMsg("请先投票！");
				}else if (!TextUtils.isEmpty(commentContent)) {
					hideEditText();
					// A new viewpoint is filed under the side the user voted for, so
					// whichViewpoint is copied from votedStatu; for replies it is not sent.
					whichViewpoint = votedStatu;
					new AsyncAddCommentTask().execute();
				}else {
					showMsg("内容不能为空！");
				}
			}
		});
//		listview滑动事件监听
		// A list keeps one scroll listener, so the paging listener below calls this one.
		final AbsListView.OnScrollListener hideOnScroll = new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
//				滑动开始，隐藏键盘
				if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
					if(ll_edit_comment.getVisibility()==View.VISIBLE){
						// Waits 100 ms on the UI thread before hiding the keyboard, and only when
						// the edit bar is showing.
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		};
		
		ll_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a user who has not voted may vote; the side goes in whichViewpoint and
				// votedStatu is updated only after the server accepts it.
				if(votedStatu==0){
					whichViewpoint = 1;
					new AsyncSubjectVotingTask().execute();
				}else {
					showMsg("您已投票");
				}
			}
		});
		
		ll_blue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(votedStatu==0){
					whichViewpoint = 2;
					new AsyncSubjectVotingTask().execute();
				}else {
					showMsg("您已投票");
				}
			}
		});
		
		// Deletes whatever the last long-click or delete callback selected, using commitType to
		// choose between a viewpoint and a comment.
		tv_delete_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//----------------联网----------------
				new AsyncDeleteCommentTask().execute();
			}
		});
		
		tv_cancel_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopW();
			}
		});
		
//		滑动到底部时加载下一页
		lv_content.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				hideOnScroll.onScrollStateChanged(view, scrollState);
				if(totalPages>pageNo){
					// The header takes position 0, so the last data row sits at position
					// list.size(); e.g. with 10 rows loaded, reaching position 10 while idle asks
					// for the next page, but only while pages remain.
					if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==adapterVotingProject.getList().size()){
						// pageNo is advanced before the request; the comment task steps it back
						// when that page fails.
						pageNo++;
						new AsyncSubjectCommentTask().execute();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}

	@Override
	protected void bindData() {
		// The popup must exist before any row callback calls pop.isShowing(), so it is built here
		// before the detail request starts.
		pop = new PopupWindow(view_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		new AsyncSubjectDetailTask().execute();
	}
	
	/**
	 * Fills the header from the detail response and derives the vote percentages from the two
	 * support counts.
	 */
	private void setSubjectDetail (ModelSubjectDetail modelSubjectDetail){
		tv_comments_count.setText(modelSubjectDetail.getTotalCommentNum()+"跟帖");
		tv_title.setText(modelSubjectDetail.getTitle());
		tv_company.setText(modelSubjectDetail.getAuthor());
		tv_date.setText(modelSubjectDetail.getTime());
		tv_page_view.setText("浏览"+modelSubjectDetail.getPageview());
		content.setText(modelSubjectDetail.getContent());
		tv_reb.setText(modelSubjectDetail.getRedViewpoint());
		tv_blue.setText(modelSubjectDetail.getBlueViewpoint());
		updateVotingResult(modelSubjectDetail.getRedSupportNum(),modelSubjectDetail.getBlueSupportNum());
	}
//	更新投票数据，设置百分比，更新进度条
	private boolean updateVotingResult (int red,int blue){
		tv_red_count.setText(red+"");
		tv_blue_count.setText(blue+"");
		// With no votes, 0f/0f is NaN and the int cast gives 0. Example: red 3, blue 1 gives 0.75
		// so 75%; red 1, blue 2 gives 33.33 so 33%.
		int percentRed = (int)(((float)red/(float)(red+blue))*100);
		int percentBlue;
		// Blue takes the remainder so the two percentages add up to 100 (e.g. 33 and 67); with no
		// blue votes it is 0, and red's share is then 100 unless red is 0 too.
		if(blue>0){
			percentBlue = 100-percentRed;
		}else {
			percentBlue = 0;
		}
		tv_percent_red.setText(percentRed+"%");
		tv_percent_blue.setText(percentBlue+"%");
		// When both percentages are 0 (no votes at all) the bar is centred at 50 instead of
		// showing all blue.
		pgb_support_percent.setProgress(percentRed==0&&percentBlue==0?50:percentRed);
		return true;
	}
	
	private void showEditText(){
		// Opening the bar clears earlier text so a reply never starts with a previous draft.
		et_comment.setText("");
		ll_edit_comment.setVisibility(View.VISIBLE);
		et_comment.setFocusable(true);
		et_comment.requestFocus();
		// The keyboard is requested 100 ms later from a Timer thread, after the bar is visible and
		// the field has focus.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);  
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);
	}
	
	private void hideEditText(){
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the keyboard is hidden; the edit bar keeps its visibility and commitType keeps its
		// target.
		im.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
	}
	
	private void hidePopW(){
		// Dismissing also resets commitType to 1, so after a delete or cancel the edit bar posts a
		// new viewpoint again.
		pop.dismiss();
		commitType = 1;
		android.view.WindowManager.LayoutParams lp2 = this.getWindow().getAttributes();
		lp2.alpha = 1f;
		this.getWindow().setAttributes(lp2);
		lv_content.setEnabled(true);
	}
	
	/**
	 * Dims the window to half opacity and disables the list while the delete popup is open;
	 * hidePopW undoes both and sets the edit bar back to posting viewpoints. The isShowing()
	 * checks in the callbacks keep a second press from replacing the selected target while it is
	 * open.
	 */
	private void showPopW(){
		pop.setFocusable(false);  
        pop.setOutsideTouchable(false);  
        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.5f;
		this.getWindow().setAttributes(lp);
        pop.setBackgroundDrawable(new BitmapDrawable());  
		pop.setAnimationStyle(R.style.mydata_popupwindow);
		pop.update();
		pop.showAtLocation((View) findViewById(R.id.lv_content), Gravity.BOTTOM, 0, 0);
		lv_content.setEnabled(false);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
//		返回键隐藏键盘
		if(keyCode==KeyEvent.KEYCODE_BACK){
			hideEditText();
		}
		// The back key first hides the keyboard and then gets its normal handling, so it still
		// leaves the screen.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void executonCommentClick(View v) {
		// Type 2 posts a comment under the tapped viewpoint; the row carries its CommentList in
		// tag_first and its list position in tag_second.
		commitType = 2;
		commentList = (CommentList) v.getTag(R.id.tag_first);
		listItemPosition = (int) v.getTag(R.id.tag_second);
		viewpointUuid = commentList.getViewPointUuid();
		showEditText();
	}
	
	@Override
	public void executonCommentItemClick(View v, int position) {
		// Type 3 replies to one comment: the comment's uuid and its author's uuid are stored so
		// the request can name both and the reply can be placed right after it.
		commitType = 3;
		commentList = (CommentList) v.getTag(R.id.tag_first);
		listItemPosition = (int) v.getTag(R.id.tag_second);
		positionInComment = position;
		viewpointUuid = commentList.getViewPointUuid();
		commentUuid = commentList.getCommentList().get(positionInComment).getUuid();
		objectUserUuid = commentList.getCommentList().get(positionInComment).getCommentUserUuid();
		showEditText();
	}
	
	@Override
	public void executonCommentItemLongClick(View v, int position) {
		// A long press on a comment selects it for deletion as type 2, which sends commentUuid;
		// the check keeps a second press from changing the target while the popup is open.
		if(!pop.isShowing()){
			commitType = 2;
			commentList = (CommentList) v.getTag(R.id.tag_first);
			listItemPosition = (int) v.getTag(R.id.tag_second);
			positionInComment = position;
			viewpointUuid = commentList.getViewPointUuid();
			commentUuid = commentList.getCommentList().get(positionInComment).getUuid();
			showPopW();
		}
	}
	
	/**
	 * Liking needs only the viewpoint and its row; the praise task decides from the server's
	 * message whether to add or remove one like.
	 */
	@Override
	public void executonZanClick(View v) {
		commentList = (CommentList) v.getTag(R.id.tag_first);
		listItemPosition = (int) v.getTag(R.id.tag_second);
		viewpointUuid = commentList.getViewPointUuid();
//		---------------------点赞接口回调-----------------------
		new AsyncSubjectPraiseTask().execute();
	}

	@Override
	public void executonDeleteClick(View v,int posi) {
		if(!pop.isShowing()){
			// Type 1 here means deleting a whole viewpoint, which removes its row from the list on
			// success.
			commitType = 1;
			commentList = (CommentList) v.getTag(R.id.tag_first);
			listItemPosition = (int) v.getTag(R.id.tag_second);
			viewpointUuid = commentList.getViewPointUuid();
			showPopW();
		}
	}

	@Override
	public int secondaryAction(int flag) {
		// Always answers 0 whatever flag it gets.
		return 0;
	}
	
	@Override
	public void executOpenMyHomePage(View v) {
		commentList = (CommentList) v.getTag(R.id.tag_first);
		// Opens the profile of the viewpoint's author, passing that author's uuid and display
		// name, only when the tapped view carries a CommentList.
		if (commentList != null) {
			Intent intent = new Intent(mContext,ActivityMineHomePage.class);
			intent.putExtra(PublicData.userUuid, commentList.getViewPointUserUuid());
			intent.putExtra("truename", commentList.getViewPointTruename());
			openActivity(intent);
		}
	}
//---------------------------------------------联网任务------------------------------------------------
	
	private final class AsyncDeletePraiseTask extends AsyncTask<Void, Void, String> {
		/**
		 * On success takes one like off the targeted viewpoint and clears Praised; a failed
		 * request or parse leaves the list as it is.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("uuid", pref.getString("uuid", "")); 
				map.put("ticket", pref.getString("ticket", "")); 
				map.put("viewpointUuid", viewpointUuid);
				
				// Each task turns its map into form pairs in HashMap order; any exception while
				// posting leaves result null, which onPostExecute reports as a failed connection.
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.subject_deletePraise), paramsPairs);
				Log.i("yafend", "删除点赞返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
					// As in every task here, code 1000 is success, 1001 shows the server's
					// message, and 1004 changes nothing.
					if (modelResultInt.getCode() == 1000) {//取消点赞成功将点赞数减一
						Praised = false;
						int count = adapterVotingProject.getList().get(listItemPosition).getPraiseNum();
						adapterVotingProject.getList().get(listItemPosition).setPraiseNum(count-1);
						adapterVotingProject.notifyDataSetChanged();
						showMsg(modelResultInt.getMessage());
					} else if (modelResultInt.getCode() == 1001) {
						showMsg(modelResultInt.getMessage());
					} else if (modelResultInt.getCode() == 1004) {
					}
				} else {
					showMsg("链接服务器失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Toggles the like on one viewpoint; the same request both adds and removes a like.
	 */
	private final class AsyncSubjectPraiseTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("uuid", pref.getString("uuid", "")); 
				map.put("ticket", pref.getString("ticket", "")); 
				map.put("subjectUuid", subjectUuid);
				map.put("viewpointUuid", viewpointUuid);
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.subject_praise), paramsPairs);
				Log.i("yafend", "点赞返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
					if (modelResultInt.getCode() == 1000) {
						int count = adapterVotingProject.getList().get(listItemPosition).getPraiseNum();
						// The server's message tells which way the toggle went, so the local count
						// goes up or down by one; any other message leaves the count unchanged but
						// still refreshes the list and shows the message.
						if("点赞成功".equals(modelResultInt.getMessage())){
							adapterVotingProject.getList().get(listItemPosition).setPraiseNum(count+1);
						}else if("取消点赞".equals(modelResultInt.getMessage())){
							adapterVotingProject.getList().get(listItemPosition).setPraiseNum(count-1);
						}
						adapterVotingProject.notifyDataSetChanged();
						showMsg(modelResultInt.getMessage());
					} else if (modelResultInt.getCode() == 1001) {
						showMsg(modelResultInt.getMessage());
					} else if (modelResultInt.getCode() == 1004) {
					}
				} else {
					showMsg("链接服务器失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends viewpointUuid for type 1 or commentUuid for type 2, reading commitType as left by the
	 * callback that opened the popup.
	 */
	private final class AsyncDeleteCommentTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("uuid", pref.getString("uuid", "")); 
				map.put("ticket", pref.getString("ticket", "")); 
				if(commitType==1){
					map.put("viewpointUuid", viewpointUuid);
				}
				if(commitType==2){
					map.put("commentUuid", commentUuid);
				}
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.subject_deleteComment), paramsPairs);
				Log.i("yafend", "删除评论返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelResultInt modelResultInt = JsonUtil.parseJson(result, ModelResultInt.class);
					// On success the row or comment is removed by the stored index instead of
					// reloading the page, so the indices must still match the adapter's list.
					if (modelResultInt.getCode() == 1000) {
						showMsg(modelResultInt.getMessage());
						if(commitType==1){
							List<CommentList> list = adapterVotingProject.getList();
							list.remove(listItemPosition);
						}else {
							List<CommentList.SubCommentList> commentList = adapterVotingProject.getList().get(listItemPosition).getCommentList();
							commentList.remove(positionInComment);
						}
						adapterVotingProject.notifyDataSetChanged();
					} else if (modelResultInt.getCode() == 1001) {
						showMsg(modelResultInt.getMessage());
					} else if (modelResultInt.getCode() == 1004) {
					}
				} else {
					showMsg("链接服务器失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The popup is closed whatever the outcome, including a failed request, which also
			// restores the window and resets commitType to 1.
			hidePopW();
		}
	}
	
	/**
	 * Posts a new viewpoint (type 1), a comment on a viewpoint (type 2) or a reply to a comment
	 * (type 3); the content is emoji-encoded before sending.
	 */
	private final class AsyncAddCommentTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("uuid", pref.getString("uuid", "")); 
				map.put("ticket", pref.getString("ticket", "")); 
				map.put("subjectUuid", subjectUuid);
				// The field set depends on the type: a viewpoint names its side; comments and
				// replies name the viewpoint; a reply also names the comment and the user it
				// answers.
				if(commitType==1){
					map.put("whichViewpoint", whichViewpoint+"");
				}
				if(commitType==2||commitType==3){
					map.put("viewpointUuid", viewpointUuid);
				}
				if(commitType==3){
					map.put("commentUuid", commentUuid);
				}
				if(commitType==3){
					map.put("objectUserUuid", objectUserUuid);
				}
				//----------------emoji转码-----------------
				map.put("content",EmojiParser.emojiText(commentContent));
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.subject_comment), paramsPairs);
				Log.i("yafend", "发表观点返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelAddComment modelAddComment = JsonUtil.parseJson(result, ModelAddComment.class);
					if (modelAddComment.getCode() == 1000) {
						et_comment.setText("");
						// A new viewpoint reloads page 1, which builds a fresh adapter; comments
						// are added locally so the list keeps its scroll position.
						if(commitType==1){
							pageNo = 1;
							new AsyncSubjectCommentTask().execute();
						}else {
//							添加评论项
							CommentList.SubCommentList subCommentList = (new CommentList()).new SubCommentList();
							subCommentList.setUuid(modelAddComment.getUuid());
							subCommentList.setCommentTruename(pref.getString("truename", "我"));
							subCommentList.setCommentUserUuid(pref.getString("uuid", ""));
							subCommentList.setCommentContent(commentContent);
							
							List<CommentList.SubCommentList> commentList = adapterVotingProject.getList().get(listItemPosition).getCommentList();
							// A viewpoint with no comments yet may have a null list, so one is
							// created and attached before adding.
							if(commentList==null){
								commentList = new ArrayList<CommentList.SubCommentList>();
								adapterVotingProject.getList().get(listItemPosition).setCommentList(commentList);
							}
							// A comment goes to the end; a reply goes right after the comment it
							// answers and records that comment's author as its target, e.g.
							// replying to index 2 inserts at index 3.
							if(commitType==2){
								commentList.add(subCommentList);
							}else if (commitType==3) {
								subCommentList.setBackTruename(commentList.get(positionInComment).getCommentTruename());
								commentList.add(positionInComment+1, subCommentList);
							}
							// Resets to posting viewpoints only on a successful comment or reply;
							// otherwise the reply target stays set for another try.
							commitType = 1;
						}
						adapterVotingProject.notifyDataSetChanged();
					} else if (modelAddComment.getCode() == 1004) {
					}
				} else {
					showMsg("链接服务器失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private final class AsyncSubjectVotingTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("uuid", pref.getString("uuid", "")); 
				map.put("ticket", pref.getString("ticket", "")); 
				map.put("subjectUuid", subjectUuid);
				// whichViewpoint is 1 for red or 2 for blue, as set by the button that started the
				// vote.
				map.put("whichViewpoint", whichViewpoint+"");
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.subject_vote), paramsPairs);
				Log.i("yafend", "投票返回：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelubjectVoting modelubjectVoting = JsonUtil.parseJson(result, ModelubjectVoting.class);
					if (modelubjectVoting.getCode() == 1000) {
						// votedStatu changes only on success, so voting again is blocked and
						// posting a viewpoint is allowed; the header shows the server's new
						// counts.
						votedStatu = whichViewpoint;
						updateVotingResult(modelubjectVoting.getRedSupportNum(),modelubjectVoting.getBlueSupportNum());
					} else if (modelubjectVoting.getCode() == 1004) {
					}else if (modelubjectVoting.getCode() == 1001) {
						showMsg(modelubjectVoting.getMessage());
					}
				} else {
					showMsg("链接服务器失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Converts encoded emoji in every viewpoint and its comments in place; an item without a
	 * comment list has only its viewpoint converted. Any exception ends the pass: earlier items
	 * keep their converted text and the rest stay as received.
	 */
	private List<CommentList> emojiDataChange (List<CommentList> list){
		try {
			for (int i = 0; i < list.size(); i++) {
				String viewPointContent =list.get(i).getViewPointContent();
				list.get(i).setViewPointContent(EmojiParser.demojizedText(viewPointContent));
				int commentCount = list.get(i).getCommentList()==null ? 0 : list.get(i).getCommentList().size();
				for (int j = 0; j < commentCount; j++) {
					String content = list.get(i).getCommentList().get(j).getCommentContent();
					list.get(i).getCommentList().get(j).setCommentContent(EmojiParser.demojizedText(content));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Loads one page of viewpoints with their comments for the current pageNo; page 1 replaces the
	 * adapter and later pages are appended.
	 */
	private final class AsyncSubjectCommentTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("uuid", pref.getString("uuid", "")); 
				map.put("ticket", pref.getString("ticket", "")); 
				map.put("subjectUuid", subjectUuid);
				// pageNo is read when the task runs, so callers set or advance it before
				// execute().
				map.put("pageNo", pageNo+"");
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.subject_commentList), paramsPairs);
				Log.i("yafend", "专题评论列表：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelCommentList modelCommentList = JsonUtil.parseJson(result, ModelCommentList.class);
//					emoji解析
					modelCommentList.setList(emojiDataChange(modelCommentList.getList()));
					// Emoji decoding runs before the code is checked, so the list is converted
					// even when the code is not 1000.
					if (modelCommentList.getCode() == 1000) {
						// totalPages is taken only from page 1, and the paging listener compares
						// it with pageNo to decide whether to load more.
						if(pageNo==1){
							totalPages = modelCommentList.getTotalPages();
							adapterVotingProject = new AdapterVotingProject(ActivityVotingProject.this,modelCommentList.getList(),ActivityVotingProject.this);
							lv_content.setAdapter(adapterVotingProject);
						}else {
							// Later pages are appended; the adapter's list is the one the
							// index-based edits and deletes work on.
							adapterVotingProject.addList(modelCommentList.getList());
							adapterVotingProject.notifyDataSetChanged();
						}
					} else if (modelCommentList.getCode() == 1004) {
					}
				} else {
					// An empty adapter is installed when a failed load finds none, so the list
					// callbacks have one to read from. A failed later page keeps the rows shown and
					// is asked for again at the next scroll to the end.
					if(adapterVotingProject==null){
						List<CommentList> list = new ArrayList<CommentList>();
						adapterVotingProject = new AdapterVotingProject(ActivityVotingProject.this,list,ActivityVotingProject.this);
						lv_content.setAdapter(adapterVotingProject);
					}else if(pageNo>1){
						pageNo--;
					}
					showMsg("链接服务器失败！");
				}
			} catch (Exception e) {
				// A parse or UI exception is handled like a missing response, without the failure
				// message.
				if(adapterVotingProject==null){
					List<CommentList> list = new ArrayList<CommentList>();
					adapterVotingProject = new AdapterVotingProject(ActivityVotingProject.this,list,ActivityVotingProject.this);
					lv_content.setAdapter(adapterVotingProject);
				}else if(pageNo>1){
					pageNo--;
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the topic itself; only a successful answer fills the header, sets the vote state and
	 * starts the first comment page.
	 */
	private final class AsyncSubjectDetailTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>(); 
				map.put("uuid", pref.getString("uuid", "")); 
				map.put("ticket", pref.getString("ticket", "")); 
				map.put("subjectUuid", subjectUuid);
				
				List<NameValuePair> paramsPairs = new ArrayList<NameValuePair>();
				if (map != null && !map.isEmpty()) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						paramsPairs.add(new BasicNameValuePair(entry.getKey(),
								entry.getValue()));
					}
				}
				result = SimpleClient.doPost(getString(R.string.subject_detail), paramsPairs);
				Log.i("yafend", "专题详情：" + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					ModelSubjectDetail modelSubjectDetail = JsonUtil.parseJson(result, ModelSubjectDetail.class);
					if (modelSubjectDetail.getCode() == 1000) {
						// votedStatu must be set before the header and list appear, since the vote
						// buttons and the commit check read it.
						votedStatu = modelSubjectDetail.getVotedStatu();
						setSubjectDetail(modelSubjectDetail);
						// The comment list is requested only after the detail succeeds, so the
						// header is filled before the list rows arrive.
						new AsyncSubjectCommentTask().execute();
					} else if (modelSubjectDetail.getCode() == 1004) {
					}
				} else {
					showMsg("链接服务器失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
