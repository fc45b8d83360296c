/*
 * Splits the base layout's single refresh listener into separate header and footer listeners. The
 * constructor installs its own listener that forwards to them. With no listener set, a pull ends
 * at once as a success, so the bar does not stay busy.
 */
package com.hq88.enterprise.diyview;

import android.content.Context;
import android.util.AttributeSet;

import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;

/**
 * Pull-to-refresh view with separate header (pull down) and footer (pull up) listeners, built on
 * {@link PullToRefreshLayout}. Pulling down works only while setIsUpdataUp(true).
 */
public class PullToRefreshViewOther extends PullToRefreshLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewOther view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshViewOther view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshViewOther(Context context) {
		this(context, null);
	}

	public PullToRefreshViewOther(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout v) {
				// Without the else, the base stays in its busy state and ignores every later pull.
				if (headerListener != null) headerListener.onHeaderRefresh(PullToRefreshViewOther.this);
				else onHeaderRefreshComplete();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout v) {
				if (footerListener != null) footerListener.onFooterRefresh(PullToRefreshViewOther.this);
				else onFooterRefreshComplete();
			}
		});
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		headerListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		footerListener = l;
	}

	/**
	 * A listener must call this when loading ends, or further pulls are ignored.
	 */
	public void onHeaderRefreshComplete() {
		refreshFinish(SUCCEED);
	}

	public void onFooterRefreshComplete() {
		loadmoreFinish(SUCCEED);
	}

	/** Whether pulling down refreshes. */
	public void setIsUpdataUp(boolean isUpdataUp) {
		// Sets the flag the base checks before starting a downward pull; pulling up is not
		// affected.
		pullDownEnabled = isUpdataUp;
	}

	public void setFooterTextViewVisibile(boolean visible) {
		// INVISIBLE keeps the footer's space, so the layout does not shift.
		foot.setVisibility(visible ? VISIBLE : INVISIBLE);
	}
}
