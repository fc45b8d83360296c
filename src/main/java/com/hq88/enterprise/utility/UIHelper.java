package com.hq88.enterprise.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hq88.enterprise.ui.friendcircls.OnSoftKeyboardChangeListener;

public class UIHelper {

	public static int getScreenPixHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Tells listener the keyboard's height whenever it changes: the part of the window's root
	 * view hidden below the visible frame. More than a fifth of the root counts as visible.
	 */
	public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
		final View root = activity.getWindow().getDecorView();
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int previous = -1;

			@Override
			public void onGlobalLayout() {
				Rect frame = new Rect();
				root.getWindowVisibleDisplayFrame(frame);
				int height = Math.max(0, root.getHeight() - frame.bottom);
				if (height != previous) {
					previous = height;
					listener.onSoftKeyBoardChange(height, height > root.getHeight() / 5);
				}
			}
		});
	}
}
