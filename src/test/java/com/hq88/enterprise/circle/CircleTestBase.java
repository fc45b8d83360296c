/*
 * Shared Robolectric fixture for the friends' circle tests. Before each test the backend is
 * started and the user is signed in, and openCircle then hosts FragmentFriendCircls in a bare
 * FragmentActivity. The helpers page, list and adapter walk from the fragment manager to a tab's
 * ListView and its AdapterFriendCircls. They return null at any missing step, so they can sit
 * inside wait conditions. The host and hosting fields are set only by openCircle, so page, reload
 * and any subclass code that touches them must call it first.
 */
package com.hq88.enterprise.circle;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.AdapterFriendCircls;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.model.bean.StudyFriendsCircleMood;
import com.hq88.enterprise.ui.friendcircls.FragmentFriendCircls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Logs 张伟 (u0001) in and hosts the friends' circle page the way the discover tab does. */
@RunWith(RobolectricTestRunner.class)
public abstract class CircleTestBase {
    /**
     * Preferences returned by SignIn.as; subclasses read the ticket and the refresh flags from it,
     * and overwrite the ticket to force a new login.
     */
    protected SharedPreferences pref;
    protected FragmentActivity host;
    /**
     * Lifecycle controller of host, kept so a test can pause and resume the page around another
     * activity.
     */
    protected ActivityController<FragmentActivity> hosting;

    @Before
    public void logIn() throws Exception {
        BackendServer.ensureStarted();
        pref = SignIn.as("13800000001", "123456");
    }

    /** Opens the circle page; returns its "mine" (0) or "square" (1) list once loaded. */
    protected Fragment openCircle(int tab) {
        hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hosting.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentFriendCircls()).commit();
        // executePendingTransactions runs the add now instead of on a later loop pass, so the
        // fragment's view exists before the wait below starts polling.
        host.getSupportFragmentManager().executePendingTransactions();
        // The loaded state is taken as three fragments in the manager plus a non-null adapter on
        // the requested tab, which means that tab has received its first page and not merely been
        // created.
        Wait.until(() -> host.getSupportFragmentManager().getFragments().size() == 3 && adapter(page(tab)) != null);
        return page(tab);
    }

    protected Fragment page(int tab) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Matches on the end of the simple class name: tab 0 picks the first fragment ending
            // in Mine, and any other value picks one ending in Square.
            if (f.getClass().getSimpleName().endsWith(tab == 0 ? "Mine" : "Square")) {
                return f;
            }
        }
        return null;
    }

    protected static ListView list(Fragment f) {
        // Null when the fragment or its view is missing, so this can be polled before the view is
        // created.
        return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.lv_friendCircle);
    }

    protected static AdapterFriendCircls adapter(Fragment f) {
        ListAdapter a = list(f) == null ? null : list(f).getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
        // unwrapping yields the same AdapterFriendCircls either way, and a null adapter passes
        // through as null.
        return (AdapterFriendCircls) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    protected static StudyFriendsCircleMood mood(AdapterFriendCircls a, int i) {
        return (StudyFriendsCircleMood) a.getList().get(i);
    }

    /** The row of the i-th mood, as the list shows it. */
    protected static View row(AdapterFriendCircls a, int i, ListView lv) {
        // No convertView is offered, so the adapter cannot hand back a row the list already has on
        // screen.
        return a.getView(i, null, lv);
    }

    /** Pulls the list down and waits for the fresh page 1 from the server. */
    protected AdapterFriendCircls reload(Fragment f) {
        // A reload is detected by the fragment installing a new adapter instance, so a refresh
        // that only updated the old adapter in place would never end this wait.
        AdapterFriendCircls old = adapter(f);
        ((PullToRefreshLayout) f.getView().findViewById(R.id.refresh_view)).autoRefresh();
        Wait.until(() -> adapter(f) != old);
        return adapter(f);
    }

    /** Taps "delete" in the popup that a delete button or an own comment opened. */
    protected static void confirmDelete() {
        // Reads the latest popup window through the application shadow, so it must run after the
        // click that opened the popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete_pop).performClick();
    }
}
