/*
 * Shows a user's own posts grouped by date, where each outer row holds a date header and an inner
 * list bound by AdapterMineMoodList to that group's posts. Binding an outer row creates a fresh
 * inner adapter, sizes the inner list to the full height of its children with
 * setListViewHeightBasedOnChildren, and formats the header from the group's time string. A group
 * whose time is the "noMood" marker shows only the empty-state text. Tapping an inner row opens
 * that post's detail screen, or the publish editor for the empty-uuid entry of the first group.
 */
package com.hq88.enterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.diyview.NoScrollListView;
import com.hq88.enterprise.model.bean.MoodList;
import com.hq88.enterprise.model.bean.MoodListInfo;
import com.hq88.enterprise.ui.friendcircls.ActivityFriendCirclsPublishEdit;
import com.hq88.enterprise.ui.friendcircls.ActivityNewMsgDetail;
import com.hq88.enterprise.utility.DateTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 名字：AdapterMineMood 
 * 描述：个人首页 我的说说  总列表Adapter
 */
public class AdapterMineMood extends AdapterBase<MoodList> {

	public AdapterMineMood(Context pContext, List pList) {
		super(pContext, pList);
		// Sets the inherited display options: a default head picture for empty or failed URIs,
		// caching in memory and on disc, RGB_565 decoding, and a cleared view before each load.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.dongtai_head_nan)
				.showImageOnFail(R.drawable.dongtai_head_nan).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true) // 加载之前清空imageview
				.build(); 
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_mine_home_my_mood, null);
			viewHolder.tv_mood_time = (TextView) convertView.findViewById(R.id.tv_mood_time);
			viewHolder.lv_my_mood = (NoScrollListView) convertView.findViewById(R.id.lv_my_mood);
			viewHolder.tv_no_mood = (TextView) convertView.findViewById(R.id.tv_no_mood);
			viewHolder.ll_text_time = (LinearLayout) convertView.findViewById(R.id.ll_text_time);
			viewHolder.tv_mood_time_day = (TextView) convertView.findViewById(R.id.tv_mood_time_day);
			viewHolder.tv_mood_time_month = (TextView) convertView.findViewById(R.id.tv_mood_time_month);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			MoodList moodList = getList().get(position);
			// The "noMood" marker stands for a group with no posts, so the inner list and time
			// label are hidden and only the empty-state text shows.
			if("noMood".equals(moodList.getTime())){
				viewHolder.tv_no_mood.setVisibility(View.VISIBLE);
				viewHolder.tv_mood_time.setVisibility(View.GONE);
				viewHolder.lv_my_mood.setVisibility(View.GONE);
				
			}else{
				viewHolder.tv_no_mood.setVisibility(View.GONE);
				viewHolder.tv_mood_time.setVisibility(View.VISIBLE);
				viewHolder.lv_my_mood.setVisibility(View.VISIBLE);
				
				// A new inner adapter is made on every bind, so a recycled row never keeps the
				// previous group's posts; the click listener below captures this instance.
				final AdapterMineMoodList adapterMineMoodList = new AdapterMineMoodList(mContext,  moodList.getMoodList());
				viewHolder.lv_my_mood.setAdapter(adapterMineMoodList);
				// This must follow setAdapter, because the height is summed from the adapter just
				// set; it gives the inner list room for all of its rows.
				setListViewHeightBasedOnChildren(viewHolder.lv_my_mood);
				
				String time = moodList.getTime();
				
				// A time already equal to the literal for today is shown as it is, without going
				// through DateTools.
				if("今天".equals(time)){
					viewHolder.tv_mood_time.setText(time);
					viewHolder.ll_text_time.setVisibility(View.GONE);
					viewHolder.tv_mood_time.setVisibility(View.VISIBLE);
				}else {
					String data = DateTools.formatTimeString(mContext, time);
					
					// The formatted result is read as today, yesterday, or a month/day string; a
					// value such as "3/15" splits into day "15" and month "3月" for the two-line
					// layout.
					if("昨天".equals(data) || "今天".equals(data)){
						viewHolder.ll_text_time.setVisibility(View.GONE);
						viewHolder.tv_mood_time.setVisibility(View.VISIBLE);
						viewHolder.tv_mood_time.setText(data);
					}else {
						viewHolder.ll_text_time.setVisibility(View.VISIBLE);
						viewHolder.tv_mood_time.setVisibility(View.GONE);
						// 月/日
						String[] str = data.split("/");
						viewHolder.tv_mood_time_day.setText(str[1]);
						viewHolder.tv_mood_time_month.setText(str[0] + "月");
					}
				}
				
				//查看详情
				viewHolder.lv_my_mood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int pos,
							long id) {
						// pos indexes the inner adapter's list, while position is the outer group
						// index captured from getView.
						String moodUuid = ((MoodListInfo) adapterMineMoodList.getList().get(pos)).getUuid();
						LogUtils.tag("cxy").i("UUID="+moodUuid);
						// An empty uuid in the first group marks the add entry and opens the
						// publish editor with an activity extra naming ActivityMineHomePage;
						// mContext must be a FragmentActivity for the transition cast to work.
						if("".equals(moodUuid) && position == 0){
							Intent intent = new Intent(mContext, ActivityFriendCirclsPublishEdit.class);
							intent.putExtra("activity", "ActivityMineHomePage");
							mContext.startActivity(intent);
							((FragmentActivity) mContext).overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}else{
							Intent intent = new Intent(mContext,ActivityNewMsgDetail.class);
							intent.putExtra("moodUuid", moodUuid);
							mContext.startActivity(intent);
							((FragmentActivity) mContext).overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
						
						
					}
				});
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_mood_time;
		TextView tv_no_mood;
		NoScrollListView lv_my_mood;
		LinearLayout ll_text_time;
		TextView tv_mood_time_day;
		TextView tv_mood_time_month;
	}
	
	/**
	 * 根据子项计算ListView的高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter, the list's current layout height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		// Each row's height is added up, and the dividers are added after the loop.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			// Each child is built fresh with no convertView and measured with spec 0, which is
			// MeasureSpec.UNSPECIFIED, so every row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			 listItem.measure(0,0);  //测量子项的大小
			 totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With more than one item, the dividers between items are added. For example, 3 items of
		// 100px with a 2px divider give 300 + 4 = 304. One item gives its own height. No items
		// give minus the divider height.
		if(listAdapter.getCount() > 1){
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		}else {
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		}
        
		// Setting the params back makes the list lay out again with the computed height.
		listView.setLayoutParams(params);
	}
}
