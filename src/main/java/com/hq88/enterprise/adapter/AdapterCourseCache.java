/*
 * Shows one numbered row per cached course item, starting at 1, with an icon chosen from the state
 * stored in stateMap for that position. Each call to getView inflates a new row. The map can be
 * swapped through setStateMap; the list is not redrawn until notifyDataSetChanged is called.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;

import java.util.List;
import java.util.Map;

/**
 * 用于显示缓存课程个数的适配器
 * 
 * 
 */
public class AdapterCourseCache extends AdapterBase {
	private List list;
	private Context context;
	private TextView tv_capture_item;
	private ImageView iv_identify;
	private Map<Integer, Integer> stateMap;

	public AdapterCourseCache(Context pContext, List pList, Map stateMap) {
		super(pContext, pList);
		this.context = pContext;
		this.list = pList;
		this.stateMap = stateMap;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row. The two view fields always
		// refer to the row built last.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_courer_cache, null);
		tv_capture_item=(TextView) view.findViewById(R.id.tv_capture_item);
		iv_identify=(ImageView) view.findViewById(R.id.iv_identify);
		tv_capture_item.setText((position + 1) + "");
		
		//显示图片标志
		int stateCache = stateMap.get(position);
		// State 0 clears the image, states 1 and 2 show the same icon, and any other value leaves
		// the inflated image.
		if (stateCache== 0) {
			// 等于0没有下载
			iv_identify.setImageResource(0);
		} else if (stateCache==1) {// 1正在下载
			iv_identify.setImageResource(R.drawable.icon_isfinish_01);
		} else if (stateCache== 2) {// 2已经下载完成
			iv_identify.setImageResource(R.drawable.icon_isfinish_01);
		}
		
		return view;
	}

	public Map<Integer, Integer> getStateMap() {
		return stateMap;
	}

	/**
	 * Replacing the map does not redraw rows by itself.
	 */
	public void setStateMap(Map<Integer, Integer> stateMap) {
		this.stateMap = stateMap;
	}
}
