/*
 * Pixel sizes from the context's display metrics.
 */
package com.hq88.enterprise.utility;

import android.content.Context;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 10dp at density 1.5 gives 15.5, cast to
		// 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** screen width in pixels */
	public static int getwidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
