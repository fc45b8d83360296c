/*
 * Lists the viewpoints on a debate topic, each with its side, praise count and nested comments,
 * and routes every tap to a CallBack supplied by the screen. getView tags each clickable view with
 * the viewpoint and its row index, so the callbacks can tell which item was tapped. The current
 * user's uuid, read once from preferences, decides which delete actions are offered.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.CommentList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 话题观点列表：每行一条观点（红方或蓝方）及其评论。点击的视图都带 tag_first（该观点）和
 * tag_second（行号），由 CallBack 处理。
 */
public class AdapterVotingProject extends AdapterBase<CommentList> {

	/**
	 * Receives every click, and the listeners call it without a null check.
	 */
	private CallBack callBack;
	/**
	 * Read once at construction, so this adapter does not see a later change to the stored uuid.
	 */
	private String myUuid;

	public AdapterVotingProject(Context pContext, List pList, CallBack callBack) {
		super(pContext, pList);
		this.callBack = callBack;
		myUuid = mContext.getSharedPreferences("learn", Context.MODE_PRIVATE).getString("uuid", "");
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		if (convertView == null) {
			h = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_voting_project, parent, false);
			h.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			h.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			h.tv_side = (TextView) convertView.findViewById(R.id.tv_side);
			h.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			h.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			h.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			h.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			h.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			h.ll_comments = (LinearLayout) convertView.findViewById(R.id.ll_comments);
			// These three listeners are attached only when a row is inflated, and they rely on the
			// view tags, which is why the tags are refreshed on each bind.
			h.iv_head.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { callBack.executOpenMyHomePage(v); }
			});
			h.tv_zan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { callBack.executonZanClick(v); }
			});
			h.tv_comment.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { callBack.executonCommentClick(v); }
			});
			convertView.setTag(h);
		} else {
			h = (Holder) convertView.getTag();
		}
		final CommentList item = getList().get(position);
		// Refreshing both tags on each bind keeps a recycled row's views pointing at the item now
		// shown; tag_second holds the position as an Integer.
		for (View v : new View[] {h.iv_head, h.tv_zan, h.tv_comment, h.tv_delete, h.ll_comments}) {
			v.setTag(R.id.tag_first, item);
			v.setTag(R.id.tag_second, position);
		}
		myImageLoader.displayImage(item.getImagePath(), h.iv_head, options);
		h.tv_name.setText(item.getViewPointTruename());
		// The value 1 marks the red side, and any other value is shown as blue.
		boolean red = item.getWhichViewpoint() == 1;
		h.tv_side.setText(red ? "红方" : "蓝方");
		h.tv_side.setTextColor(red ? 0xFFE53935 : 0xFF1E88E5);
		h.tv_time.setText(item.getCreateTime());
		h.tv_content.setText(item.getViewPointContent());
		h.tv_zan.setText(String.valueOf(item.getPraiseNum()));
		// Only the author may delete a viewpoint.
		h.tv_delete.setVisibility(myUuid.equals(item.getViewPointUserUuid()) ? View.VISIBLE : View.GONE);
		// Unlike the other row listeners, this one is re-created on each bind and passes the
		// position directly.
		h.tv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { callBack.executonDeleteClick(v, position); }
		});
		// Comment views are rebuilt on each bind because a recycled row still holds the previous
		// viewpoint's comments.
		h.ll_comments.removeAllViews();
		List<CommentList.SubCommentList> comments = item.getCommentList();
		// A null comment list counts as empty, which hides the comment block.
		int n = comments == null ? 0 : comments.size();
		h.ll_comments.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < n; i++) {
			final int index = i;
			final CommentList.SubCommentList c = comments.get(i);
			TextView tv = new TextView(mContext);
			tv.setPadding(0, 4, 0, 4);
			// Example: A replying to B with the text hi shows A 回复 B：hi, and without a reply
			// target it shows A：hi.
			tv.setText(c.getCommentTruename()
					+ (c.getBackTruename() == null || c.getBackTruename().length() == 0 ? "" : " 回复 " + c.getBackTruename())
					+ "：" + c.getCommentContent());
			final LinearLayout owner = h.ll_comments;
			tv.setOnClickListener(new View.OnClickListener() {
				// The callback gets the container and the comment index, so it finds the viewpoint
				// through the container's tags.
				public void onClick(View v) { callBack.executonCommentItemClick(owner, index); }
			});
			// Only one's own comments can be deleted with a long press.
			if (myUuid.equals(c.getCommentUserUuid())) {
				tv.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						callBack.executonCommentItemLongClick(owner, index);
						// Returning true consumes the long press, so a normal click does not also
						// fire.
						return true;
					}
				});
			}
			h.ll_comments.addView(tv);
		}
		return convertView;
	}

	/**
	 * Implemented by the hosting screen. Every View it receives carries the tag_first and
	 * tag_second values set in getView.
	 */
	public interface CallBack {
		void executonCommentClick(View v);

		void executonCommentItemClick(View v, int position);

		void executonCommentItemLongClick(View v, int position);

		void executonZanClick(View v);

		void executonDeleteClick(View v, int posi);

		void executOpenMyHomePage(View v);
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name, tv_side, tv_time, tv_content, tv_zan, tv_comment, tv_delete;
		LinearLayout ll_comments;
	}
}
