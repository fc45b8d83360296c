/*
 * Shows the PAGES strings as full-screen pages in a ViewPager, each a white centred TextView on
 * red built in code rather than from a layout. A page-change listener shows the start button only
 * on the last page; that button finishes this page before opening ActivityLogin, so Back from the
 * login page does not come back here.
 */
package com.hq88.enterprise.ui.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.ui.base.ActivityFrame;

/**
 * 首次启动的引导页（ActivityFlash在"isfirstOpen"时打开）：翻完几页后进入登录页
 */
public class ActivityGuide extends ActivityFrame {
	/**
	 * Its length drives both getCount and the last-page test, so adding a string adds a page and
	 * moves the button to the new last one.
	 */
	private static final String[] PAGES = {"随时随地 学习课程", "同学圈 交流分享", "学习计划 一目了然"};
	private ViewPager vp_guide;
	private View bt_guide_start;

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
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void initView() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		bt_guide_start = findViewById(R.id.bt_guide_start);
	}

	@Override
	protected void initListener() {
		bt_guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				openActivity(ActivityLogin.class);
			}
		});
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button appears at position 2 and hides again on a swipe
				// back to 0 or 1; before any swipe its visibility is whatever the layout sets,
				// since this only runs on a page change.
				bt_guide_start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	protected void bindData() {
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(ActivityGuide.this);
				page.setText(PAGES[position]);
				// Size 24 is in sp, the unit this TextView overload uses.
				page.setTextSize(24);
				page.setGravity(Gravity.CENTER);
				page.setTextColor(Color.WHITE);
				page.setBackgroundColor(0xFFE53935);
				// Each page is added to the container and returned as its own key, which
				// isViewFromObject compares by identity and destroyItem removes.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	@Override
	public int secondaryAction(int code) {
		return 0;
	}
}
