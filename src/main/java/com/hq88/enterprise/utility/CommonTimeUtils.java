package com.hq88.enterprise.utility;

import android.os.SystemClock;

public class CommonTimeUtils {
	private static final long DOUBLE_CLICK_WINDOW = 1000;
	private static long lastClickTime;

	/** True when called again within a second of the last accepted click; that repeat is not recorded. */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_WINDOW) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
