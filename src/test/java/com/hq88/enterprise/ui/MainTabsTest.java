/*
 * Tests the main page's tab switching, its logout confirmation and its recreation, with each test
 * signed in through SignIn.as and the server from BackendServer running. The shown helper returns
 * the single visible fragment held by the support fragment manager and fails if two are visible,
 * so every tab check also checks that only one tab shows. The last test drives the home tab's
 * relogin with the backend.down property set to the login path. It checks that the retry counter
 * keeps rising after the page is destroyed.
 */
package com.hq88.enterprise.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.account.ActivityLogin;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.discover.FragmentDiscover;
import com.hq88.enterprise.ui.friends.FragmentFriends;
import com.hq88.enterprise.ui.home.FragmentHome;
import com.hq88.enterprise.ui.mine.FragmentMine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private ActivityMain main;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        // Signing in before the main page is built means the page starts as a logged-in user.
        SignIn.as("13800000001", "123456");
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private Fragment shown() {
        // Returns null when no fragment is visible; callers then fail on instanceof or on
        // getClass.
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertTrue("one tab at a time", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void eachTabOpensItsPage() {
        assertTrue(shown() instanceof FragmentHome);
        // The two arrays are parallel: tab i must show pages[i]. Ending on the index tab checks
        // that home can be shown again after the others.
        int[] tabs = {R.id.rl_menu_friends, R.id.ll_menu_discover, R.id.rl_menu_mine, R.id.ll_menu_index};
        Class<?>[] pages = {FragmentFriends.class, FragmentDiscover.class, FragmentMine.class, FragmentHome.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Clicks commit fragment transactions asynchronously; running them here lets the next
            // visibility check see the new tab.
            main.getSupportFragmentManager().executePendingTransactions();
            assertEquals(pages[i], shown().getClass());
            assertTrue(shown().getView().isShown());
        }
    }

    @Test
    public void loggingOutConfirmedReturnsToTheLoginPage() {
        main.findViewById(R.id.rl_menu_mine).performClick();
        main.findViewById(R.id.bt_mine_logout).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AlertDialog.class.getName(), ask.intent.getComponent().getClassName());
        // receiveResult below answers with ask.intent, which Robolectric matches to this pending
        // request and its code.
        assertEquals(40, ask.requestCode);

        Activity dialog = Robolectric.buildActivity(AlertDialog.class, ask.intent).setup().get();
        dialog.findViewById(R.id.bt_alert_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        // Robolectric does not route one activity's result to another, so the dialog's OK is fed
        // back to the main page by hand.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The isLogin check runs after the login page is created, so it holds whether the main
        // page or the login page clears the flag.
        Robolectric.buildActivity(ActivityLogin.class, next).setup();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("learn", Context.MODE_PRIVATE)
                .getBoolean("isLogin", true));
    }

    @Test
    public void aMainPageRecreatedFromItsSavedStateShowsOneSetOfTabs() {
        ActivityController<ActivityMain> page = Robolectric.buildActivity(ActivityMain.class).setup();
        // recreate hands the saved state to a new instance, whose restored fragments sit in the
        // manager alongside any it adds again; shown() asserts that only one is visible.
        main = page.recreate().get();
        assertTrue(shown() instanceof FragmentHome);
        main.findViewById(R.id.rl_menu_mine).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof FragmentMine);
    }

    /**
     * Reads the private secondaryLoginTimes field by reflection, so renaming that field breaks
     * this test only at run time.
     */
    private static int tries(Fragment tab) {
        return ReflectionHelpers.<Integer>getField(tab, "secondaryLoginTimes");
    }

    @Test
    public void leavingTheMainPageWhileItsReloginKeepsFailingStopsNothing() {
        // Pausing right after setup lets the stale ticket and the property be set before resume
        // runs the page again.
        ActivityController<ActivityMain> page = Robolectric.buildActivity(ActivityMain.class).setup().pause();
        // Takes the first fragment in the manager as the home tab; the test only reads its
        // counter.
        Fragment home = page.get().getSupportFragmentManager().getFragments().get(0);
        SignIn.pref().edit().putString("ticket", "stale").commit();
        // The property stays set for the whole try block and is cleared in finally, so it cannot
        // leak into later tests in the same JVM.
        System.setProperty("backend.down", "login_url");
        try {
            page.resume();
            long end = System.currentTimeMillis() + 10000;
            while (tries(home) < 1 && System.currentTimeMillis() < end) { // until the first relogin is sent
                // Advancing the main looper one task at a time tears the page down right after the
                // first relogin, not after several.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            page.pause().stop().destroy();
            // The counter must still reach 5 after destroy, so retries go on from the destroyed
            // page.
            Wait.until(() -> tries(home) >= 5);
        } finally {
            System.clearProperty("backend.down");
        }
    }
}
