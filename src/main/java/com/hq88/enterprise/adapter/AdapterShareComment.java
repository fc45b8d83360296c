/*
 * Shows comments on a shared course as rows with an avatar, username, time and emoji-capable
 * content. Tapping an avatar opens ActivityMineHomePage for the commenter. The class keeps its own
 * ImageLoader reference and display options instead of using the inherited ones. The context must
 * be a FragmentActivity.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.CircleImageView;
import com.hq88.enterprise.diyview.emoji.EmojiTextView;
import com.hq88.enterprise.model.bean.CourseShareComment;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 课程分享评论
 * */
public class AdapterShareComment extends AdapterBase{
	
	private Context pContext; // 上下文
	/**
	 * Holds the library's process-wide singleton; the library must be initialised before
	 * displayImage is called.
	 */
	private ImageLoader imageLoader;
	/**
	 * This private field hides the inherited options. It sets no bitmap config or scale type, so
	 * the library defaults apply.
	 */
	private DisplayImageOptions options;
	
	public AdapterShareComment(Context pContext, List pList) {
		super(pContext, pList);
		this.pContext = pContext;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.head_default_big)
		.showImageOnFail(R.drawable.head_default_big)
		.cacheInMemory(true).cacheOnDisc(true)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// A null parent means the row's root layout params from XML are not applied.
			convertView = getLayoutInflater().inflate(R.layout.adapter_course_share_commnet, null);
			holder.civ_headimage_item = (CircleImageView) convertView.findViewById(R.id.civ_headimage_item);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.tv_commit_time = (TextView) convertView.findViewById(R.id.tv_commit_time);
			holder.tv_comment_content = (EmojiTextView) convertView.findViewById(R.id.tv_comment_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CourseShareComment courseShareComment = (CourseShareComment) getList().get(position);
		// A null entry skips binding, so a recycled row keeps its old content and its old avatar
		// listener.
		if (courseShareComment != null) {
			imageLoader.displayImage(courseShareComment.getImagePath(), holder.civ_headimage_item,
					options);
			holder.tv_username.setText(courseShareComment.getUsername());
			holder.tv_commit_time.setText(courseShareComment.getShareTime());
			holder.tv_comment_content.setMText(courseShareComment.getContent());
			// Rebuilt on every bind so that the tap opens the profile of the commenter now shown.
			holder.civ_headimage_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(pContext,ActivityMineHomePage.class);
					intent.putExtra(PublicData.userUuid, courseShareComment.getShareUserUuid());
					intent.putExtra("truename", courseShareComment.getUsername());
					pContext.startActivity(intent);
					((FragmentActivity) pContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});
		}
		
		return convertView;
	}
	final class Holder {
		CircleImageView civ_headimage_item;
		TextView tv_username;
		TextView tv_commit_time;
		EmojiTextView tv_comment_content;
	}
}
