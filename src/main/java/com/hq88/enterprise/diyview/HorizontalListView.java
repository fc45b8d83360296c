/*
 * Shows every adapter item as a child in one horizontal row, shifted left by a shared offset.
 * onMeasure builds all the item views when there are no children, and onLayout sets maxOffset and
 * places the row. Drags change the offset directly through the gesture detector. Flings run in the
 * Scroller and computeScroll applies them frame by frame. A change to the adapter's data drops
 * every child, so the next measure builds the row again.
 */
package com.hq88.enterprise.diyview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * AdapterView that lays all its items out in one row, scrolled and flung sideways; a tap on an
 * item calls the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	/**
	 * Holds a running fling; computeScroll reads its position on each frame.
	 */
	private final Scroller scroller;
	private final GestureDetector gestures;
	private ListAdapter adapter;
	/**
	 * offset is how many pixels the row is shifted left. maxOffset is the width of the row beyond
	 * the view, set in each onLayout, and is 0 when all items fit.
	 */
	private int offset, maxOffset;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling. Returning true is needed for the detector to
				// report the scroll and fling that follow.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is positive when the finger moves left, so adding it makes the row follow the
				// finger; setOffset clamps the result.
				setOffset((int) (offset + dx));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward fling (negative vx) must raise the
				// offset; the fling is bounded to 0..maxOffset.
				scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are in adapter order, so child i is adapter position i. Child left and
				// right already include the offset, so they match the tap x directly; a tap in
				// padding hits nothing.
				for (int i = 0; i < getChildCount(); i++) {
					View v = getChildAt(i);
					if (e.getX() >= v.getLeft() && e.getX() < v.getRight()) {
						performItemClick(v, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the old adapter so its changes no longer reset this view.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		offset = 0;
		reset();
	}

	private void reset() {
		// With no children, onMeasure rebuilds every item view from the adapter with no
		// convertView, so each data change recreates the whole row.
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void setOffset(int x) {
		// Example: with maxOffset 300, x -20 gives 0 and x 350 gives 300. maxOffset comes from the
		// last layout.
		offset = Math.max(0, Math.min(maxOffset, x));
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX());
			// Schedules the next frame while the fling is still moving.
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = gestures.onTouchEvent(ev);
		// On down, the parent is told not to intercept only when the row can scroll, so a
		// scrolling parent cannot take sideways drags.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(maxOffset > 0); // keep sideways drags
		// The non-short-circuit | makes sure super always dispatches, so children still get the
		// event.
		return super.dispatchTouchEvent(ev) | handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are created only after reset() or on the first measure.
		if (adapter != null && getChildCount() == 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View v = adapter.getView(i, null, this);
				LayoutParams lp = v.getLayoutParams();
				addViewInLayout(v, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
			}
		}
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an exact height, children get the inner height exactly; otherwise they are
		// unbounded and this view wraps the tallest one.
		int childH = hMode == MeasureSpec.EXACTLY ? MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int lw = v.getLayoutParams().width;
			// A positive layout width is used exactly; MATCH_PARENT or WRAP_CONTENT (negative)
			// lets the child choose its own width.
			v.measure(lw > 0 ? MeasureSpec.makeMeasureSpec(lw, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childH);
			maxH = Math.max(maxH, v.getMeasuredHeight());
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				hMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : maxH + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int total = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) total += getChildAt(i).getMeasuredWidth();
		// Example: no padding, three children 200 px wide, view 480 px gives total 600 and
		// maxOffset 120.
		maxOffset = Math.max(0, total - (r - l));
		// Keeps the offset valid when the row has become narrower.
		offset = Math.min(offset, maxOffset);
		int x = getPaddingLeft() - offset;
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			v.layout(x, getPaddingTop(), x + v.getMeasuredWidth(), getPaddingTop() + v.getMeasuredHeight());
			x += v.getMeasuredWidth();
		}
	}
}
