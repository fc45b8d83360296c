/*
 * Lists friends grouped by first letter, with the list's last entry acting as a count footer
 * rather than a friend. getView decides whether to show a letter header by comparing each row's
 * letter with the row above, and getPositionForSection scans the same rows so an alphabet index
 * can jump to a group.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.SortModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 我的好友：按首字母分组的列表，每组第一行显示字母；最后一项是页脚，其 firstLetter 为好友总数
 */
public class AdapterFriendList extends AdapterBase {

	public AdapterFriendList(Context pContext, List pList) {
		super(pContext, pList);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.friend_list_default)
				.showImageOnFail(R.drawable.friend_list_default)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * @return the first row whose letter starts with section, or -1
	 */
	public int getPositionForSection(int section) {
		// The loop stops before the last entry because that entry is the footer. section is a
		// character code, for example 66 for B, matched against the upper-cased first character of
		// each row's letter.
		for (int i = 0; i < getCount() - 1; i++) {
			if (((SortModel) getItem(i)).getFirstLetter().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_friend_list, parent, false);
			holder.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		SortModel info = (SortModel) getItem(position);
		// Every row sets the visibility of all four views, because a recycled view may have been
		// the footer or a friend row before.
		boolean footer = position == getCount() - 1;
		holder.tv_count.setVisibility(footer ? View.VISIBLE : View.GONE);
		holder.iv_head.setVisibility(footer ? View.GONE : View.VISIBLE);
		holder.tv_name.setVisibility(footer ? View.GONE : View.VISIBLE);
		if (footer) {
			holder.tv_letter.setVisibility(View.GONE);
			holder.tv_count.setText(info.getFirstLetter() + "位好友");
		} else {
			String letter = info.getFirstLetter();
			// A header appears only when this row's letter differs from the previous row's, so the
			// list must already be sorted by letter for each group to stay together.
			boolean first = position == 0 || !letter.equals(((SortModel) getItem(position - 1)).getFirstLetter());
			holder.tv_letter.setVisibility(first ? View.VISIBLE : View.GONE);
			holder.tv_letter.setText(letter);
			holder.tv_name.setText(info.getTrueName());
			myImageLoader.displayImage(info.getLogoPath(), holder.iv_head, options);
		}
		return convertView;
	}

	private class Holder {
		TextView tv_letter;
		ImageView iv_head;
		TextView tv_name;
		TextView tv_count;
	}
}
