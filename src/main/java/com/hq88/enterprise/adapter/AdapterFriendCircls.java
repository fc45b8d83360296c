/*
 * Binds a list of study-circle mood posts into feed rows, each showing the author's avatar and
 * name, text that can expand or collapse, either one sized picture or a grid of pictures, a like
 * count with the likers' names, and a comment list. Each bind reads the signed-in user's "uuid"
 * from the "learn" preferences to decide whether the delete button shows and whether the post
 * counts as liked. Every tap is forwarded to the host's CallBack, and the mood and its position
 * travel as view tags because the callbacks receive only the view. The picture-area width is
 * measured once from the first inflated row, cached in AppLearn, and then triggers a full rebind.
 * Binding also changes the model: it fills in missing like and comment lists, recomputes isLove,
 * and appends an empty placeholder reply to long comment lists. addData(List) must run before
 * addData(StudyFriendsCircleMood), because only the list version assigns myList.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.diyview.emoji.EmojiTextView;
import com.hq88.enterprise.model.bean.EnjoyUser;
import com.hq88.enterprise.model.bean.MoodPictuer;
import com.hq88.enterprise.model.bean.MoodReply;
import com.hq88.enterprise.model.bean.StudyFriendsCircleMood;
import com.hq88.enterprise.utility.DensityUtil;
import com.hq88.enterprise.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class AdapterFriendCircls extends AdapterBase<StudyFriendsCircleMood> {

	/**
	 * Replaced with a new picture adapter on every bind of a row that has more than one picture.
	 */
	private AdapterMoodPicture adapterMP;
	/**
	 * Picture list of the row bound most recently; it is shared by all rows, so it is only
	 * meaningful inside one getView call.
	 */
	private List<MoodPictuer> picList;
	private Context mContext;
	private CallBack mCallBack;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions headOptions;
	private AdapterCommentItem adapterCI;
	private PopupWindow pWindow;
	private boolean flag;
	private int mPosition;
	private SharedPreferences pref;
	/**
	 * Width in pixels of the picture area; it stays 0 until the first row has been laid out and
	 * measured.
	 */
	private int picGridViewLength = 0;
	/**
	 * Stays null until addData(List) assigns it the adapter's own list.
	 */
	private List<StudyFriendsCircleMood> myList;

	public AdapterFriendCircls(Context mContext, List<StudyFriendsCircleMood> mList, CallBack mCallBack) {
		super(mContext, mList);
		this.mContext = mContext;
		this.mCallBack = mCallBack;
		imageLoader = ImageLoader.getInstance();

		// Options for post pictures: default_image covers empty, loading and failed loads, and
		// RGB_565 uses two bytes per pixel instead of ARGB_8888's four.
		options = new DisplayImageOptions.Builder() 
		.showImageForEmptyUri(R.drawable.default_image)
		.showImageOnLoading(R.drawable.default_image)
		.showImageOnFail(R.drawable.default_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		
		// Same settings as the post pictures, but with the friend_list_default avatar placeholder.
		headOptions = new DisplayImageOptions.Builder() 
		.showImageForEmptyUri(R.drawable.friend_list_default)
		.showImageOnLoading(R.drawable.friend_list_default)
		.showImageOnFail(R.drawable.friend_list_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();

		// The "learn" preferences hold the signed-in user's "uuid", which is re-read on every bind
		// and inside the comment click handlers.
		pref = mContext.getSharedPreferences("learn", Context.MODE_PRIVATE);
	}
	
	
	/**
	 * Appends a page of moods to the end of the adapter's current list and keeps that same list in
	 * myList for later single inserts.
	 */
	public void addData(List<StudyFriendsCircleMood> pList){
		myList = getList();
		myList.addAll(pList);
		setList(myList);
		notifyDataSetChanged();
	}
	
	/**
	 * Puts a new mood at the top, so the newest post shows first; this uses myList, which is null
	 * until addData(List) has run.
	 */
	public void addData(StudyFriendsCircleMood studyFriendsCircleMood){
		myList.add(0,studyFriendsCircleMood);
		setList(myList);
		notifyDataSetChanged();
	}



	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		mPosition = position;
		final Holder holder;
		final StudyFriendsCircleMood studyFriendsCircleMood = getList().get(position);
		// Views are inflated and looked up only when there is no recycled row; recycled rows reuse
		// the Holder stored in the tag.
		if(convertView==null){
			convertView = mLayoutInflater.inflate(R.layout.adaptet_friend_circls, null);
			holder = new Holder();
			holder.civ_headimage_item = (CircleImageView) convertView.findViewById(R.id.civ_headimage_item);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_sign = (EmojiTextView) convertView.findViewById(R.id.tv_sign);
			holder.tv_commit_time = (TextView) convertView.findViewById(R.id.tv_commit_time);
			holder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_like_username = (TextView) convertView.findViewById(R.id.tv_like_username);
			holder.lv_comment = (ListView) convertView.findViewById(R.id.lv_comment);
			holder.iv_divider = convertView.findViewById(R.id.iv_divider);
			holder.ll_like_and_comment = (LinearLayout) convertView.findViewById(R.id.ll_like_and_comment);
			holder.tv_zhankai = (TextView) convertView.findViewById(R.id.tv_zhankai);
			holder.tv_shouqi = (TextView) convertView.findViewById(R.id.tv_shouqi);
			holder.rl_image = (RelativeLayout) convertView.findViewById(R.id.rl_image);
			holder.iv_one_image = (ImageView) convertView.findViewById(R.id.iv_one_image);
			holder.gv_more_image = (GridView) convertView.findViewById(R.id.gv_more_image);
			holder.ll_content_root = (LinearLayout) convertView.findViewById(R.id.ll_content_root);
			holder.ll_iv_one_image = (LinearLayout) convertView.findViewById(R.id.ll_iv_one_image);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_no_mood = (TextView) convertView.findViewById(R.id.tv_no_mood);

			holder.ll_like_username = (LinearLayout) convertView.findViewById(R.id.ll_like_username);
			holder.ll_to_comment = (LinearLayout) convertView.findViewById(R.id.ll_to_comment);

			holder.iv_like_and_comment = (ImageView) convertView.findViewById(R.id.iv_like_and_comment);
			holder.ll_root = (LinearLayout) convertView.findViewById(R.id.ll_root);
			// The measured width is kept in AppLearn, so rows inflated later skip the measurement.
			picGridViewLength = AppLearn.getInstance().getPicGridViewLength();

			// The width is unknown before layout, so a Runnable posted to the view reads it
			// afterwards as ll_root's width minus 74 dp. For example, a 1080 px root with 74 dp
			// equal to 222 px gives 858.
			if(picGridViewLength==0){
				holder.tv_sign.post(new Runnable() {

					@Override
					public void run() {
						picGridViewLength = holder.ll_root.getWidth()-DensityUtil.dip2px(mContext, 74);
						AppLearn.getInstance().setPicGridViewLength(picGridViewLength);
						// Rows bound before this measurement got a zero-width image area.
						notifyDataSetChanged();
					}
				});
			}



			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		try {

			// A mood whose uuid is "no_more" is an end-of-list marker, and its row only shows
			// tv_no_mood; every other view keeps whatever a previous bind left in it.
			if("no_more".equals(studyFriendsCircleMood.getUuid())){
				holder.tv_no_mood.setVisibility(View.VISIBLE);
			}else{
				holder.tv_no_mood.setVisibility(View.GONE);

				// Before the width is measured this gives the picture area a width of 0, and the
				// rebind that the measurement triggers corrects it.
				LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(picGridViewLength,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.rl_image.setLayoutParams(llparams);

				holder.civ_headimage_item.setTag(studyFriendsCircleMood.getImagePath());
				if(holder.civ_headimage_item.getTag()!=null && holder.civ_headimage_item.getTag().equals(studyFriendsCircleMood.getImagePath())){
					imageLoader.displayImage(studyFriendsCircleMood.getImagePath(), holder.civ_headimage_item, headOptions);
				}


				holder.tv_username.setText(studyFriendsCircleMood.getTruename());
				// Expanded moods allow up to 100 lines. After layout the line count decides what
				// shows: more than 9 lines shows the collapse button, and more than 30 also marks
				// the text as long for executonShouqi.
				if(studyFriendsCircleMood.isShowAll){
					holder.tv_sign.setMaxLines(100);

					holder.tv_sign.post(new Runnable() {

						@Override
						public void run() {
							int lineCount = holder.tv_sign.getLineCount();
							if(lineCount>9){
								holder.tv_shouqi.setVisibility(View.VISIBLE);
								holder.tv_zhankai.setVisibility(View.GONE);

								if(lineCount>30){
									holder.isLongSign = true;
								}else{
									holder.isLongSign = false;
								}
							}else{
								holder.tv_shouqi.setVisibility(View.GONE);
								holder.tv_zhankai.setVisibility(View.GONE);
							}
						}
					});


				}else{
					// Collapsed moods are cut to 9 lines, and the expand button appears only when
					// the text has more than 9 lines. The posted checks run after setMText below,
					// so they measure the new content.
					holder.tv_sign.setMaxLines(9);

					holder.tv_sign.post(new Runnable() {

						@Override
						public void run() {
							int lineCount = holder.tv_sign.getLineCount();
							if(lineCount>9){
								holder.tv_shouqi.setVisibility(View.GONE);
								holder.tv_zhankai.setVisibility(View.VISIBLE);

								if(lineCount>30){
									holder.isLongSign = true;
								}else{
									holder.isLongSign = false;
								}
							}else{
								holder.tv_shouqi.setVisibility(View.GONE);
								holder.tv_zhankai.setVisibility(View.GONE);
							}
						}
					});



				}

				if(!StringUtils.isEmpty(studyFriendsCircleMood.getContent())){
					holder.tv_sign.setVisibility(View.VISIBLE);
					holder.tv_sign.setMText(studyFriendsCircleMood.getContent());
				}else{
					holder.tv_sign.setVisibility(View.GONE);
				}
				holder.tv_commit_time.setText(studyFriendsCircleMood.getCreateTime());

				picList = studyFriendsCircleMood.getPicList();




				// The picture area is hidden when there are no pictures; its width was already set
				// above.
				if(picList==null || picList.size()==0){
					holder.rl_image.setVisibility(View.GONE);
				}else{
					holder.rl_image.setVisibility(View.VISIBLE);
				}


				// Picture sizes arrive as strings, and an empty string falls back to 400 by 500. A
				// non-numeric value makes parseInt throw, and the outer catch then leaves the rest
				// of the row unbound.
				if(picList!=null&&picList.size()==1){

					int picWidth = 0;
					if("".equals(picList.get(0).getPicWidth())){
						picWidth = 400;
					}else{
						picWidth = Integer.parseInt(picList.get(0).getPicWidth());
					}
					int picHeight = 0;
					if("".equals(picList.get(0).getPicHeight())){
						picHeight = 500;
					}else{
						picHeight = Integer.parseInt(picList.get(0).getPicHeight());
					}


					// A single picture is scaled so that its longer side is at most two thirds of
					// the picture area, keeping the aspect ratio with integer division. With a
					// width of 858 the limit is 572: 1200x800 becomes 572x381, 300x600 becomes
					// 286x572, and 200x100 stays 200x100. Before measurement the limit is 0, so
					// the picture gets 0x0.
					int maxLeangth = picGridViewLength*2/3;//计算图片的最大显示宽高
					int realWidth = 0;//实际显示的宽
					int realHight = 0;//实际显示的高

					if(picWidth>=picHeight){
						//显示宽度按照最大长度显示
						if(picWidth>=maxLeangth){
							realWidth = maxLeangth;
							realHight = realWidth*picHeight/picWidth;
						}else{
							realWidth = picWidth;
							realHight = realWidth*picHeight/picWidth;
						}
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth
								, realHight);
						holder.iv_one_image.setLayoutParams(params);

					}else{
						//显示高度按照最大长度显示
						if(picHeight>=maxLeangth){
							realHight = maxLeangth;
							realWidth = picWidth*realHight/picHeight;
						}else{
							realHight = picHeight;
							realWidth = picWidth*realHight/picHeight;
						}
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth
								, realHight);
						holder.iv_one_image.setLayoutParams(params);
					}

					holder.iv_one_image.setVisibility(View.VISIBLE);
					holder.gv_more_image.setVisibility(View.GONE);

					String path = picList.get(0).getSmallPicPath();
					imageLoader.displayImage(path, holder.iv_one_image, options);
				}else if(picList!=null&&picList.size()>1){
					holder.iv_one_image.setVisibility(View.GONE);
					holder.gv_more_image.setVisibility(View.VISIBLE);
					adapterMP = new AdapterMoodPicture(mContext, picList);
					holder.gv_more_image.setAdapter(adapterMP);

				}
				// A mood that arrives without a like or comment list gets an empty one, so the row
				// and the page's like and comment handlers see the same list.
				if(studyFriendsCircleMood.getEnjoyList()==null){
					studyFriendsCircleMood.setEnjoyList(new ArrayList<EnjoyUser>());
				}
				if(studyFriendsCircleMood.getCommendList()==null){
					studyFriendsCircleMood.setCommendList(new ArrayList<MoodReply>());
				}
				final List<EnjoyUser> enjoyList = studyFriendsCircleMood.getEnjoyList();
				final List<MoodReply> moodReply = studyFriendsCircleMood.getCommendList();
				// By this point both lists are non-null. The like-and-comment box and its arrow
				// are hidden only when there are no likes and no comments.
				if(enjoyList.size()==0||enjoyList==null){
					if(moodReply.size()==0||moodReply==null){
						holder.ll_like_and_comment.setVisibility(View.GONE);
						holder.iv_like_and_comment.setVisibility(View.GONE);
					}else{
						holder.ll_like_and_comment.setVisibility(View.VISIBLE);
						holder.iv_like_and_comment.setVisibility(View.VISIBLE);
					}
				}else{
					holder.ll_like_and_comment.setVisibility(View.VISIBLE);
					holder.iv_like_and_comment.setVisibility(View.VISIBLE);
				}


				// Likes alone show only the names row, comments alone show only the comment list,
				// and both together also show the divider between them. When both are empty the
				// children are left as they were, because their box is hidden.
				if(moodReply.size()==0||moodReply==null){
					if(enjoyList.size()==0||enjoyList==null){
					}else{
						holder.iv_divider.setVisibility(View.GONE);
						holder.lv_comment.setVisibility(View.GONE);
						holder.ll_like_username.setVisibility(View.VISIBLE);
					}
				}else{
					if(enjoyList.size()==0||enjoyList==null){
						holder.ll_like_username.setVisibility(View.GONE);
						holder.iv_divider.setVisibility(View.GONE);
						holder.lv_comment.setVisibility(View.VISIBLE);
					}else{
						holder.ll_like_username.setVisibility(View.VISIBLE);
						holder.iv_divider.setVisibility(View.VISIBLE);
						holder.lv_comment.setVisibility(View.VISIBLE);
					}
				}

				// An empty uuid is used when none is stored, so the user matches no liker and no
				// author.
				String myUuid = pref.getString("uuid", "");

				// isLove is recomputed on every bind by scanning for the user's uuid, stopping at
				// the first match; any click-time change is replaced by what the list holds.
				if(enjoyList.size()!=0){
					for(int i=0;i<enjoyList.size();i++){
						if(myUuid.equals(enjoyList.get(i).getUserUuid())){
							studyFriendsCircleMood.isLove = true;
							break;
						}else{
							studyFriendsCircleMood.isLove = false;
						}
					}
				}else{
					studyFriendsCircleMood.isLove = false;
				}

				// A liked post shows the pressed icon with a red count. Otherwise the icon and
				// count are grey, and the count is blank when there are no likes.
				if(studyFriendsCircleMood.isLove){
					holder.tv_like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_zan_press,0,0,0);
					holder.tv_like.setText(enjoyList.size()+"");
					holder.tv_like.setTextColor(mContext.getResources().getColor(R.color.app_main_red));
				}else{
					holder.tv_like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_zan,0,0,0);
					holder.tv_like.setTextColor(mContext.getResources().getColor(R.color.app_main_time_gary));
					if(enjoyList.size()==0){
						holder.tv_like.setText("");
					}else{
						holder.tv_like.setText(enjoyList.size()+"");
					}
				}


				// Liker names are joined with "、" and no trailing separator, for example "A、B、C".
				// The text is not cleared when there are no likes, but the names row is hidden in
				// that case.
				StringBuffer allNameLike = new StringBuffer();
				if(enjoyList.size()!=0){
					for(int i=0;i<enjoyList.size();i++){
						allNameLike.append(enjoyList.get(i).getTruename());
						if(i!=enjoyList.size()-1){
							allNameLike.append("、");
						}
					}
					holder.tv_like_username.setText(allNameLike);
				}


				// Only the author of the mood sees the delete button.
				if(myUuid.equals(studyFriendsCircleMood.getUserUuid())){
					holder.tv_delete.setVisibility(View.VISIBLE);
				}else{
					holder.tv_delete.setVisibility(View.GONE);
				}

				final List<MoodReply> moodList = studyFriendsCircleMood.getCommendList();

				// The count leaves out the placeholder reply added on an earlier bind. For
				// example, 10 replies plus the placeholder give a size of 11, whose last name is
				// "", so 10 is shown.
				if(moodList!=null&&moodList.size()>0){
					// The empty-name placeholder appended below on an earlier bind is not a comment.
					holder.tv_comment.setText((moodList.size()-("".equals(moodList.get(moodList.size()-1).getTruename())?1:0))+"");
				}else{
					holder.tv_comment.setText("");

				}

				// At 10 or more replies an empty-name placeholder is appended to the model's own
				// list. Checking the last name keeps repeated binds from adding a second one.
				if(moodList.size()>=10){
					if(!moodList.get(moodList.size()-1).getTruename().equals("")){
						MoodReply emptyMoodRepyl = new MoodReply();
						emptyMoodRepyl.setContent("");
						emptyMoodRepyl.setTruename("");
						moodList.add(emptyMoodRepyl);
					}
				}

				adapterCI = new AdapterCommentItem(mContext, moodList);
				holder.lv_comment.setAdapter(adapterCI);

				//listview 点击评论事件

				holder.tv_delete.setTag(R.id.tag_first, studyFriendsCircleMood);
				// The callbacks get only the clicked view, so the mood and its position ride on it
				// as tags under tag_first and tag_second.
				holder.tv_delete.setTag(R.id.tag_second, position);
				holder.tv_zhankai.setTag(R.id.tag_first, studyFriendsCircleMood);
				holder.tv_zhankai.setTag(R.id.tag_second, position);
				holder.tv_shouqi.setTag(R.id.tag_first, studyFriendsCircleMood);
				holder.tv_shouqi.setTag(R.id.tag_second, position);
				holder.tv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallBack.executDeleteMoodTask(v);

					}
				});

				// The expand button hands its view, tagged with the mood and position, to
				// executonZhankai.
				holder.tv_zhankai.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallBack.executonZhankai(v);
					}
				});

				// isLongSign is read at click time, so it holds whatever the last posted
				// line-count check stored for this recycled row.
				holder.tv_shouqi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallBack.executonShouqi(v,holder.isLongSign);
					}
				});

				// A grid tap passes the grid and the picture index; the grid's tags, set near the
				// end of this bind, identify the mood.
				holder.gv_more_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

						mCallBack.executonImageGridClick(holder.gv_more_image,position);
					}
				});

				holder.iv_one_image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallBack.executOpenBigPicture(v);

					}
				});

				// A tap on the placeholder row, whose name is empty, does nothing. A tap on the
				// user's own comment goes to the same callback as a long press, and a tap on
				// anyone else's comment starts a reply to that person. Any exception, such as a
				// position outside the list, is swallowed.
				holder.lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						try {


							String userName = moodList.get(position).getTruename();
							String userUuid = moodList.get(position).getUserUuid();
							String commentUuid = moodList.get(position).getUuid();
							if("".equals(userName)){

							}else{
								if(pref.getString("uuid", "").equals(userUuid)){
									mCallBack.executonCommentLongClick(holder.lv_comment,position,commentUuid);
								}else{
									mCallBack.executonCommentClick(holder.lv_comment,position,userName,commentUuid);
								}

							}
						} catch (Exception e) {
						}

					}
				});
				// Long presses act only on the user's own comments. Returning true consumes the
				// event every time, so no item click follows the long press.
				holder.lv_comment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
							long id) {
						if(pref.getString("uuid", "").equals(moodList.get(position).getUserUuid())){
							mCallBack.executonCommentLongClick(holder.lv_comment,position,moodList.get(position).getUuid());
						}
						return true;
					}
				});


				//控制点赞按钮

				holder.tv_like.setOnClickListener(new View.OnClickListener() {
					private int positionX;

					public View.OnClickListener setPositionX(int positionX) {
						this.positionX = positionX;
						return this;
					}


					@Override
					public void onClick(View v) {

						// The like toggle updates the row at once, before executPraise or
						// executPraiseCancel runs, using the list size from bind time. With 3
						// likes and none from the user, a tap shows 4; undoing the user's single
						// like shows a blank. enjoyList itself is not changed here, and flipping
						// isLove makes the next tap reverse the change.
						if(enjoyList==null){

						}else{
							if(studyFriendsCircleMood.isLove){
								if((enjoyList.size()-1)==0){
									holder.tv_like.setText("");
								}else{
									holder.tv_like.setText((enjoyList.size()-1)+"");
								}
								holder.tv_like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_zan,0,0,0);
								holder.tv_like.setTextColor(mContext.getResources().getColor(R.color.app_main_time_gary));
								mCallBack.executPraiseCancel(holder.tv_like,studyFriendsCircleMood.getUuid());
								studyFriendsCircleMood.isLove = false;
							}else{
								holder.tv_like.setText((enjoyList.size()+1)+"");

								holder.tv_like.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.btn_zan_press,0,0,0);
								holder.tv_like.setTextColor(mContext.getResources().getColor(R.color.app_main_red));
								mCallBack.executPraise(holder.tv_like,studyFriendsCircleMood.getUuid());
								studyFriendsCircleMood.isLove = true;
							}
						}
					}
				}.setPositionX(position));




				// The comment button hands its view, tagged with the mood and position, to
				// executPutCommentTask.
				holder.tv_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallBack.executPutCommentTask(v);
					}
				});


				// An avatar tap opens the author's page through its view tags.
				holder.civ_headimage_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mCallBack.executGoToHomePage(v);
					}
				});




				// Both picture views carry the picture list, not the mood, so the picture
				// callbacks can reach every picture in the post.
				holder.gv_more_image.setTag(R.id.tag_first, picList);
				holder.gv_more_image.setTag(R.id.tag_second, position);

				holder.iv_one_image.setTag(R.id.tag_first, picList);
				holder.iv_one_image.setTag(R.id.tag_second, position);

				holder.tv_like.setTag(R.id.tag_first, studyFriendsCircleMood);
				holder.tv_like.setTag(R.id.tag_second, position);	

				holder.lv_comment.setTag(R.id.tag_first, studyFriendsCircleMood);
				holder.lv_comment.setTag(R.id.tag_second, position);

				holder.tv_comment.setTag(R.id.tag_first, studyFriendsCircleMood);
				holder.tv_comment.setTag(R.id.tag_second, position);

				holder.civ_headimage_item.setTag(R.id.tag_first, studyFriendsCircleMood);
				holder.civ_headimage_item.setTag(R.id.tag_second, position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Implemented by the hosting screen. Most methods receive the tapped view, whose tag_first and
	 * tag_second tags hold the mood or picture list and its position.
	 */
	public interface CallBack{
		public void executDeleteMoodTask(View v);//删除说说

		public void executonZhankai(View v);

		/**
		 * isLongSign is true when the expanded text measured more than 30 lines.
		 */
		public void executonShouqi(View v,boolean isLongSign);

		/**
		 * position is the index of the tapped picture within the grid.
		 */
		public void executonImageGridClick(GridView gV,int position);

		public void executOpenBigPicture(View v);

		/**
		 * Called for other users' comments; uuid is the uuid of the tapped comment.
		 */
		public void executonCommentClick(ListView lV,int position,String userName,String uuid);

		/**
		 * Called for the user's own comments, from both a tap and a long press.
		 */
		public void executonCommentLongClick(ListView lV,int position,String commentUuid);

		//点赞 执行接口

		public void executPraise(View view,String uuid);

		public void executPraiseCancel(View view,String uuid);

		//评论 执行接口

		public void executPutCommentTask(View v);

		//去主页
		public void executGoToHomePage(View v);


	}

	/**
	 * View lookups cached per inflated row. isLongSign belongs to the recycled row and is written
	 * by the posted line-count checks.
	 */
	private class Holder{
		CircleImageView civ_headimage_item;
		TextView tv_username;
		EmojiTextView tv_sign;
		TextView tv_commit_time;
		RelativeLayout rl_comment;
		TextView tv_like;
		TextView tv_delete;
		TextView tv_like_username;
		ListView lv_comment;
		View iv_divider;
		LinearLayout ll_like_and_comment;
		TextView tv_zhankai;
		TextView tv_shouqi;
		RelativeLayout rl_image;
		ImageView iv_one_image;
		GridView gv_more_image;
		LinearLayout ll_content_root;
		LinearLayout ll_iv_one_image;
		TextView  tv_comment;
		TextView tv_no_mood;

		LinearLayout ll_like_username;
		LinearLayout ll_to_comment;
		LinearLayout ll_root;

		ImageView iv_like_and_comment;
		boolean isLongSign;


	}

	/**
	 * Returns the row's ll_to_comment height, which is 0 until that view has been laid out.
	 */
	private int pianyiliang(Holder holder){
		return holder.ll_to_comment.getHeight();
	}


}
