/*
 * Shows the images of one album as a checkable grid and, on done, appends the checked paths to the
 * shared static selectedPaths list. The image list arrives as a serializable extra from
 * ActivityMyGallery. The limit counts paths already in selectedPaths plus those checked on this
 * page, so checking stops once the total reaches MAX_COUNT. Back closes the page without touching
 * selectedPaths.
 */
package com.hq88.enterprise.ui.friendcircls.image;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.base.AdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个相册中的图片。“完成”把选中的路径加入 selectedPaths，并以结果码 100 返回
 * （ActivityMyGallery 随之关闭，发布页从 selectedPaths 读取）。
 */
public class ActivityMyGallerySelector extends Activity {

	/** Paths chosen for the mood being written; the publish page owns and clears it. */
	public static final ArrayList<String> selectedPaths = new ArrayList<String>();
	/**
	 * Cap shared with the publish page, whose grid also uses it to hide the add cell.
	 */
	public static final int MAX_COUNT = 9;

	private List<ImageItem> images;
	private TextView tv_done;
	/**
	 * Number of items switched on during this visit; it is added to selectedPaths.size() for both
	 * the limit and the counter text.
	 */
	private int checked;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_selector);
		images = (List<ImageItem>) getIntent().getSerializableExtra(ActivityMyGallery.EXTRA_IMAGE_LIST);
		// A missing extra shows an empty grid instead of failing.
		if (images == null) {
			images = new ArrayList<ImageItem>();
		}
		tv_done = (TextView) findViewById(R.id.tv_done);
		final GridView gridView = (GridView) findViewById(R.id.gridview);
		final AdapterBase adapter = new AdapterBase(this, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mLayoutInflater.inflate(R.layout.item_gallery_selector, parent, false);
				}
				ImageItem item = (ImageItem) getItem(position);
				myImageLoader.displayImage("file://" + item.imagePath,
						(ImageView) convertView.findViewById(R.id.iv_image));
				((CheckBox) convertView.findViewById(R.id.cb_selected)).setChecked(item.isSelected);
				return convertView;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = images.get(position);
				// Unchecking is always allowed; checking is refused once earlier picks plus this
				// page's checks reach 9, for example 6 chosen before and 3 checked here.
				if (!item.isSelected && selectedPaths.size() + checked >= MAX_COUNT) {
					Toast.makeText(ActivityMyGallerySelector.this, "最多选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				item.isSelected = !item.isSelected;
				checked += item.isSelected ? 1 : -1;
				updateDone();
				adapter.notifyDataSetChanged();
			}
		});
		tv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (ImageItem item : images) {
					if (item.isSelected) {
						// Paths are appended in grid order, after those chosen on earlier visits.
						selectedPaths.add(item.imagePath);
					}
				}
				setResult(100);
				finish();
			}
		});
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards only this page's checks; earlier picks stay in selectedPaths.
				finish();
			}
		});
		updateDone();
	}

	private void updateDone() {
		// With 4 paths chosen earlier and 2 checked here, the text reads 完成(6/9).
		tv_done.setText("完成(" + (selectedPaths.size() + checked) + "/" + MAX_COUNT + ")");
	}
}
