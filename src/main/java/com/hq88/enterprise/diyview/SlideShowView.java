/*
 * A pager shows one ImageView per news item, with a title and dot bar over its bottom. initData
 * rebuilds the images, dots and pages. select recolours the dots and sets the title whenever a
 * page is chosen. The next runnable turns the page and posts itself again every INTERVAL ms until
 * removed. destoryBitmaps stops it.
 */
package com.hq88.enterprise.diyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.enterprise.model.bean.NewsList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page banner: the news images in a pager that turns by itself every few seconds, with the
 * shown news title and one dot per image below.
 */
public class SlideShowView extends FrameLayout {
	/**
	 * Milliseconds between automatic page turns.
	 */
	private static final long INTERVAL = 4000;
	private final ViewPager pager;
	private final LinearLayout dots;
	private final TextView title;
	/**
	 * Image i, dot i and news item i belong together.
	 */
	private final List<ImageView> images = new ArrayList<ImageView>();
	private List<NewsList> news = new ArrayList<NewsList>();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// The index wraps: with 3 images, (2+1)%3 = 0. With one image or none, the runnable
			// only posts itself again.
			if (images.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
			postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		// Semi-transparent black behind the title and dots.
		bar.setBackgroundColor(0x66000000);
		int pad = dp(6);
		bar.setPadding(pad, pad, pad, pad);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		// Zero width with weight 1 lets the title take the space left over by the dots.
		bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		dots = new LinearLayout(context);
		bar.addView(dots);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The ImageView itself is the page key, so isViewFromObject compares by identity.
				container.addView(images.get(position));
				return images.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged drop all pages, which is needed because
				// initData replaces the ImageViews.
				return POSITION_NONE;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	/** Shows these news items and starts turning them. */
	public void initData(List<NewsList> list) {
		// Removing the runnable first keeps repeated calls from starting two chains of page turns.
		removeCallbacks(next);
		images.clear();
		dots.removeAllViews();
		news = list != null ? list : new ArrayList<NewsList>();
		for (NewsList n : news) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Items with an empty path keep a blank image.
			if (!TextUtils.isEmpty(n.getImagePath())) Picasso.with(getContext()).load(n.getImagePath()).into(iv);
			images.add(iv);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(4);
			dots.addView(new View(getContext()), lp);
		}
		pager.getAdapter().notifyDataSetChanged();
		// The jump is not animated. select is called directly because no page change may be
		// reported when already on page 0.
		pager.setCurrentItem(0, false);
		select(0);
		postDelayed(next, INTERVAL);
	}

	private void select(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : Color.GRAY);
			dots.getChildAt(i).setBackgroundDrawable(dot);
		}
		// With an empty list, position 0 shows an empty title.
		title.setText(position < news.size() ? news.get(position).getTitleName() : "");
	}

	/** Stops turning and lets the images go. */
	public void destoryBitmaps() {
		// The images list is kept, and calling initData again restarts everything.
		removeCallbacks(next);
		for (ImageView iv : images) {
			Picasso.with(getContext()).cancelRequest(iv);
			iv.setImageDrawable(null);
		}
	}
}
