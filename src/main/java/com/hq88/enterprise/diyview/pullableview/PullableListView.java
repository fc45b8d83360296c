package com.hq88.enterprise.diyview.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that can be pulled down when its top is shown and pulled up when its bottom is shown.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		return ListEdges.canPullDown(this);
	}

	@Override
	public boolean canPullUp() {
		return ListEdges.canPullUp(this);
	}
}
