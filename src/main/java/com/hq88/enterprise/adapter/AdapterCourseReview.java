/*
 * Binds each message item to a row showing the sender's head picture, a text built from the
 * message, and its time, and makes the whole row open the course detail screen for that message's
 * course. The constructor builds the image options once and getView reuses them for every row, so
 * head pictures show the default image while loading, when missing and on failure. The context
 * passed in supplies colours and starts the detail activity, and it must be a FragmentActivity for
 * the slide transition cast.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.model.bean.MeaasgeList;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 课程点评
 */
public class AdapterCourseReview extends AdapterBase {

	private Context pContext;

	public AdapterCourseReview(Context context, List pList) {
		super(context, pList);
		this.pContext = context;
		
		// Head pictures are decoded as RGB_565, sampled down by whole-number factors, and cached
		// in memory and on disk, so scrolling back to a row does not reload them.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.head_default_big) 
		.showImageOnFail(R.drawable.head_default_big)
		.showImageOnLoading(R.drawable.head_default_big) 
		.cacheInMemory(true) 
		.cacheOnDisc(true) 
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT) 
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup mParent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_course_review, null);

			mHolder.view_myfriend_myHead = (CircleImageView) convertView.findViewById(R.id.view_myfriend_myHead);
			mHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		final MeaasgeList mMeaasgeList = (MeaasgeList) getItem(position);

		// An empty path is passed on too, so the loader shows head_default_big in place of a
		// recycled row's picture.
		myImageLoader.displayImage(mMeaasgeList.getImagePath(), mHolder.view_myfriend_myHead, options);

		// Type "1" shows a reply: the title holds the sender's name and comment, and the second
		// line quotes the course and the shared text; any other type, null included, hides the
		// second line and puts the comment and course name in the title.
		if ("1".equals(mMeaasgeList.getType())) {
			String str = mMeaasgeList.getUserName() + "在[" + mMeaasgeList.getCourseName() + "]回复了我  \"" + mMeaasgeList.getMyShare() + "  \"";

			mHolder.tv_title.setText(mMeaasgeList.getUserName() + ":" + mMeaasgeList.getCommentInfo());
			mHolder.tv_title.setTextColor(pContext.getResources().getColor(R.color.app_main_name_color));
			mHolder.tv_comment.setVisibility(View.VISIBLE);
			mHolder.tv_comment.setText(str);
		} else {
			mHolder.tv_comment.setVisibility(View.GONE);
			String str = mMeaasgeList.getCommentInfo() + "[" + mMeaasgeList.getCourseName() + "]进行了评论。";
			mHolder.tv_title.setText(str);
			mHolder.tv_title.setTextColor(pContext.getResources().getColor(R.color.bg_register_code_color));
		}

		mHolder.tv_time.setText(mMeaasgeList.getCreateTime());

		// A new listener is set on each bind so a recycled row opens the course of the item it now
		// shows, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(pContext, ActivityCourseDetail.class);
				mIntent.putExtra("courseUuid", mMeaasgeList.getCourseUuid());
				mIntent.putExtra("isCompany", mMeaasgeList.getIsCompany());
				mIntent.putExtra("chapterTitle", mMeaasgeList.getCourseName());
				pContext.startActivity(mIntent);
				((FragmentActivity) pContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		return convertView;
	}

	private class Holder {
		CircleImageView view_myfriend_myHead;
		TextView tv_title, tv_comment, tv_time;
	}

}
