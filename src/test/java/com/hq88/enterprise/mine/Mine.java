package com.hq88.enterprise.mine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.account.ActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.BackendServer;

/** What the tests of mine share: a fresh store and a user logged in through the login page. */
final class Mine {
    private Mine() {
    }

    static SharedPreferences login() throws Exception {
        BackendServer.ensureStarted();
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("learn", Context.MODE_PRIVATE);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_pass)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> pref.getBoolean("isLogin", false) && !pref.getString("ticket", "").isEmpty());
        return pref;
    }

    /** Picks an entry of a spinner as a user would, once the answers still on their way have
     * been shown, and lets the selection be reported. */
    static void pick(Spinner spinner, int position) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
