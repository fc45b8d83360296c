/*
 * Shows course-type names in grid cells, and the subclasses for the other columns inherit this
 * getView unchanged, so any change here alters all four grids.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.CollegeCourseTypeItem;

import java.util.List;

/**
 * 岗位课程类型网格：每格显示类型名，占位项（isEmpty）留空。能力、行业、企业三栏沿用此格式。
 */
public class AdapterCollegeGangwei extends AdapterBase {

	public AdapterCollegeGangwei(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_college_type, parent, false);
		}
		CollegeCourseTypeItem item = (CollegeCourseTypeItem) getItem(position);
		((TextView) convertView).setText(item == null || item.isEmpty() ? "" : item.getTypeName());
		return convertView;
	}
}
