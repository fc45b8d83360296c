/*
 * Lists cached course chapters with their download progress and an optional delete checkbox on
 * each row. isSelected maps each position to its checked state; each checkbox's listener writes
 * into it, and getIsSelected hands the map itself to callers. setInDeleteState only flips a flag
 * that getView reads, so rows show or hide their checkboxes when they are next bound.
 */
package com.hq88.enterprise.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;
import com.hq88.enterprise.model.bean.ModelCourseDownloadMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterMyCourseCache extends AdapterBase<ModelCourseDownloadMsg> {
	/**
	 * The same list passed to the base adapter, read here by position.
	 */
	private List mList;
	private Context pContext;
	private Map<Integer, Boolean> isSelected;
	private boolean isInDeleteState;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@SuppressLint("UseSparseArrays")
	public AdapterMyCourseCache(Context pContext, List pList) {
		super(pContext, pList);
		this.pContext = pContext;
		mList = pList;
		// One false entry per position. A row added later without an entry shows unticked.
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mList.size(); i++) {
			isSelected.put(i, false);
		}

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.course_bg)
				.showImageOnFail(R.drawable.course_bg).cacheInMemory(true)
				.cacheOnDisc(true).build();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		if (convertView == null) {
			holder = new Holder();
			convertView = getLayoutInflater().inflate(
					R.layout.adapter_course_cache, null);
			holder.iv_cache_course_image = (ImageView) convertView
					.findViewById(R.id.iv_cache_course_image);
			holder.tv_cache_item_coursename = (TextView) convertView
					.findViewById(R.id.tv_cache_item_coursename);
			holder.tv_cache_progress_show = (TextView) convertView
					.findViewById(R.id.tv_cache_progress_show);
			holder.cb_cache_delete_check = (CheckBox) convertView
					.findViewById(R.id.cb_cache_delete_check);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tag is set before setChecked and before the new listener, so a listener left on a
		// recycled checkbox that fires from setChecked still writes to the current position.
		holder.cb_cache_delete_check.setTag(position);
		ModelCourseDownloadMsg courseDownloadMsg = (ModelCourseDownloadMsg) mList
				.get(position);
		int downlondState = courseDownloadMsg.getDownlondState();
		String imagePath = courseDownloadMsg.getCourseImagePath();
		// 设置章节名称
		holder.tv_cache_item_coursename.setText(courseDownloadMsg
				.getChapterTitle());
		// 获取缓存文件的大小 以M为单位
		// 设置保留小数点后一位有效数字
		float progressSizeMB = (float) ((int) ((courseDownloadMsg
				.getProgressSize() / (1024 * 1024f)) * 10));
		// Sizes are taken as bytes, and dividing the truncated tenths back by 10 leaves one
		// decimal: 3,000,000 bytes is 2.861 MB, times 10 is 28.61, the int cast gives 28, and this
		// gives 2.8.
		progressSizeMB = progressSizeMB / 10;
		// 设置总文件的大小
		float totalSizeMB = (float) ((int) ((courseDownloadMsg.getTotalSize() / (1024 * 1024f)) * 10));
		totalSizeMB = totalSizeMB / 10;

		// A state of 1 means still caching and shows progress in red; every other value shows as
		// finished in the hint colour.
		if (downlondState == 1) {
			holder.tv_cache_progress_show.setText("缓存中：" + progressSizeMB + "M"
					+ "/" + totalSizeMB + "M");
			holder.tv_cache_progress_show.setTextColor(pContext.getResources()
					.getColor(R.color.app_main_red));
		} else {
			holder.tv_cache_progress_show.setText("已完成");
			holder.tv_cache_progress_show.setTextColor(pContext.getResources()
					.getColor(R.color.input_hint_color));
		}
		if (isInDeleteState) {
			holder.cb_cache_delete_check.setVisibility(View.VISIBLE);
			// Boolean.TRUE.equals reads a missing entry as false instead of unboxing null.
			holder.cb_cache_delete_check.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		} else {
			holder.cb_cache_delete_check.setVisibility(View.GONE);
		}
		holder.cb_cache_delete_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSelected.put((Integer) buttonView.getTag(), isChecked);
					}
				});
		// An empty path is passed on too, so the loader shows course_bg in place of a recycled
		// row's image.
		imageLoader.displayImage(imagePath, holder.iv_cache_course_image,
				options);

		return convertView;
	}

	private class Holder {
		CheckBox cb_cache_delete_check;
		ImageView iv_cache_course_image;
		TextView tv_cache_progress_show;
		TextView tv_cache_item_coursename;
	}

	public boolean isInDeleteState() {
		return isInDeleteState;
	}

	/**
	 * Rows are not redrawn here, so the caller must refresh the list for the change to show.
	 */
	public void setInDeleteState(boolean isInDeleteState) {
		this.isInDeleteState = isInDeleteState;
	}

	/**
	 * Returns the live map, so both the caller and the checkbox listeners see each other's
	 * changes.
	 */
	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;

	}

}
