/*
 * Tests the new-message flow of the friends' circle: the unread banner on the mine tab, the
 * message list, the mood detail opened from a message, and clearing all messages. Pages the app
 * would start are built by hand from the intents the Robolectric shadows record. Results are
 * handed back with receiveResult, so each step runs in order inside one test. loaded() and
 * detail() wait for a list to have content before a test reads it.
 */
package com.hq88.enterprise.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.AdapterFriendCircls;
import com.hq88.enterprise.ui.base.AlertDialog;
import com.hq88.enterprise.ui.friendcircls.ActivityNewMsgDetail;
import com.hq88.enterprise.ui.friendcircls.ActivityNewMsgFriendCircle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class NewMessagesTest extends CircleTestBase {

    private static ListView loaded(Activity page, int id) {
        ListView lv = (ListView) page.findViewById(id);
        // Requires at least one item, so it cannot be used on a list that is expected to stay
        // empty; the clearing test waits for an adapter instead.
        Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    private static Activity openDetail() {
        // Builds the detail for mood m005 directly, without passing through the message list.
        return Robolectric.buildActivity(ActivityNewMsgDetail.class, new Intent().putExtra("moodUuid", "m005")).setup().get();
    }

    private static ListView detail() {
        return loaded(openDetail(), R.id.lv_friendCircle);
    }

    @Test
    public void newMessagesAreCountedListedAndOpenTheirMood() {
        Fragment mine = openCircle(0);
        View unread = mine.getView().findViewById(R.id.rl_unread_count);
        Wait.until(unread::isShown);
        assertEquals("2条新消息", ((TextView) mine.getView().findViewById(R.id.tv_unread_msg_count)).getText().toString());
        unread.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("activity"));
        Activity messages = Robolectric.buildActivity(ActivityNewMsgFriendCircle.class, next).setup().get();
        ListView lv = loaded(messages, R.id.lv_friend_new_circle);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("写得好", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_content)).getText().toString());

        lv.performItemClick(null, 0, 0);
        // The message list starts the detail for a result, which lets it react when the detail
        // returns.
        Intent open = shadowOf(messages).getNextStartedActivityForResult().intent;
        assertEquals("m005", open.getStringExtra("moodUuid"));
        Activity detail = Robolectric.buildActivity(ActivityNewMsgDetail.class, open).setup().get();
        assertEquals("周末读书笔记", mood((AdapterFriendCircls) loaded(detail, R.id.lv_friendCircle).getAdapter(), 0).getContent());
        detail.findViewById(R.id.iv_title_back).performClick();
        // The detail's result code is handed back to the message list by hand, after which the
        // answered message drops out of the list.
        shadowOf(messages).receiveResult(open, shadowOf(detail).getResultCode(), new Intent());
        assertEquals("the answered message is gone", 1, lv.getAdapter().getCount());
        // Reloading the mine tab fetches the unread state again, and the banner is then expected
        // to hide.
        reload(mine);
        Wait.until(() -> !unread.isShown());
    }

    @Test
    public void theDetailLikesCommentsAndDeletesTheMood() {
        ListView lv = detail();
        AdapterFriendCircls a = (AdapterFriendCircls) lv.getAdapter();
        row(a, 0, lv).findViewById(R.id.tv_like).performClick();
        // m005 already has one like, so the user's like makes two, and it is appended at index 1.
        Wait.until(() -> mood(a, 0).getEnjoyList().size() == 2);
        row(a, 0, lv).findViewById(R.id.tv_comment).performClick();
        Activity page = (Activity) lv.getContext();
        ((EditText) page.findViewById(R.id.et_edit_comment)).setText("谢谢");
        page.findViewById(R.id.bt_put_comment).performClick();
        Wait.until(() -> mood(a, 0).getCommendList().size() == 2);

        // A second detail page loads from the server again to show that the like and the comment
        // were stored.
        ListView again = detail();
        AdapterFriendCircls b = (AdapterFriendCircls) again.getAdapter();
        assertEquals("张伟", mood(b, 0).getEnjoyList().get(1).getTruename());
        assertEquals("谢谢", mood(b, 0).getCommendList().get(1).getContent());
        row(b, 0, again).findViewById(R.id.tv_delete).performClick();
        confirmDelete();
        Wait.until(((Activity) again.getContext())::isFinishing);
        // Deleting the mood leaves isRefreshFriendsCircls at 2, the same value a publish leaves.
        assertEquals(2, pref.getInt("isRefreshFriendsCircls", 0));

        openDetail();
        // Opening the deleted mood again only toasts that it has been deleted.
        Wait.until(() -> "该动态已经删除！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void clearingEmptiesTheMessages() {
        Activity messages = Robolectric.buildActivity(ActivityNewMsgFriendCircle.class).setup().get();
        ListView lv = loaded(messages, R.id.lv_friend_new_circle);
        messages.findViewById(R.id.tv_right_title).performClick();
        // The clear button asks through the AlertDialog page started for a result; answering it
        // with RESULT_OK by hand is what confirms the clearing.
        ShadowActivity.IntentForResult ask = shadowOf(messages).getNextStartedActivityForResult();
        assertEquals(AlertDialog.class.getName(), ask.intent.getComponent().getClassName());
        shadowOf(messages).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        Wait.until(() -> lv.getAdapter().getCount() == 0);
        assertEquals("消息已清空", ShadowToast.getTextOfLatestToast());
        // A newly built message page checks that the server kept nothing: its adapter is set but
        // empty.
        ListView none = (ListView) Robolectric.buildActivity(ActivityNewMsgFriendCircle.class).setup().get()
                .findViewById(R.id.lv_friend_new_circle);
        Wait.until(() -> none.getAdapter() != null);
        assertTrue(none.getAdapter().isEmpty());
    }
}
