package com.hq88.enterprise.diyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView measured at the full height of its items, so it shows them all inside a scrolling parent.
 */
public class MyNestedGridView extends GridView {

	public MyNestedGridView(Context context) {
		super(context);
	}

	public MyNestedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
