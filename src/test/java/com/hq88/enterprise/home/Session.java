package com.hq88.enterprise.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.net.*;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import backend.BackendServer;
import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.Wait;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import okhttp3.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

/** Test helpers: a fresh store and a signed-in user, the network, finger gestures, what pages show. */
final class Session {
    private Session() {
    }

    static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("learn", Context.MODE_PRIVATE);
    }

    /** Resets the store and keeps what a login of 13800000001 (userType 0) leaves in "learn". */
    static void login() throws Exception {
        BackendServer.ensureStarted();
        SignIn.as("13800000001", "123456").edit().putBoolean("isfirstOpen", false).commit();
    }

    /** What the backend answers the signed-in user at this address. */
    static String ask(String name) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url("http://localhost:18088/" + name + "?ticket="
                + pref().getString("ticket", "")).build()).execute().body().string();
    }

    /** Wi-Fi on (and active), or no network at all. */
    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Whether a TextView under root shows exactly this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView) {
            return text.equals(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the last pull's bar close, then scrolls a list to its last row, as a finger would. */
    static void toEnd(AbsListView list) {
        // Again until it holds: outside touch mode, a layout (a picture arriving) goes back to the selected row.
        Wait.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            list.scrollListBy(100000);
            ShadowLooper.idleMainLooper();
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
    }

    /** Drags a finger dy pixels down (dy < 0: up) over a pull-to-refresh layout and lets go. */
    static void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500 + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500 + dy, 0));
    }

    /** Pulls up at the end of the list while the address named fails, then once more, up to count rows. */
    static void failThenLoadMore(AbsListView list, String address, int count) {
        Wait.until(() -> list.getAdapter() != null);
        ListAdapter first = list.getAdapter();
        View refresh = (View) list.getParent();
        toEnd(list);
        System.setProperty("backend.down", address);
        try {
            pull(refresh, -400);
            Wait.until(() -> shows(refresh, "加载失败"));
        } finally {
            System.clearProperty("backend.down");
        }
        toEnd(list);
        pull(refresh, -400);
        Wait.until(() -> first.getCount() == count);
    }

    /** The page an activity opened last (left in the queue), or null. */
    static String opened(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }
}
