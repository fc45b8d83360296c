/*
 * Drives a person's home page (ActivityMineHomePage) for user 13800000001, both on a stranger's
 * page and on one's own. open starts the page for a uuid and name, waits for the moods list and
 * returns its header view; the moods are grouped by day behind a HeaderViewListAdapter. The tests
 * cover sending a friend request that reaches the other user's New Friends list, refusing a blank
 * request, a like that counts once, the already-a-friend case, and how each day's inner mood list
 * is sized and recycled.
 */
package com.hq88.enterprise.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.adapter.AdapterMineMoodList;
import com.hq88.enterprise.model.bean.MoodList;
import com.hq88.enterprise.ui.friends.ActivityNewFriends;
import com.hq88.enterprise.ui.mine.ActivityAddFriends;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.CommonTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PersonPageTest {
    private ActivityMineHomePage page;
    private HeaderViewListAdapter moods;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        Server.login("13800000001", "123456");
    }

    /** Opens a person's page and waits for their moods; returns the page's header. */
    private View open(String uuid, String name) {
        page = Robolectric.buildActivity(ActivityMineHomePage.class,
                new Intent().putExtra(PublicData.userUuid, uuid).putExtra("truename", name)).setup().get();
        ListView list = page.findViewById(R.id.lv_mine_mood);
        Wait.until(() -> list.getAdapter() != null);
        // The list wraps its day adapter with a header at position 0, so day groups start at 1 and
        // the wrapped adapter counts days only.
        moods = (HeaderViewListAdapter) list.getAdapter();
        // Building position 0 with no convertView returns a fresh header bound to the loaded
        // profile.
        return moods.getView(0, null, list);
    }

    /** Types a message on the add-friend page and sends it. */
    private ActivityAddFriends send(Intent intent, String message) throws Exception {
        ActivityAddFriends add = Robolectric.buildActivity(ActivityAddFriends.class, intent).setup().get();
        // The add-friend page puts its send action in the title bar's right text.
        assertEquals("发送请求", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) add.findViewById(R.id.et_add_friends_msg)).setText(message);
        Field last = CommonTimeUtils.class.getDeclaredField("lastClickTime"); // as after a fresh start: no earlier click
        last.setAccessible(true);
        // lastClickTime is a static field that survives between tests, so it is zeroed to make the
        // send click count as the first one.
        last.setLong(null, 0);
        add.findViewById(R.id.tv_right_title).performClick();
        return add;
    }

    @Test
    public void aStrangersPageShowsTheirMoodsAndAddingThemReachesTheirNewFriends() throws Exception {
        View head = open("u0303", "安娜");
        assertEquals("安娜", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Age and city are shown together in one text view.
        assertEquals("25 北京", ((TextView) head.findViewById(R.id.tv_age)).getText().toString());
        assertEquals("你好", ((TextView) head.findViewById(R.id.tv_sign)).getText().toString());
        assertEquals(3, moods.getWrappedAdapter().getCount()); // three days
        assertEquals("今天天气不错", ((MoodList) moods.getWrappedAdapter().getItem(0)).getMoodList().get(0).getContent());

        TextView addButton = head.findViewById(R.id.tv_home_add_friends);
        assertEquals(View.VISIBLE, addButton.getVisibility());
        addButton.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityAddFriends.class.getName(), next.getComponent().getClassName());
        // The message sent here must arrive as it is, because the recipient's page is checked for
        // it below.
        ActivityAddFriends add = send(next, "你好，我是张伟");
        Wait.until(() -> add.isFinishing());
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());

        // Logging in as 13800000303, who is 安娜 (u0303), shows the request from her side.
        Server.login("13800000303", "123456");
        ActivityNewFriends hers = NewFriendsTest.open();
        assertEquals("张伟", NewFriendsTest.request(hers, 0).getUserName());
        assertEquals("你好，我是张伟", NewFriendsTest.request(hers, 0).getMessaegContent());
        assertEquals("接受", NewFriendsTest.button(hers, 0).getText().toString());
    }

    @Test
    public void anEmptyRequestIsRefusedBeforeSending() throws Exception {
        // A message made only of spaces is expected to count as empty.
        ActivityAddFriends add = send(new Intent().putExtra(PublicData.userUuid, "u0303"), "  ");
        assertEquals("请输入申请内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        Server.login("13800000303", "123456");
        // Her request list is empty on the backend, so nothing was posted.
        assertEquals("nothing reached her", 0, Server.post("userFriend_recommendAndRequest").getJSONArray("reqeustList").length());
    }

    @Test
    public void aLikeCountsOnceAndStaysAfterReopening() {
        TextView likes = open("u0303", "安娜").findViewById(R.id.tv_home_zan_count);
        assertEquals("0", likes.getText().toString());
        // The count goes from 0 to 1 only after the backend confirms the like.
        likes.performClick();
        Wait.until(() -> "点赞成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", likes.getText().toString());

        // Reopening loads the count from the backend again, so 1 shows that the like was stored.
        TextView again = open("u0303", "安娜").findViewById(R.id.tv_home_zan_count);
        assertEquals("1", again.getText().toString());
        again.performClick();
        // A second like is refused with a toast and leaves the count unchanged.
        Wait.until(() -> "您已经赞过了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", again.getText().toString());
    }

    @Test
    public void aFriendsPageSaysTheyAreAlreadyAFriend() {
        // u0002 (李娜) is already a friend of the signed-in user.
        View head = open("u0002", "李娜");
        head.findViewById(R.id.tv_home_add_friends).performClick();
        assertEquals("已经是您的好友了！", ShadowToast.getTextOfLatestToast());
        // Instead of opening the add-friend page, only the toast appears.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    private ListView day(int group) {
        // group + 1 skips the header row; each day row holds its own ListView of moods.
        return moods.getView(group + 1, null, page.findViewById(R.id.lv_mine_mood)).findViewById(R.id.lv_my_mood);
    }

    @Test
    public void aDaysMoodsFitTheirRowAndAReusedAddTileShowsTheMood() {
        open("u0303", "安娜");
        ListView one = day(0), two = day(1); // one mood on 2 March, two on 1 March
        // A day's inner list is given a height that fits all its rows without scrolling. For two
        // moods that is two row heights plus one divider; for example, rows of 100 and a divider
        // of 2 give 202.
        assertEquals(2 * one.getLayoutParams().height + two.getDividerHeight(), two.getLayoutParams().height);

        // On one's own page the first row of today's list is an add tile, which the next lines
        // reuse.
        open("u0001", "张伟"); // my own page: the add tile first
        ListView today = day(0), older = day(1);
        View row = today.getAdapter().getView(0, null, today);
        ((AdapterMineMoodList) older.getAdapter()).getView(0, row, older);
        assertEquals(View.GONE, row.findViewById(R.id.iv_add_image).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_conent).getVisibility());
    }
}
