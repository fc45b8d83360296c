// Replacement for the LogUtils library: LogUtils.tag(t).d/i(obj) and LogUtils.e(obj) on android.util.Log.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {
    private final String tag;

    private LogUtils(String tag) {
        this.tag = tag;
    }

    public static LogUtils tag(String tag) {
        return new LogUtils(tag);
    }

    /**
     * Messages are logged as String.valueOf, without the library's layout of collections, maps and
     * JSON.
     */
    public void d(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e("LogUtils", msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
    }
}
