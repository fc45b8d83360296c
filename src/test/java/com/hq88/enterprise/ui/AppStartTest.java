/*
 * Runs the app's start and login pages under Robolectric against the server from BackendServer. It
 * observes them only through the "learn" shared preferences, toasts and the next started activity.
 * Login tests check that a successful login writes isLogin, uuid and password into those
 * preferences. The last test seeds flags and credentials there before starting the splash. One
 * test chains login, the main page and a second splash to check that an advert fetched by the main
 * page appears on the splash with a countdown, and opens its URL when tapped.
 */
package com.hq88.enterprise.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.account.ActivityFlash;
import com.hq88.enterprise.ui.account.ActivityGuide;
import com.hq88.enterprise.ui.account.ActivityLogin;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.home.ReportFormActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        // Robolectric resets application state between tests, so each test starts from empty
        // preferences and reads the same file the pages write.
        pref = RuntimeEnvironment.getApplication().getSharedPreferences("learn", Context.MODE_PRIVATE);
    }

    /** Starts the splash and lets its animation run out; returns the page it opens. */
    private Intent startSplash() {
        Activity flash = Robolectric.buildActivity(ActivityFlash.class).setup().get();
        // Four seconds of main-looper time lets the splash's delayed work run, so it has started
        // its next page before that is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(flash).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheGuideThenTheLoginPage() {
        // Two splashes run in one test: the first goes to the guide and the second to the login
        // page, so the test relies on the first splash recording that the app has been opened.
        assertEquals(ActivityGuide.class.getName(), startSplash().getComponent().getClassName());
        assertEquals(ActivityLogin.class.getName(), startSplash().getComponent().getClassName());
    }

    private ActivityLogin typeAndLogin(String user, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void rightPasswordOpensTheMainPage() {
        ActivityLogin login = typeAndLogin("13800000001", "123456");
        // The login answer arrives asynchronously, so the test waits for the isLogin flag and
        // expects the main page to have been started by then.
        Wait.until(() -> pref.getBoolean("isLogin", false));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertEquals("u0001", pref.getString("uuid", ""));
        assertEquals("123456", pref.getString("password", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        ActivityLogin login = typeAndLogin("13800000001", "1234567");
        // The toast comes only after the server's asynchronous answer, so it is waited for; the
        // expected text is the server's message for a wrong password.
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // An empty password is refused before any request: the toast is already there right after
        // the click, with no wait.
        ActivityLogin login = typeAndLogin("13800000001", "");
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
        typeAndLogin("", "123456");
        // Two seconds give any request that slipped through time to answer; isLogin still being
        // false shows that nobody got logged in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(!pref.getBoolean("isLogin", false));
    }

    @Test
    public void theAdvertTheMainPageFetchesShowsOnTheNextSplashCountingDownAndATapOpensItsUrl() {
        ActivityLogin login = typeAndLogin("13800000001", "123456");
        // peek leaves the intent in place, so getNextStartedActivity on the next line can take it
        // and hand it to the main page.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Robolectric.buildActivity(ActivityMain.class, shadowOf(login).getNextStartedActivity()).setup();
        // The main page stores lastPicUrl once it has fetched the advert, and the next splash
        // reads it; waiting on it keeps the two pages in order.
        Wait.until(() -> !pref.getString("lastPicUrl", "").isEmpty());

        Activity flash = Robolectric.buildActivity(ActivityFlash.class).setup().get();
        ImageView picture = flash.findViewById(R.id.iv_welcome);
        TextView seconds = flash.findViewById(R.id.tv_count_time);
        Wait.until(() -> picture.getDrawable() != null);
        Wait.until(() -> "4s".equals(seconds.getText().toString())); // counting down from the advert's 5 seconds
        picture.performClick();
        Intent advert = shadowOf(flash).getNextStartedActivity();
        assertEquals(ReportFormActivity.class.getName(), advert.getComponent().getClassName());
        // The advert's URL reaches ReportFormActivity as the "activity" extra.
        assertEquals("http://localhost:18088/game_page?game=xiaoxiaole", advert.getStringExtra("activity"));
    }

    @Test
    public void laterStartOfALoggedInUserLogsInAgain() {
        // The flags look as they would after an earlier login, with a second user's credentials. A
        // uuid of u0002 can therefore only come from a fresh login with these values.
        pref.edit().putBoolean("isfirstOpen", false).putBoolean("isLogin", true)
                .putString("username", "13800000002").putString("password", "654321").commit();
        Activity flash = Robolectric.buildActivity(ActivityFlash.class).setup().get();
        // The splash logs in again before opening the main page, as the uuid check after it shows.
        Wait.until(() -> shadowOf(flash).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(),
                shadowOf(flash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("u0002", pref.getString("uuid", ""));
    }
}
