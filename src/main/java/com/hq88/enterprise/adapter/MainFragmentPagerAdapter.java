/*
 * Pages through a fixed list of fragments: the pager asks for a count, then fetches each page by
 * its index.
 */
package com.hq88.enterprise.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：按顺序显示给定的 Fragment
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so getItem is then never asked for a page.
		return fragments == null ? 0 : fragments.size();
	}
}
