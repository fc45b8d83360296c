/*
 * Error logging that accepts null messages, which String.valueOf turns into "null".
 */
package com.hq88.enterprise.utility;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "hq88";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
