/*
 * Drives the New Friends page, which lists friend requests and, in contacts_list, people who are
 * not yet friends. The static open, button and request helpers are shared with PersonPageTest,
 * which opens the page as another user, so setUp only starts the backend and each test logs in
 * itself. One test accepts a pending request and checks that the backend friend list grew; the
 * other deletes a request after confirming.
 */
package com.hq88.enterprise.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.model.bean.ReqeustList;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.friends.ActivityNewFriends;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NewFriendsTest {
    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
    }

    /** Opens the page and waits for its list of requests. */
    static ActivityNewFriends open() {
        ActivityNewFriends page = Robolectric.buildActivity(ActivityNewFriends.class).setup().get();
        ListView list = page.findViewById(R.id.lv_new_friends);
        // The list is filled only once the backend answers, so callers can read rows right after
        // open returns.
        Wait.until(() -> list.getAdapter() != null);
        return page;
    }

    /** The accept button of a request row as the list shows it. */
    static TextView button(ActivityNewFriends page, int position) {
        ListView list = page.findViewById(R.id.lv_new_friends);
        // Passing a null convertView makes the adapter build a new row, so the button shows the
        // current state of that request, not a reused view's.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.tv_accept);
    }

    static ReqeustList request(ActivityNewFriends page, int position) {
        return (ReqeustList) ((ListView) page.findViewById(R.id.lv_new_friends)).getAdapter().getItem(position);
    }

    @Test
    public void acceptingARequestMakesAFriendAndRefusedOnesStayShut() throws Exception {
        Server.login("13800000001", "123456");
        ActivityNewFriends page = open();
        AdapterView<?> people = page.findViewById(R.id.contacts_list);
        // 安娜 has sent a request and 周杰's was refused, so neither is a friend yet.
        assertEquals("安娜 and 周杰 are not yet friends", 2, people.getAdapter().getCount());
        assertEquals("周杰", request(page, 0).getUserName());
        assertEquals("拒绝", button(page, 0).getText().toString());
        // A refused request shows "拒绝" and is disabled, so it cannot be accepted later from this
        // row.
        assertFalse("a refused request can't be accepted", button(page, 0).isEnabled());
        assertEquals("安娜", request(page, 1).getUserName());
        assertEquals("我是安娜", request(page, 1).getMessaegContent());
        assertEquals("接受", button(page, 1).getText().toString());

        ListView list = page.findViewById(R.id.lv_new_friends);
        // Accepting is expected to reload the list and set a new adapter, so a change in adapter
        // identity marks the reload.
        ListAdapter before = list.getAdapter();
        button(page, 1).performClick();
        Wait.until(() -> list.getAdapter() != before);
        assertEquals("已接受", button(page, 1).getText().toString());
        JSONArray friends = Server.post("all_friends_url").getJSONArray("list");
        // The friend list grows from three to four, with 安娜 appended last at index 3.
        assertEquals(4, friends.length());
        assertEquals("安娜", friends.getJSONObject(3).getString("trueName"));
    }

    @Test
    public void aRequestIsDeletedAfterConfirming() throws Exception {
        Server.login("13800000001", "123456");
        ActivityNewFriends page = open();
        ListView list = page.findViewById(R.id.lv_new_friends);
        // Row 0 is 周杰's request; the confirmation text names him.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("确认删除好友申请周杰？", ask.intent.getStringExtra("msg"));
        Activity dialog = Robolectric.buildActivity(AlertDialog.class, ask.intent).setup().get();
        dialog.findViewById(R.id.bt_alert_ok).performClick();
        shadowOf(page).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), new Intent());
        // Of the two requests only 安娜's remains, both on the page and in the backend's request
        // list.
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("安娜", request(page, 0).getUserName());
        assertEquals(1, Server.post("userFriend_recommendAndRequest").getJSONArray("reqeustList").length());
    }
}
