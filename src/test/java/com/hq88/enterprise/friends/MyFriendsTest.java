/*
 * Drives the My Friends page for user 13800000001, whose backend friend list holds 陈磊, 李娜 and 王芳.
 * The tests cover sorting, jumping with the letter index bar, and deleting a friend through an
 * AlertDialog activity whose result is fed back by hand. They also cover fetching a friend's
 * profile into the IM profile cache when a chat opens, and the two failure paths: a failed request
 * and no network at all.
 */
package com.hq88.enterprise.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.alim.helper.UserProfileSampleHelper;
import com.hq88.enterprise.model.bean.SortModel;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.friends.ActivityMyFriends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyFriendsTest {
    private ActivityMyFriends page;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        Server.login("13800000001", "123456");
        page = Robolectric.buildActivity(ActivityMyFriends.class).setup().get();
        list = page.findViewById(R.id.lv_myfriend_lin);
        // The list adapter is only set after the friends load arrives, so every test starts with
        // the list filled.
        Wait.until(() -> list.getAdapter() != null);
    }

    /** The names the list shows, then its footer's count. */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SortModel f = (SortModel) list.getAdapter().getItem(i);
            // The adapter holds one entry after the friends whose first letter carries the count.
            // With three friends there are four items, and the last adds only "3", which gives
            // "C陈磊 L李娜 W王芳 3".
            sb.append(i < list.getAdapter().getCount() - 1 ? f.getFirstLetter() + f.getTrueName() + " " : f.getFirstLetter());
        }
        return sb.toString();
    }

    /** Long-presses 李娜 and answers the confirmation with the given button. */
    private void deleteAndAnswer(int position, int answer) {
        // Calling the listener directly avoids needing a row view; position 1 is 李娜 in the sorted
        // list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlertDialog.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals("确认删除好友李娜？", ask.intent.getStringExtra("msg"));
        // The confirmation is a separate activity, so it is built from the captured intent. Its
        // result code, set by the pressed button, is then delivered to the list page as
        // onActivityResult would be.
        Activity dialog = Robolectric.buildActivity(AlertDialog.class, ask.intent).setup().get();
        dialog.findViewById(answer).performClick();
        shadowOf(page).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), new Intent());
    }

    @Test
    public void friendsAreSortedByLetterAndOneIsDeletedAfterConfirming() {
        assertEquals("C陈磊 L李娜 W王芳 3", shown());

        View bar = page.findViewById(R.id.view_myfriend_bar);
        // The bar is split into 27 equal slots, and 22.5/27 of its height is the centre of the
        // 23rd slot. For example, with a height of 270 the touch lands at 225, inside slot
        // 220–230.
        float y = bar.getHeight() * 22.5f / 27; // "W", the 23rd of the bar's 27 letters
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("W", ((TextView) page.findViewById(R.id.tv_myfriendbar_icon)).getText().toString());
        // Touching "W" is expected to select the first friend under W, 王芳, at position 2.
        assertEquals(2, list.getSelectedItemPosition());

        deleteAndAnswer(1, R.id.bt_alert_ok);
        // A count of 3 means two friends plus the count entry; the toast is awaited too, since it
        // may arrive separately from the list refresh.
        Wait.until(() -> ShadowToast.getLatestToast() != null && list.getAdapter().getCount() == 3);
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        // The count entry drops from 3 to 2 along with the removed name.
        assertEquals("C陈磊 W王芳 2", shown());
    }

    @Test
    public void openingAChatFetchesTheFriendsNameIntoTheProfileCache() throws Exception {
        Field cache = UserProfileSampleHelper.class.getDeclaredField("mUserInfo");
        cache.setAccessible(true);
        Map<?, ?> profiles = (Map<?, ?>) cache.get(null);
        // The cache is a static map, so it keeps entries from earlier tests unless cleared.
        profiles.clear(); // as after a fresh start: nothing cached, no IM kit
        // The IM kit is logged out so that building ActivityMain below logs it in again from
        // scratch.
        LoginSampleHelper.getInstance().loginOut_Sample();
        Robolectric.buildActivity(ActivityMain.class).setup(); // logs in to the IM kit, as after the login page
        // Position 2 is 王芳, whose IM id 13800000301 is expected to appear in the cache with her
        // display name once the chat opens.
        list.performItemClick(null, 2, 2);
        Wait.until(() -> profiles.get("13800000301") != null
                && "王芳".equals(((IYWContact) profiles.get("13800000301")).getShowName()));
    }

    @Test
    public void cancellingTheConfirmationKeepsTheFriend() throws Exception {
        deleteAndAnswer(1, R.id.bt_alert_cancel);
        // After a cancel, the backend still lists all three friends and the page shows the same
        // rows.
        assertEquals(3, Server.post("all_friends_url").getJSONArray("list").length());
        assertEquals("C陈磊 L李娜 W王芳 3", shown());
    }

    @Test
    public void theLoadingDialogClosesWithAMessageWhenTheNetworkFails() {
        // Tapping a friend requests this address first, so failing it covers the failure path of
        // opening a chat.
        System.setProperty("backend.down", "register_hx_friend_url");
        try {
            list.performItemClick(null, 0, 0);
            Wait.until(() -> page.getString(R.string.message_connection_network_false).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("backend.down");
        }

        // The stored friend list is keyed by "data_my_friends" plus the user uuid; removing it
        // leaves the offline page nothing to show from storage.
        Server.pref().edit().remove("data_my_friends" + Server.pref().getString("uuid", "")).commit();
        // No active network makes the new page report the network error at once instead of sending
        // a request, and it must not leave its loading dialog open.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityMyFriends offline = Robolectric.buildActivity(ActivityMyFriends.class).setup().get();
        assertEquals(offline.getString(R.string.net_access_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
