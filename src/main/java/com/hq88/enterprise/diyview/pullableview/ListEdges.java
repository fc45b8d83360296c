package com.hq88.enterprise.diyview.pullableview;

import android.view.View;
import android.widget.AbsListView;

/**
 * When a list or grid can be pulled: down when its top is shown, up when its bottom is shown,
 * either way when it is empty.
 */
final class ListEdges {
	private ListEdges() {
	}

	static boolean canPullDown(AbsListView list) {
		return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null
				&& list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	static boolean canPullUp(AbsListView list) {
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getMeasuredHeight() - list.getPaddingBottom());
	}
}
