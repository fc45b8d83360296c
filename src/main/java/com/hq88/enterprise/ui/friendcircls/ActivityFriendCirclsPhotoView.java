/*
 * Shows the given picture URLs in a ViewPager, one ImageView per page, loaded through
 * mImageLoader, which is initialised with defaults only if it is not set up yet. tv_index tracks
 * the page as position/total and is visible only when there is more than one picture. The adapter
 * builds pages as the pager asks for them, and a failed load retries with the thumbnail at the
 * same index.
 */
package com.hq88.enterprise.ui.friendcircls;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.ui.base.ActivityFrame;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 全屏看图：extras "pictureList"（大图）、"pictureListMin"（小图，大图失败时显示）、
 * "position"（起始页，默认 0）。左右滑动切换，点击关闭。
 */
public class ActivityFriendCirclsPhotoView extends ActivityFrame {

	private ViewPager vp_photo;
	private TextView tv_index;
	private String[] pictures, picturesMin;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVariable();
		initView();
		initListener();
		bindData();
	}

	@Override
	protected void initVariable() {
		setContentView(R.layout.activity_friend_circls_photo_view);
		pictures = getIntent().getStringArrayExtra("pictureList");
		picturesMin = getIntent().getStringArrayExtra("pictureListMin");
		// A missing extra becomes an empty array, so getCount and showIndex still work: the pager
		// is then empty and the index hidden, since 0 is not above 1.
		if (pictures == null) {
			pictures = new String[0];
		}
		// The default 0 opens the first picture.
		position = getIntent().getIntExtra("position", 0);
		// init is skipped when the shared loader is already configured, keeping whatever
		// configuration it has.
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	@Override
	protected void initView() {
		vp_photo = (ViewPager) findViewById(R.id.vp_photo);
		tv_index = (TextView) findViewById(R.id.tv_index);
	}

	@Override
	protected void initListener() {
		// setOnPageChangeListener replaces any earlier listener rather than adding another.
		vp_photo.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				showIndex(pos);
			}
		});
	}

	@Override
	protected void bindData() {
		vp_photo.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int pos) {
				final ImageView iv = new ImageView(mContext);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping any picture closes the viewer.
						finish();
					}
				});
				mImageLoader.displayImage(pictures[pos], iv, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingFailed(String uri, View view, FailReason reason) {
						// Only when thumbnails were passed and one exists at this index; otherwise
						// nothing more is tried for this page.
						if (picturesMin != null && pos < picturesMin.length) {
							mImageLoader.displayImage(picturesMin[pos], iv);
						}
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int pos, Object object) {
				container.removeView((View) object);
			}
		});
		// showIndex is called directly because the label must be right even at position 0, where
		// the page never changes and the listener does not run.
		vp_photo.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int pos) {
		// Shown 1-based: pos 0 of 3 pictures reads 1/3.
		tv_index.setText((pos + 1) + "/" + pictures.length);
		tv_index.setVisibility(pictures.length > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public int secondaryAction(int code) {
		return 0;
	}
}
