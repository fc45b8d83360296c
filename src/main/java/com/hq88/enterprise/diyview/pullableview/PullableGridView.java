package com.hq88.enterprise.diyview.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can be pulled down when its top is shown and pulled up when its bottom is shown.
 */
public class PullableGridView extends GridView implements Pullable {

	public PullableGridView(Context context) {
		super(context);
	}

	public PullableGridView(Context context, AttributeSet attrs) {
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
