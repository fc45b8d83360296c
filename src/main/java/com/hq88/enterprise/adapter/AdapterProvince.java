/*
 * Fills a drop-down from ModelProvinceInfo items, reusing a recycled row or inflating the province
 * row, whose root is a TextView.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.ModelProvinceInfo;

import java.util.List;

/**
 * 省份（也用于学历）下拉列表：每行显示 parentName
 */
public class AdapterProvince extends AdapterBase {

	public AdapterProvince(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_province, parent, false);
		}
		((TextView) convertView).setText(((ModelProvinceInfo) getItem(position)).getParentName());
		return convertView;
	}
}
