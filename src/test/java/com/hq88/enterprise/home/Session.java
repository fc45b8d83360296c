package com.hq88.enterprise.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.hq88.enterprise.model.bean.LoginResponse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Test helpers: a fresh store, a signed-in user (the "learn" preferences a login leaves), the network. */
final class Session {
    private Session() {
    }

    static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("learn", Context.MODE_PRIVATE);
    }

    /** Resets the store and signs user 13800000001 in (userType 1). */
    static void login() throws Exception {
        BackendServer.ensureStarted();
        String body = new OkHttpClient().newCall(new Request.Builder().url("http://localhost:18088/login_url")
                .post(new FormBody.Builder().add("username", "13800000001").add("password", "123456").build())
                .build()).execute().body().string();
        LoginResponse r = new Gson().fromJson(body, LoginResponse.class);
        pref().edit().putBoolean("isLogin", true).putBoolean("isfirstOpen", false).putString("username", "13800000001")
                .putString("password", "123456").putString("uuid", r.getUuid()).putString("ticket", r.getTicket())
                .putString("truename", r.getTruename()).putInt("userType", r.getUserType()).commit();
    }

    /** What the backend answers the signed-in user at this address. */
    static String ask(String name) throws java.io.IOException {
        return new OkHttpClient().newCall(new Request.Builder().url("http://localhost:18088/" + name
                + "?ticket=" + pref().getString("ticket", "")).build()).execute().body().string();
    }

    /** Wi-Fi on (and the active network), or no network at all. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, on ? wifi : null);
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
    }

    /** Whether a TextView under root shows exactly this text. */
    static boolean shows(android.view.View root, String text) {
        if (root instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) root).getText().toString());
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the last pull's bar close, then scrolls a list to its last row, as a finger would before pulling up. */
    static void toEnd(android.widget.AbsListView list) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        list.scrollListBy(100000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Drags a finger dy pixels down (dy < 0: up) over a pull-to-refresh layout and lets go. */
    static void pull(android.view.View layout, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, 500 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }

    /** The class name of the page the activity opened last, or null. */
    static String opened(Activity a) {
        android.content.Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
