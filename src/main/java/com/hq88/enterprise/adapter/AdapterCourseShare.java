/*
 * Binds shared posts about a course to rows showing the poster's picture, name, time, text,
 * source, like count and comments, with each post's comments shown in a nested list. Taps are
 * passed on rather than handled: each tappable view is tagged with its post under tag_first and
 * its position under tag_second, and one listener hands the tapped view to the CallBackShare given
 * to the constructor. Posts whose share user id is an empty string show no like or comment count
 * and take no taps. addData appends a page of posts or puts one new post on top, then refreshes
 * the list.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.diyview.MyFriendsCircleListView;
import com.hq88.enterprise.diyview.emoji.EmojiTextView;
import com.hq88.enterprise.model.bean.CourseShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterCourseShare extends AdapterBase<CourseShare> {
	private CallBackShare callBackShare;
	private AdapterShareComment adapterShareComment;
	private List<CourseShare> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;

	/**
	 * Each callback receives only the tapped view, so the receiver reads the post and its position
	 * from that view's tags.
	 */
	public interface CallBackShare {
		void dealZan(View view);

		void dealCommentShare(View view);

		void dealToHomePage(View view);
	}

	private class Holder {
		CircleImageView civ_headimage_item;
		TextView tv_commit_time;
		EmojiTextView tv_share_content;
		TextView tv_address;
		TextView tv_zan;
		LinearLayout ll_comment;
		TextView tv_comment;
		MyFriendsCircleListView lv_share_comment;
		TextView tv_username;
		LinearLayout ll_share_comment;
	}

	public AdapterCourseShare(Context pContext, CallBackShare callBackShare, List<CourseShare> list) {
		super(pContext, list);
		context = pContext;
		this.callBackShare = callBackShare;
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Appends to the end of the current list, so a later page follows the rows already shown.
	 */
	public void addData(List<CourseShare> pList) {
		mList = getList();
		mList.addAll(pList);
		setList(mList);
		this.notifyDataSetChanged();
	}

	/**
	 * Inserts at index 0, so a newly written post shows first and every other row moves down one
	 * position.
	 */
	public void addData(CourseShare pShare) {
		mList = getList();
		mList.add(0, pShare);
		setList(mList);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.course_share_item, null);
			holder = new Holder();
			holder.civ_headimage_item = (CircleImageView) convertView.findViewById(R.id.civ_headimage_item);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_commit_time = (TextView) convertView.findViewById(R.id.tv_commit_time);
			holder.tv_share_content = (EmojiTextView) convertView.findViewById(R.id.tv_share_content);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.lv_share_comment = (MyFriendsCircleListView) convertView.findViewById(R.id.lv_share_comment);
			holder.ll_share_comment = (LinearLayout) convertView.findViewById(R.id.ll_share_comment);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final CourseShare _Info = getList().get(position);
		if (_Info != null) {

			imageLoader.displayImage(_Info.getImagePath(), holder.civ_headimage_item, options);
			holder.tv_username.setText(_Info.getUsername());
			holder.tv_commit_time.setText(_Info.getShareTime());
			holder.tv_share_content.setMText(_Info.getContent());
			String address = _Info.getSourceAddress();
			// A missing or empty source leaves the line blank instead of showing the prefix alone.
			if (null == address || address.length() == 0 || "".equals(address)) {
				holder.tv_address.setText("");
			} else {
				holder.tv_address.setText("来自" + address);
			}
			
			holder.tv_zan.setText(_Info.getSupportNum());
			Drawable mDrawable = null;
			// Only "1" counts as liked and gets the pressed icon with red text; every other value
			// gets the plain icon and the other colour.
			if ("1".equals(_Info.getIsSupport())) {
				mDrawable = context.getResources().getDrawable(R.drawable.btn_zan_press);
				holder.tv_zan.setTextColor(context.getResources().getColor(R.color.app_main_red));
			} else {
				mDrawable = context.getResources().getDrawable(R.drawable.btn_zan);
				holder.tv_zan.setTextColor(context.getResources().getColor(R.color.bg_register_code_color));
			}
			holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);

			// The count text stays empty for a post with no comments instead of showing 0.
			if (_Info.getCommendList().size() == 0) {
				holder.tv_comment.setText("");
			} else {
				holder.tv_comment.setText(_Info.getCommendList().size() + "");
			}
			// The callbacks read these tags, and they are rewritten on every bind so that a
			// recycled row reports its current post and position.
			holder.tv_zan.setTag(R.id.tag_first, _Info);
			holder.tv_zan.setTag(R.id.tag_second, position);

			holder.ll_comment.setTag(R.id.tag_first, _Info);
			holder.ll_comment.setTag(R.id.tag_second, position);

			holder.civ_headimage_item.setTag(R.id.tag_first, _Info);
			holder.civ_headimage_item.setTag(R.id.tag_second, position);

			holder.tv_comment.setTag(position);

			if (_Info.getCommendList() == null || _Info.getCommendList().size() == 0) {
				holder.ll_share_comment.setVisibility(View.GONE);
			} else {
				holder.ll_share_comment.setVisibility(View.VISIBLE);
				// A fresh nested adapter is built on each bind that has comments, and the field
				// keeps only the last one made.
				adapterShareComment = new AdapterShareComment(context, _Info.getCommendList());
				holder.lv_share_comment.setAdapter(adapterShareComment);
			}
		}
		// One listener serves all three views and tells them apart by comparing the tapped view
		// with this row's holder.
		View.OnClickListener myOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == holder.tv_zan) {
					callBackShare.dealZan(v);
				} else if (v == holder.ll_comment) {
					callBackShare.dealCommentShare(v);
				} else if (v == holder.civ_headimage_item) {
					callBackShare.dealToHomePage(v);
				}

			}
		};

		/**
		 * shareUserUuid 为空：不能点击头像，不能赞，不能评论
		 * shareUserUuid 不空：可以点击头像，可以赞，可以评论
		 */
		if ("".equals(_Info.getShareUserUuid())) {
			// Listeners are cleared as well as hidden, because the head picture stays visible and
			// a recycled row would otherwise keep the listener it got for a previous post.
			holder.tv_zan.setVisibility(View.GONE);
			holder.tv_comment.setVisibility(View.GONE);
			
			holder.tv_zan.setOnClickListener(null);
			holder.ll_comment.setOnClickListener(null);
			holder.civ_headimage_item.setOnClickListener(null);
		} else {
			holder.tv_zan.setVisibility(View.VISIBLE);
			holder.tv_comment.setVisibility(View.VISIBLE);
			
			holder.tv_zan.setOnClickListener(myOnClickListener);
			holder.ll_comment.setOnClickListener(myOnClickListener);
			holder.civ_headimage_item.setOnClickListener(myOnClickListener);
		}

		return convertView;
	}
}
