/*
 * Lays out a head bar, the content child and a foot bar in one column, all shifted by pullY.
 * dispatchTouchEvent moves pullY at half the finger's speed while the content is at the edge being
 * pulled. State INIT, RELEASE, BUSY or DONE picks the bar texts. Releasing past the bar height
 * makes the state BUSY, holds the bar open and calls the listener. finish shows the result, then
 * after 600 ms returns to INIT and animates pullY back to 0.
 */
package com.hq88.enterprise.diyview.pullableview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.enterprise.R;

/**
 * Pull-to-refresh container around one scrolling child (a {@link Pullable} or any view that scrolls
 * vertically). Pulling the top down past the head bar calls onRefresh, pulling the bottom up past
 * the foot bar calls onLoadMore; the page ends either with refreshFinish/loadmoreFinish(result).
 * The head and foot bars are added by this class.
 */
public class PullToRefreshLayout extends ViewGroup {
	/**
	 * Results index the text arrays at DONE + result, up to 5, so both arrays need at least six
	 * entries.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/** Load-more found nothing further. */
	public static final int NO_MORE = 2;
	// Bar states; a finished bar shows text 3 + result.
	private static final int INIT = 0, RELEASE = 1, BUSY = 2, DONE = 3;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Protected so subclasses can change the bars directly.
	 */
	protected final TextView head, foot;
	protected boolean pullDownEnabled = true;
	private final String[] headTexts, footTexts;
	/**
	 * 50 dp in pixels; it is the distance that triggers RELEASE and the height of an open bar.
	 */
	private final int barHeight;
	private OnRefreshListener listener;
	/**
	 * Found in onFinishInflate, so it is set only when the layout is inflated; while it is null,
	 * touches pass through untouched.
	 */
	private View content;
	private float pullY, lastY; // > 0 while pulled down, < 0 while pulled up
	private int state = INIT;
	private ValueAnimator animator;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);
		headTexts = getResources().getStringArray(R.array.diy_refresh_head);
		footTexts = getResources().getStringArray(R.array.diy_refresh_foot);
		head = bar();
		foot = bar();
		setState(INIT, 0);
	}

	private TextView bar() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER);
		// Added in the constructor, so the bars come before any inflated children.
		addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
		return t;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			// If several children are inflated, the last non-bar child becomes the content.
			if (v != head && v != foot) content = v;
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the head bar refreshing and calls onRefresh at once. */
	public void autoRefresh() {
		// BUSY blocks all pulls until refreshFinish or loadmoreFinish.
		setState(BUSY, 0);
		animateTo(barHeight);
		if (listener != null) listener.onRefresh(this);
	}

	public void refreshFinish(int result) {
		finish(result);
	}

	public void loadmoreFinish(int result) {
		finish(result);
	}

	private void finish(int result) {
		// Both directions end the same way; the result text shows for 600 ms before the bar slides
		// away.
		setState(DONE, result);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setState(INIT, 0);
				animateTo(0);
			}
		}, 600);
	}

	private void setState(int s, int result) {
		state = s;
		// Example: DONE with FAIL uses text index 4.
		int i = s == DONE ? DONE + result : s;
		head.setText(headTexts[i]);
		foot.setText(footTexts[i]);
	}

	private void animateTo(float target) {
		// The old animation is cancelled so two animations never write pullY at once.
		if (animator != null) animator.cancel();
		animator = ValueAnimator.ofFloat(pullY, target).setDuration(200);
		animator.addUpdateListener(a -> {
			pullY = (Float) a.getAnimatedValue();
			requestLayout();
		});
		animator.start();
	}

	private boolean canPull(boolean down) {
		if (content instanceof Pullable)
			return down ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
		// Without Pullable, content counts as at the top when it cannot scroll up (-1), and at the
		// bottom when it cannot scroll down (1).
		return !content.canScrollVertically(down ? -1 : 1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isEnabled() || content == null) return super.dispatchTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			// A touch while the bar springs back stops it where it is; during BUSY the animation
			// continues.
			if (state == INIT && animator != null) animator.cancel();
			break;
		case MotionEvent.ACTION_MOVE:
			// Example: a 40 px finger move adds 20 px to pullY.
			float dy = (ev.getY() - lastY) / 2; // half speed: the pull feels resisted
			lastY = ev.getY();
			// While BUSY or DONE, moves do nothing.
			if (state >= BUSY) break;
			// A pull in progress keeps its direction and stops at 0 rather than crossing over. A
			// new pull starts only from 0, in the direction of the move, when the content is at
			// that edge.
			if (pullY > 0 || (pullY == 0 && dy > 0 && pullDownEnabled && canPull(true)))
				pullY = Math.max(0, pullY + dy);
			else if (pullY < 0 || (pullY == 0 && dy < 0 && canPull(false)))
				pullY = Math.min(0, pullY + dy);
			else break;
			// Example: at density 2 the bar is 100 px, so RELEASE needs 200 px of finger travel.
			setState(Math.abs(pullY) >= barHeight ? RELEASE : INIT, 0);
			requestLayout();
			if (pullY != 0) ev.setAction(MotionEvent.ACTION_CANCEL); // the child must not scroll too
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a pull, taps and scrolls reach the content normally.
			if (state >= BUSY || pullY == 0) break;
			boolean down = pullY > 0;
			if (state == RELEASE) {
				setState(BUSY, 0);
				// The bar stays fully open while the listener loads.
				animateTo(down ? barHeight : -barHeight);
				if (listener != null) {
					if (down) listener.onRefresh(this);
					else listener.onLoadMore(this);
				}
			} else {
				// Released before the bar was fully shown: it springs back and nothing loads.
				animateTo(0);
			}
			// The content gets a cancel, so lifting after a pull does not click anything.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes straight from the specs; both bars get the full width and barHeight, and
		// the content gets the whole height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int bar = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
		head.measure(w, bar);
		foot.measure(w, bar);
		if (content != null)
			content.measure(w, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = (int) pullY, w = r - l, h = b - t;
		// At rest (y = 0) the head sits just above the top and the foot just below the bottom.
		// With pullY 100, the head fills 0..100 and the content moves down 100.
		head.layout(0, y - barHeight, w, y);
		if (content != null) content.layout(0, y, w, y + h);
		foot.layout(0, y + h, w, y + h + barHeight);
	}
}
