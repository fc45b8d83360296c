/*
 * Adds no behaviour: the paging, the count and the fragment order all come from
 * MainFragmentPagerAdapter.
 */
package com.hq88.enterprise.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 学友圈“我的/广场”两页的适配器
 */
public class MainFragmentAdapter extends MainFragmentPagerAdapter {

	public MainFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
