/*
 * ListView that answers the two Pullable queries so that a parent view can decide whether a drag
 * may begin; the three constructors pass straight through to ListView.
 */
package com.hq88.enterprise.diyview.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 继承于ListView，当列表为空，或第一个可见条目的位置为0且其顶部未被遮挡时可以下拉，不能上拉
 */
public class PullableListViewNoPullUp extends ListView implements Pullable
{

	public PullableListViewNoPullUp(Context context)
	{
		super(context);
	}

	public PullableListViewNoPullUp(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PullableListViewNoPullUp(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// An empty list can always be pulled down, because there is no row to scroll.
		if (getCount() == 0) {
			return true;
		} else if (getFirstVisiblePosition() == 0
				&& getChildAt(0) != null
				&& getChildAt(0).getTop() >= 0) {
			// Reached only when the adapter's row 0 is attached and its top edge is at or below
			// the list's top. An unscrolled list has top 0 and returns true; a top of -10 means
			// the row has scrolled up, so the method returns false.
			return true;
		} else {
			return false;
		}
	}

	@Override

	public boolean canPullUp()
	{
		return false;
	}

}
