/*
 * Fills a city drop-down, reusing a recycled row or inflating the shared province row layout.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.ModelCityInfo;

import java.util.List;

/**
 * 城市下拉列表：每行显示 areaName，行布局与省份相同
 */
public class AdapterCity extends AdapterBase {

	public AdapterCity(Context pContext, List pList) {
		super(pContext, pList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_province, parent, false);
		}
		((TextView) convertView).setText(((ModelCityInfo) getItem(position)).getAreaName());
		return convertView;
	}
}
