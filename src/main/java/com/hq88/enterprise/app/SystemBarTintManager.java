/*
 * Adds two plain views to the window's decor, one pinned to the top at status-bar height and one
 * pinned to the bottom at navigation-bar height, both hidden at first. The setters then show or
 * hide them and change the status view's background.
 */
package com.hq88.enterprise.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Colours the areas behind a translucent status bar and navigation bar with views laid over the window's decor. */
public class SystemBarTintManager {
	private final View statusBarView;
	private final View navigationBarView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		statusBarView = addBar(activity, decor, "status_bar_height", Gravity.TOP);
		navigationBarView = addBar(activity, decor, "navigation_bar_height", Gravity.BOTTOM);
	}

	private static View addBar(Context context, ViewGroup decor, String dimen, int gravity) {
		Resources res = context.getResources();
		// The heights come from the platform's own dimension resources, looked up by name. If a
		// name is not found, the id is 0 and the bar gets zero height.
		int id = res.getIdentifier(dimen, "dimen", "android");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				id > 0 ? res.getDimensionPixelSize(id) : 0);
		params.gravity = gravity;
		View bar = new View(context);
		bar.setLayoutParams(params);
		bar.setBackgroundColor(0x99000000);
		bar.setVisibility(View.GONE);
		// The bar is added on top of the decor's existing children, so it draws over the content
		// in that area.
		decor.addView(bar);
		return bar;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintResource(int res) {
		statusBarView.setBackgroundResource(res);
	}
}
