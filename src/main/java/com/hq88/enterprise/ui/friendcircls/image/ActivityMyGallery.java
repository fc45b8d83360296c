/*
 * Shows the device's image folders as a grid and lets the user open one folder in
 * ActivityMyGallerySelector, passing that folder's image list as a serializable extra. onCreate
 * runs the steps in a fixed order: initVariable sets the layout and initializes the shared
 * AlbumHelper, bindData reads the bucket list from it, and initView builds the adapter from that
 * list. Because of this order, moving initView before bindData would hand the adapter a null list.
 * When the selector returns result code 100 for request 100, this screen finishes as well.
 */
package com.hq88.enterprise.ui.friendcircls.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.adapter.ImageBucketAdapter;

import java.io.Serializable;
import java.util.List;

public class ActivityMyGallery extends Activity {

	GridView gridView;
	ImageBucketAdapter adapter;
	AlbumHelper helper;
	List<ImageBucket> dataList;
	ImageView iv_title_back;
	/**
	 * Static, so the decoded add-image bitmap outlives this activity and other screens can read
	 * it; each bindData call replaces it with a fresh decode.
	 */
	public static Bitmap bimap;

	public static final String EXTRA_IMAGE_LIST = "imagelist";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		bindData();
		initView();
		initListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both values must be 100: the request code matches the startActivityForResult call in the
		// grid listener, and result 100 from the selector closes the gallery too.
		if (requestCode == 100 && resultCode == 100) {
			finish();
		}
	}

	protected void initVariable() {
		setContentView(R.layout.activity_image_bucket);

		helper = AlbumHelper.getHelper();
		// Must run before bindData, which asks this helper for the bucket list.
		helper.init(getApplicationContext());

	}

	protected void initView() {
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityMyGallery.this, ActivityMyGallerySelector.class);
		        // The grid position indexes dataList directly, since the adapter was built from
		        // that same list.
		        intent.putExtra(EXTRA_IMAGE_LIST, (Serializable)dataList.get(position).imageList);
		        startActivityForResult(intent,100);
			}
		});
		iv_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void initListener() {
	}

	/**
	 * 绑定数据
	 */
	protected void bindData() {
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mood_image_add);
	}

}
