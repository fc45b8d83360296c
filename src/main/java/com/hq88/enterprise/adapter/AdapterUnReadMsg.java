/*
 * Lists unread friend-circle notices: each row shows who acted, what they wrote, when, and the
 * text of the mood it concerns. Views are looked up once per inflated row and kept in a Holder
 * tag, and each bind overwrites all five fields, so recycled rows show no stale data.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.UnReadMsgFriendCirclesItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 学友圈新消息：谁（头像、姓名）在何时对哪条心情说了什么
 */
public class AdapterUnReadMsg extends AdapterBase {

	public AdapterUnReadMsg(Context pContext, List pList) {
		super(pContext, pList);
		// Head pictures fall back to the default head when the address is empty or the load fails,
		// and they are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_un_read_msg, parent, false);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_mood_content = (TextView) convertView.findViewById(R.id.tv_mood_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Items must be non-null UnReadMsgFriendCirclesItem objects, because every field is read
		// directly.
		UnReadMsgFriendCirclesItem item = (UnReadMsgFriendCirclesItem) getItem(position);
		myImageLoader.displayImage(item.getImagePath(), holder.iv_head, options);
		holder.tv_name.setText(item.getTruename());
		holder.tv_content.setText(item.getContent());
		holder.tv_time.setText(item.getCreateTime());
		holder.tv_mood_content.setText(item.getMoodContent());
		return convertView;
	}

	private class Holder {
		ImageView iv_head;
		TextView tv_name, tv_content, tv_time, tv_mood_content;
	}
}
