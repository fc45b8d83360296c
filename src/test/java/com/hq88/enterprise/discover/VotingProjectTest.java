/*
 * Robolectric tests of the voting topic page: voting for red or blue, praising, posting viewpoints
 * and comments, deleting comments, paging and input checks. setUp signs in and opens subject
 * "s001"; each open call rebuilds the page and replaces page and lv, so a test can check what
 * survived a reload and the helpers always read the newest instance. The ListView wraps
 * AdapterVotingProject in a HeaderViewListAdapter whose position 0 is the header with the title
 * and counts, so head and headView read that header and row shifts data indexes by one. post types
 * into the single input bar and presses commit; whether that posts a viewpoint or a comment
 * depends on whether a row's comment button was pressed first.
 */
package com.hq88.enterprise.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.AdapterVotingProject;
import com.hq88.enterprise.model.bean.CommentList;
import com.hq88.enterprise.ui.discover.ActivityVotingProject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VotingProjectTest {
    /**
     * Replaced by each open call; helpers read whichever page is current.
     */
    private ActivityVotingProject page;
    private ListView lv;

    @Before
    public void setUp() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        open();
    }

    /** Opens the topic as the discover tab does and waits until its viewpoints are shown. */
    private void open() {
        open("s001");
    }

    private void open(String subject) {
        page = Robolectric.buildActivity(ActivityVotingProject.class,
                new Intent().putExtra("activity", subject)).setup().get();
        lv = page.findViewById(R.id.lv_content);
        Wait.until(() -> lv.getAdapter() != null);
    }

    private String head(int id) {
        // Position 0 of the wrapping adapter is the header view holding the title and vote counts.
        View head = ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv);
        return ((TextView) head.findViewById(id)).getText().toString();
    }

    private View headView(int id) {
        return ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv).findViewById(id);
    }

    /**
     * Unwraps to the adapter's backing list, so assertions see the data even for rows that are not
     * laid out.
     */
    private List<CommentList> list() {
        return ((AdapterVotingProject) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList();
    }

    private View row(int i, int id) {
        // Adds one to skip the header, so i is an index into list().
        return lv.getAdapter().getView(i + 1, null, lv).findViewById(id);
    }

    /**
     * Waits for this exact toast text, then resets so a later toast check or the final assertNull
     * starts clean.
     */
    private void toast(String text) {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private void post(String text) {
        ((EditText) page.findViewById(R.id.et_comment)).setText(text);
        page.findViewById(R.id.tv_commit).performClick();
    }

    @Test
    public void votingShowsTheNewCounts() {
        assertEquals(DiscoverTest.TITLE, head(R.id.tv_title));
        assertEquals("0", head(R.id.tv_red_count));
        assertEquals("1", head(R.id.tv_blue_count));
        // The fixture starts at 0 red and 1 blue; one red vote gives 1 and 1, which shows as 50%.
        headView(R.id.ll_red).performClick();
        Wait.until(() -> "1".equals(head(R.id.tv_red_count)));
        assertEquals("50%", head(R.id.tv_percent_red));
        // A second vote, for the other side, is refused with a toast, and reopening shows that the
        // red vote was kept.
        headView(R.id.ll_blue).performClick();
        toast("您已投票");
        open();
        assertEquals("1", head(R.id.tv_red_count));
    }

    @Test
    public void praisingAndTakingItBack() {
        // The same button toggles: the first click adds a praise and the second takes it back,
        // each with its own toast.
        row(0, R.id.tv_zan).performClick();
        toast("点赞成功");
        assertEquals(1, list().get(0).getPraiseNum());
        row(0, R.id.tv_zan).performClick();
        toast("取消点赞");
        assertEquals(0, list().get(0).getPraiseNum());
    }

    /** Takes the red side, posts a viewpoint, then comments 同意 on it. */
    private void redAndViewpointWithComment() {
        // Votes first, because a post is refused until the user has voted (see the last test).
        headView(R.id.ll_red).performClick();
        Wait.until(() -> "1".equals(head(R.id.tv_red_count)));
        post("线上随时都能学");
        // The subject starts with one viewpoint, so the new one makes two and appears at index 0,
        // newest first.
        Wait.until(() -> list().size() == 2);
        assertEquals("线上随时都能学", list().get(0).getViewPointContent());
        // Pressing a row's comment button makes the next post a comment on that viewpoint.
        row(0, R.id.tv_comment).performClick();
        post("同意");
        Wait.until(() -> list().get(0).getCommentList().size() == 1);
    }

    @Test
    public void viewpointAndCommentArePostedShownAndDeleted() {
        redAndViewpointWithComment();

        open();
        assertEquals("同意", list().get(0).getCommentList().get(0).getCommentContent());
        assertEquals("2跟帖", ((TextView) page.findViewById(R.id.tv_comments_count)).getText().toString());
        ((LinearLayout) row(0, R.id.ll_comments)).getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete_pop).performClick();
        toast("删除成功");
        assertEquals(0, list().get(0).getCommentList().size());
        open();
        assertEquals(0, list().get(0).getCommentList().size());

        row(0, R.id.tv_comment).performClick();
        post("再补充一句");
        Wait.until(() -> list().get(0).getCommentList().size() == 1);
        // After a comment is sent the bar posts viewpoints again, so this post adds a third
        // viewpoint.
        post("还能反复看");
        Wait.until(() -> list().size() == 3);
        assertEquals("the bar posts a new viewpoint again", "还能反复看", list().get(0).getViewPointContent());
    }

    @Test
    public void theDeletePopupKeepsItsCommentAndThenTheBarPostsAViewpoint() {
        redAndViewpointWithComment();
        ((LinearLayout) row(0, R.id.ll_comments)).getChildAt(0).performLongClick();
        // A row delete click while the popup is open must not change what the popup deletes: the
        // comment is still removed and both viewpoints remain.
        row(0, R.id.tv_delete).performClick(); // while the popup is open
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_delete_pop).performClick();
        toast("删除成功");
        assertEquals(2, list().size());
        assertEquals(0, list().get(0).getCommentList().size());
        post("还能反复看");
        Wait.until(() -> list().size() == 3);
    }

    @Test
    public void emojiAreShownAfterAViewpointWithoutCommentList() {
        // In subject "s000" the first viewpoint has no comment list, and the next viewpoint's
        // escaped characters must still come through unchanged.
        open("s000");
        assertEquals("还没有评论", list().get(0).getViewPointContent());
        assertEquals("赞\uD83D\uDC4D", list().get(1).getViewPointContent());
    }

    /** Scrolls the list to its end and drags a finger a little up there, slowly, then lets go. */
    private void dragAtEnd() {
        // Selects the last row and idles the main looper so the list is laid out at its end before
        // the touches.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int h = lv.getHeight();
        // Four y positions moving upward from 80% to 40% of the height; the loop runs five times,
        // sending DOWN at i=0, MOVE for i=1..3 and UP at i=4 with the last y reused, 300 ms apart.
        float[] ys = {h * 0.8f, h * 0.7f, h * 0.5f, h * 0.4f};
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 300, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    @Test
    public void aFailedLaterPageKeepsTheRowsShownAndIsAskedForAgain() {
        headView(R.id.ll_red).performClick();
        Wait.until(() -> "1".equals(head(R.id.tv_red_count)));
        // Waiting for each post keeps the order fixed; afterwards the list holds 10 rows, and the
        // fixture viewpoint returns only with the next page.
        for (int i = 1; i <= 10; i++) {
            post("观点" + i);
            String text = "观点" + i;
            Wait.until(() -> text.equals(list().get(0).getViewPointContent()));
        }
        // Naming the comment-list request in backend.down makes the load-more fail with the
        // connection toast; finally clears it so the retry and other tests get a working backend.
        System.setProperty("backend.down", "subject_commentList");
        try {
            dragAtEnd();
            toast("链接服务器失败！");
        } finally {
            System.clearProperty("backend.down");
        }
        // The failed page keeps all 10 rows, and a second drag requests the page again, appending
        // the fixture viewpoint as index 10.
        assertEquals(10, list().size());
        dragAtEnd();
        Wait.until(() -> list().size() == 11);
        assertEquals("面对面交流更容易学会", list().get(10).getViewPointContent());
    }

    @Test
    public void emptyOrUnvotedCommentIsRefusedBeforeAnyRequest() {
        // Posting before a vote is refused, and so is a blank comment; after the reload the page
        // still has 1 viewpoint with 1 comment and shows no further toast.
        post("还没投票");
        toast("请先投票！");
        row(0, R.id.tv_comment).performClick();
        post("  ");
        toast("内容不能为空！");
        open();
        assertEquals(1, list().size());
        assertEquals(1, list().get(0).getCommentList().size());
        assertNull(ShadowToast.getLatestToast());
    }
}
