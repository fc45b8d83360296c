/*
 * Stores a login whose ticket the server never issued, makes the signature page send a change, and
 * follows what happens next. If the stored password is right, the page finishes with a new ticket
 * stored and the new signature saved. If it is wrong, the page opens the login page with the
 * server's message. Outcomes are checked through the preferences, the started intents, the latest
 * toast and a direct login request to the backend.
 */
package com.hq88.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.account.ActivityLogin;
import com.hq88.enterprise.ui.mine.ActivityMySign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** A page whose request is answered 1004 (ticket expired) logs in again through its base class. */
@RunWith(RobolectricTestRunner.class)
public class SilentReloginTest {
    private Context app;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("learn", Context.MODE_PRIVATE);
    }

    /** Signs in as 13800000001 with the given stored password and a ticket the server never gave,
     * then changes the signature. */
    private ActivityMySign changeSign(String storedPassword) {
        // A full-looking login where only the ticket, "stale", is unknown to the server.
        pref.edit().putBoolean("isLogin", true).putString("uuid", "u0001").putString("username", "13800000001")
                .putString("password", storedPassword).putString("ticket", "stale").commit();
        Intent intent = new Intent(app, ActivityMySign.class).putExtra("currentSign", "好好学习");
        ActivityMySign page = Robolectric.buildActivity(ActivityMySign.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_sign)).setText("天天向上");
        // Tapping tv_right_title sends the change, which the server refuses because of the stale
        // ticket.
        page.findViewById(R.id.tv_right_title).performClick();
        return page;
    }

    @Test
    public void anExpiredTicketLogsInAgainAndRepeatsTheChange() throws Exception {
        ActivityMySign page = changeSign("123456");
        // The page finishing marks that the repeated change went through.
        Wait.until(page::isFinishing);
        // The default "stale" makes a missing ticket fail the check as well.
        assertNotEquals("stale", pref.getString("ticket", "stale"));
        String answer = new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.login_url))
                .post(new FormBody.Builder().add("username", "13800000001").add("password", "123456").build())
                .build()).execute().body().string();
        // The account's sign, read through a fresh login, shows that the change reached the
        // server.
        assertEquals("天天向上", JsonParser.parseString(answer).getAsJsonObject().get("sign").getAsString());
    }

    @Test
    public void aChangedPasswordSendsTheUserToTheLoginPageWithTheMessage() {
        // "oldpass" is not the server's password, so the second login is refused.
        ActivityMySign page = changeSign("oldpass");
        // The login page opens only after the re-login fails, so the test waits for it.
        Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // The page has closed itself after opening the login page.
        assertTrue(page.isFinishing());
        Activity login = Robolectric.buildActivity(ActivityLogin.class, next).setup().get();
        // The login page opened this way shows tv_login_tip.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_login_tip).getVisibility());
    }
}
