/*
 * End-to-end tests of the friends' circle lists against the local backend. They cover paging and
 * likes on the square, publishing, comments, deleting moods and comments, emoji coding, login
 * again with a stale ticket, failed refreshes, row rebinding and picture layout. Each test opens a
 * tab with openCircle, reads moods from the adapter and renders rows with row(). It then clicks
 * views and waits until the adapter's data, or a fresh adapter from reload, reflects the server.
 * Several tests first post directly to the backend with SimpleClient to seed data that the UI then
 * loads.
 */
package com.hq88.enterprise.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.AdapterFriendCircls;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.diyview.pullableview.PullToRefreshLayout;
import com.hq88.enterprise.ui.friendcircls.ActivityFriendCirclsPhotoView;
import com.hq88.enterprise.ui.friendcircls.ActivityFriendCirclsPublishEdit;
import com.hq88.enterprise.ui.friendcircls.FragmentFriendCirclsSquare;
import com.hq88.enterprise.utility.SimpleClient;
import java.time.Duration;
import java.util.Arrays;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoodListsTest extends CircleTestBase {

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void theSquarePagesAndALikeIsStoredAndTakenBack() {
        Fragment square = openCircle(1);
        AdapterFriendCircls a = adapter(square);
        ListView lv = list(square);
        // The square's first page holds five moods. onLoadMore is called directly on the fragment
        // instead of through a drag, and a sixth mood arriving shows that page 2 was requested and
        // appended.
        assertEquals(5, a.getCount());
        ((FragmentFriendCirclsSquare) square).onLoadMore((PullToRefreshLayout) square.getView().findViewById(R.id.refresh_view));
        Wait.until(() -> a.getCount() == 6);
        assertEquals("第一次发心情", mood(a, 5).getContent());
        // The delete button is expected only on own moods: row 0 belongs to someone else and row 1
        // to the signed-in user.
        assertEquals(View.GONE, row(a, 0, lv).findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, row(a, 1, lv).findViewById(R.id.tv_delete).getVisibility());

        text(row(a, 0, lv), R.id.tv_like).performClick();
        // The like first shows up in the in-memory enjoy list. The reload after it shows the like
        // was also stored, with the user's uuid and a count of 1.
        Wait.until(() -> mood(a, 0).getEnjoyList().size() == 1);
        assertEquals("张伟", text(row(a, 0, lv), R.id.tv_like_username).getText().toString());
        AdapterFriendCircls b = reload(square);
        assertEquals("u0001", mood(b, 0).getEnjoyList().get(0).getUserUuid());
        assertEquals("1", text(row(b, 0, lv), R.id.tv_like).getText().toString());

        // Tapping like again on the reloaded row takes the like back, and the following reload
        // checks that the server emptied the list too.
        text(row(b, 0, lv), R.id.tv_like).performClick();
        Wait.until(() -> mood(b, 0).getEnjoyList().isEmpty());
        assertTrue(mood(reload(square), 0).getEnjoyList().isEmpty());
    }

    @Test
    public void aPublishedMoodRefreshesBothOpenListsOnce() {
        openCircle(0);
        // Opening tab 0 also creates tab 1. This wait makes sure both lists are loaded before
        // publishing, so both can be checked for the refresh.
        Wait.until(() -> adapter(page(1)) != null);
        host.findViewById(R.id.iv_right_icon).performClick();
        // The host is paused while the publish page runs and resumed afterwards, as when the user
        // comes back to the circle.
        hosting.pause();
        Activity publish = Robolectric.buildActivity(ActivityFriendCirclsPublishEdit.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) publish.findViewById(R.id.et_content)).setText("晚上跑步");
        publish.findViewById(R.id.tv_right_title).performClick();
        Wait.until(publish::isFinishing);
        hosting.resume();
        for (int tab = 0; tab < 2; tab++) {
            Fragment f = page(tab);
            Wait.until(() -> "晚上跑步".equals(mood(adapter(f), 0).getContent()));
        }
        // A publish sets isRefreshFriendsCircls to 2 (see PublishMoodTest), and after both tabs
        // have refreshed it must be 0. The default of -1 keeps a missing key from passing.
        assertEquals("both have refreshed: no more refreshes", 0, pref.getInt("isRefreshFriendsCircls", -1));
    }

    @Test
    public void aCommentOnMyMoodIsShownStoredAndDeleted() {
        Fragment mine = openCircle(0);
        AdapterFriendCircls a = adapter(mine);
        ListView lv = list(mine);
        // The mine tab holds three own moods, and the first already has one comment, so the new
        // comment lands at index 1 of its list.
        assertEquals(3, a.getCount());
        text(row(a, 0, lv), R.id.tv_comment).performClick();
        ((EditText) mine.getView().findViewById(R.id.et_edit_comment)).setText("我也觉得");
        mine.getView().findViewById(R.id.bt_put_comment).performClick();
        Wait.until(() -> mood(a, 0).getCommendList().size() == 2);
        ListView comments = (ListView) row(a, 0, lv).findViewById(R.id.lv_comment);
        // A comment row renders as the commenter's name, a colon, then the text.
        assertEquals("张伟:我也觉得", text(comments.getAdapter().getView(1, null, comments), R.id.tv_item_comment).getText().toString());

        AdapterFriendCircls b = reload(mine);
        assertEquals("我也觉得", mood(b, 0).getCommendList().get(1).getContent());
        ListView stored = (ListView) row(b, 0, lv).findViewById(R.id.lv_comment);
        // Clicking an own comment opens the delete popup that confirmDelete answers; position and
        // id are both 1, the comment just stored.
        stored.performItemClick(null, 1, 1);
        confirmDelete();
        Wait.until(() -> mood(b, 0).getCommendList().size() == 1);
        assertEquals(1, mood(reload(mine), 0).getCommendList().size());
    }

    @Test
    public void anEmptyCommentIsRefusedBeforeAnyRequest() {
        Fragment mine = openCircle(0);
        AdapterFriendCircls a = adapter(mine);
        text(row(a, 0, list(mine)), R.id.tv_comment).performClick();
        mine.getView().findViewById(R.id.bt_put_comment).performClick();
        // With an empty box the click only toasts. The reload below still finds one comment, which
        // shows nothing was stored.
        assertEquals(mine.getString(R.string.message_on_content), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mood(reload(mine), 0).getCommendList().size());
    }

    @Test
    public void myMoodIsDeletedFromMineAndTheSquare() {
        Fragment mine = openCircle(0);
        AdapterFriendCircls a = adapter(mine);
        // Row 1 is the own mood with uuid m003, which the square check at the end looks for.
        row(a, 1, list(mine)).findViewById(R.id.tv_delete).performClick();
        confirmDelete();
        // Removal happens locally first: the list drops to two items and the former third mood
        // moves up to index 1.
        Wait.until(() -> a.getCount() == 2);
        assertEquals("第一次发心情", mood(a, 1).getContent());
        // The delete also sets the isRefreshDeletMood flag in preferences.
        assertTrue(pref.getBoolean("isRefreshDeletMood", false));
        assertEquals(2, reload(mine).getCount());
        // The square is reloaded explicitly and none of its moods may still carry the deleted
        // uuid.
        AdapterFriendCircls square = reload(page(1));
        for (int i = 0; i < square.getCount(); i++) {
            assertTrue(!"m003".equals(mood(square, i).getUuid()));
        }
    }

    /**
     * Counts the ImageSpans in a text; the cast needs a Spanned. An emoji drawn as a picture
     * counts as one span.
     */
    private static int pictures(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    @Test
    public void aTappedPictureOpensFullScreenAndATapClosesIt() {
        Fragment square = openCircle(1);
        AdapterFriendCircls a = adapter(square);
        ((GridView) row(a, 0, list(square)).findViewById(R.id.gv_more_image)).performItemClick(null, 1, 1);
        // The tap was on item 1 of the first square mood's picture grid, so the viewer must open
        // on index 1 of three, shown as 2/3.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityFriendCirclsPhotoView.class.getName(), open.getComponent().getClassName());
        // The intent carries the big-picture paths in grid order, so element 1 must be the tapped
        // picture's big path.
        assertEquals(mood(a, 0).getPicList().get(1).getBigPicPath(), open.getStringArrayExtra("pictureList")[1]);
        Activity photo = Robolectric.buildActivity(ActivityFriendCirclsPhotoView.class, open).setup().get();
        ViewPager pager = (ViewPager) photo.findViewById(R.id.vp_photo);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", ((TextView) photo.findViewById(R.id.tv_index)).getText().toString());
        // Tapping the pager's first child closes the viewer.
        pager.getChildAt(0).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void anEmojiTypedInACommentIsSentAsACodeAndShownAsAPicture() throws Exception {
        Fragment square = openCircle(1);
        AdapterFriendCircls a = adapter(square);
        ListView lv = list(square);
        row(a, 0, lv).findViewById(R.id.tv_comment).performClick();
        EditText box = (EditText) square.getView().findViewById(R.id.et_edit_comment);
        // The surrogate pair is one emoji code point, and the box already shows it as a single
        // ImageSpan before anything is sent.
        box.setText("好\uD83D\uDE00");
        assertEquals(1, pictures(box.getText()));
        square.getView().findViewById(R.id.bt_put_comment).performClick();
        Wait.until(() -> mood(a, 0).getCommendList().size() == 1);

        // The detail is read straight from the backend to see how the comment was stored: the
        // emoji in its bracketed code form instead of the raw character.
        String stored = SimpleClient.doPost("http://localhost:18088/study_friends_circle_detail", Arrays.asList(
                new BasicNameValuePair("ticket", pref.getString("ticket", "")), new BasicNameValuePair("moodUuid", "m006")));
        assertTrue(stored, stored.contains("好[e]1f600[/e]"));
        AdapterFriendCircls b = reload(square);
        // Loading turns the code back into the character, and the comment row draws it as one
        // picture again.
        assertEquals("好\uD83D\uDE00", mood(b, 0).getCommendList().get(0).getContent());
        ListView comments = (ListView) row(b, 0, lv).findViewById(R.id.lv_comment);
        TextView shown = (TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.tv_item_comment);
        assertEquals(1, pictures(shown.getText()));
    }

    /** Posts an own comment on the mood moodUuid, as the comment box does. */
    private void comment(String moodUuid) throws Exception {
        // The response is ignored; callers see the comment only after a reload.
        SimpleClient.doPost("http://localhost:18088/mood_comment_put_url", Arrays.asList(
                new BasicNameValuePair("ticket", pref.getString("ticket", "")), new BasicNameValuePair("moodUuid", moodUuid),
                new BasicNameValuePair("content", "稍后删除"), new BasicNameValuePair("commentUuid", "")));
    }

    /**
     * Linear search by mood uuid. It returns -1 when the uuid is absent, and a later mood() call
     * with that index would throw.
     */
    private static int indexOf(AdapterFriendCircls a, String uuid) {
        for (int i = 0; i < a.getCount(); i++) {
            if (uuid.equals(mood(a, i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the last comment of the i-th mood, an own one: it opens the delete popup. */
    private static void tapLastComment(AdapterFriendCircls a, int i, ListView lv) {
        // Index of the newest comment, passed to performItemClick as both position and id.
        int last = mood(a, i).getCommendList().size() - 1;
        ((ListView) row(a, i, lv).findViewById(R.id.lv_comment)).performItemClick(null, last, last);
    }

    @Test
    public void aStaleTicketInTheSquareLogsInAgainToLoadAndToDeleteAComment() throws Exception {
        Fragment square = openCircle(1);
        comment("m005");
        // The comment was posted with the valid ticket. Only after it is the stored ticket
        // spoiled, so the reload itself must log in again to load.
        pref.edit().putString("ticket", "stale").commit();
        AdapterFriendCircls a = reload(square);
        int i = indexOf(a, "m005");
        int comments = mood(a, i).getCommendList().size();
        // Spoiled again because the reload may have stored a new ticket; this way the delete
        // request also starts with a stale one.
        pref.edit().putString("ticket", "stale").commit();
        tapLastComment(a, i, list(square));
        confirmDelete();
        // The comment must vanish from the adapter a, not just from a reloaded one.
        Wait.until(() -> mood(a, i).getCommendList().size() == comments - 1);
        AdapterFriendCircls b = reload(square);
        assertEquals(comments - 1, mood(b, i).getCommendList().size());
        // The like count must come through the new login unchanged.
        assertEquals(mood(a, i).getEnjoyList().size(), mood(b, i).getEnjoyList().size());
    }

    @Test
    public void aMoodsDeleteButtonLeavesAnOpenCommentPopupOnItsComment() throws Exception {
        Fragment mine = openCircle(0);
        // An own comment is posted and loaded so there is one to tap.
        comment("m001");
        AdapterFriendCircls a = reload(mine);
        int i = indexOf(a, "m001");
        int comments = mood(a, i).getCommendList().size();
        tapLastComment(a, i, list(mine));
        // Row 0's delete button is clicked while the comment popup is still open, and the
        // confirmation must then apply to the comment.
        row(a, 0, list(mine)).findViewById(R.id.tv_delete).performClick();
        confirmDelete();
        // m001 still at index i with one comment fewer shows that the comment, not the mood, was
        // removed.
        Wait.until(() -> "m001".equals(mood(a, i).getUuid()) && mood(a, i).getCommendList().size() == comments - 1);
        // The server's mood count is unchanged as well.
        assertEquals(a.getCount(), reload(mine).getCount());
    }

    private static String head(Fragment f) {
        // The refresh layout's first child is taken as its head text view, whose text reflects the
        // refresh state.
        return ((TextView) ((PullToRefreshLayout) f.getView().findViewById(R.id.refresh_view)).getChildAt(0)).getText().toString();
    }

    @Test
    public void aFailedRefreshStopsSpinningInBothLists() {
        openCircle(0);
        // Entry 2 of diy_refresh_head is the text the head shows right after autoRefresh, as the
        // assertion below checks.
        String busy = host.getResources().getStringArray(R.array.diy_refresh_head)[2];
        // Both tabs must have finished their first load before the failing refreshes start.
        Wait.until(() -> adapter(page(1)) != null && !busy.equals(head(page(0))) && !busy.equals(head(page(1))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the finished bars fold back
        // backend.down names the detail endpoint for the duration of the loop; clearing it in
        // finally keeps it from leaking into later tests in the same JVM.
        System.setProperty("backend.down", "study_friends_circle_detail");
        try {
            for (int tab = 0; tab < 2; tab++) {
                Fragment f = page(tab);
                ((PullToRefreshLayout) f.getView().findViewById(R.id.refresh_view)).autoRefresh();
                assertEquals(busy, head(f));
                // The head must leave the busy text once the failed request is answered, on each
                // of the two tabs.
                Wait.until(() -> !busy.equals(head(f)));
            }
        } finally {
            System.clearProperty("backend.down");
        }
    }

    @Test
    public void aRowShowsTheCommentsAndLikesOfItsOwnMoodOnEveryBind() throws Exception {
        for (int i = 1; i < 10; i++) {
            // Nine comments are posted to m005 before opening. Since the assertion below expects
            // ten, m005 must start with one and sit at row 0 of the mine tab.
            SimpleClient.doPost("http://localhost:18088/mood_comment_put_url", Arrays.asList(new BasicNameValuePair("ticket",
                    pref.getString("ticket", "")), new BasicNameValuePair("moodUuid", "m005"), new BasicNameValuePair("content", "第" + i + "条")));
        }
        Fragment mine = openCircle(0);
        AdapterFriendCircls a = adapter(mine);
        ListView lv = list(mine);
        View row = row(a, 0, lv);
        // Binding the same view again must refresh its counts instead of keeping what the first
        // bind set.
        a.getView(0, row, lv);
        assertEquals("ten comments, bound again", "10", text(row, R.id.tv_comment).getText().toString());
        // Null lists, not empty ones: the row must hide the like-and-comment block and blank the
        // comment count instead of throwing.
        mood(a, 1).setEnjoyList(null); // as a server may send a mood without likes or comments
        mood(a, 1).setCommendList(null);
        // The view bound to mood 0 is reused for mood 1, so any state left over from mood 0 would
        // show up here.
        a.getView(1, row, lv);
        assertEquals(View.GONE, row.findViewById(R.id.ll_like_and_comment).getVisibility());
        assertEquals("", text(row, R.id.tv_comment).getText().toString());
    }

    @Test
    public void picturesOfTheFirstRowsShownGetTheMeasuredWidth() {
        ListView lv = list(openCircle(1));
        // The grid length in AppLearn is zero until a row has been measured; the rows laid out
        // around that moment are the ones checked.
        Wait.until(() -> AppLearn.getInstance().getPicGridViewLength() != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int shown = 0;
        for (int i = 0; i < lv.getChildCount(); i++) {
            View pictures = lv.getChildAt(i).findViewById(R.id.rl_image);
            if (pictures != null && pictures.getVisibility() == View.VISIBLE) {
                shown++;
                // Each visible picture block must have a positive width after layout.
                assertTrue(pictures.getWidth() > 0);
            }
        }
        // At least one row with pictures must be on screen, otherwise the loop proves nothing.
        assertTrue(shown > 0);
    }

    private void publish(int lines) throws Exception {
        // Builds the given number of lines: the first line plus numbered ones, so publish(3) gives
        // three lines.
        StringBuilder text = new StringBuilder("行");
        for (int i = 1; i < lines; i++) {
            text.append("\n行").append(i);
        }
        SimpleClient.doPost("http://localhost:18088/mood_publish_url", Arrays.asList(new BasicNameValuePair("ticket",
                pref.getString("ticket", "")), new BasicNameValuePair("content", text.toString())));
    }

    @Test
    public void collapsingAMoodStaysInPlaceWhenTheRowLaidOutLastIsALongOne() throws Exception {
        publish(35);
        publish(15); // newest first: 15 lines on top, 35 under them
        ListView lv = list(openCircle(1));
        // Mood rows start after the header views, so first is the child index of the top mood
        // while the list is at its top.
        int first = lv.getHeaderViewsCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping tv_zhankai on the 15-line mood lets it take its full height.
        lv.getChildAt(first).findViewById(R.id.tv_zhankai).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lv.setSelectionFromTop(first, -400); // down to its end, the long one laid out below
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Child 0 is now the long open mood, with its top above the list; tv_shouqi is tapped on
        // it.
        lv.getChildAt(0).findViewById(R.id.tv_shouqi).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A negative top means the list kept its scroll position instead of jumping back to the
        // start of the collapsed row.
        assertTrue("no jump back to its start", lv.getChildAt(0).getTop() < 0);
    }
}
