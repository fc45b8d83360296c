/*
 * Numbers course chapters in a grid and colours one of them as selected; the selection lives only
 * in selectedPosition and is read on each getView.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;

import java.util.List;

/**
 * 课程章节网格：第N节，正在播放的章节标红
 */
public class AdapterCourseCapture extends AdapterBase {

	/**
	 * Starts at the first chapter; a value outside the list matches no cell, so no cell is
	 * highlighted.
	 */
	private int selectedPosition = 0;

	public AdapterCourseCapture(Context pContext, List pList) {
		super(pContext, pList);
	}

	/** Only stores the index; call notifyDataSetChanged to repaint. */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_course_capture, parent, false);
		}
		TextView tv = (TextView) convertView;
		// Labels are 1-based, so position 0 shows 第1节.
		tv.setText("第" + (position + 1) + "节");
		tv.setTextColor(mContext.getResources().getColor(
				position == selectedPosition ? R.color.app_main_red : R.color.app_main_title_color));
		return convertView;
	}
}
