package com.hq88.enterprise.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

/** A Toast whose duration is given in milliseconds (over 2000 shows long) and whose view can take an enter animation. */
public class ToastHelper {
	private final Context context;
	private final Toast toast;

	private ToastHelper(Context context, CharSequence text, int duration) {
		this.context = context;
		toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
	}

	public static ToastHelper makeText(Context context, CharSequence text, int duration) {
		return new ToastHelper(context, text, duration);
	}

	public static ToastHelper makeText(Context context, int resId, int duration) {
		return new ToastHelper(context, context.getText(resId), duration);
	}

	/** Plays the style's android:windowEnterAnimation on the toast's view, where the platform gives it one. */
	public ToastHelper setAnimation(int styleRes) {
		@SuppressWarnings("deprecation")
		View view = toast.getView();
		if (view != null) {
			TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.windowEnterAnimation});
			int anim = a.getResourceId(0, 0);
			a.recycle();
			if (anim != 0) {
				view.setAnimation(AnimationUtils.loadAnimation(context, anim));
			}
		}
		return this;
	}

	public void show() {
		toast.show();
	}
}
