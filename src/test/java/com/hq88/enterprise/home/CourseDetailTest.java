/*
 * Drives the course detail page under Robolectric and checks chapter playback, resuming where the
 * user stopped, study-time recording, the play record, rating, shares with likes and replies,
 * share paging after a failure, and the apply flow. Each test builds the page through open, which
 * puts course, chapter and play time into the launching intent, and then waits in playing until
 * the video controller reports that it plays. To record study time, the studyTime field is forced
 * past sixty seconds, the page is paused, and the test waits for the isRecoding preference before
 * it checks the effect on a new page or a server query. Shares are read through the list's header
 * wrapper, so the helpers unwrap it before they reach the share adapter.
 */
package com.hq88.enterprise.home;

import android.app.*;
import android.content.*;
import android.os.AsyncTask;
import android.view.*;
import android.widget.*;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.*;
import com.hq88.enterprise.model.bean.*;
import com.hq88.enterprise.ui.college.*;
import com.hq88.enterprise.ui.home.*;
import com.hq88.enterprise.ui.mine.ActivityRecord;
import com.hq88.enterprise.utility.SimpleClient;
import fm.jiecao.jcvideoplayer_lib.*;
import java.util.*;
import java.util.concurrent.*;
import org.apache.http.message.BasicNameValuePair;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    @Before
    public void setUp() throws Exception {
        // Every test starts signed in and with the network reported as up, and the tests below
        // rely on both.
        Session.login();
        Session.online(true);
    }

    /**
     * A null chapter or play time leaves that extra null, so the page picks the chapter and start
     * point itself. setup runs the page through create, start and resume, and the controller is
     * returned so callers can later drive pause, stop and destroy.
     */
    static ActivityController<ActivityCourseDetail> open(String course, String chapter, String playTime) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseDetail.class)
                .putExtra("courseUuid", course).putExtra("isCompany", "Y")
                .putExtra("chapterUuid", chapter).putExtra("playTime", playTime);
        return Robolectric.buildActivity(ActivityCourseDetail.class, i).setup();
    }

    /**
     * Blocks until the controller's playing flag turns true, then returns the player so its url
     * and position can be checked.
     */
    static JCVideoPlayer playing(Activity page) {
        JCVideoPlayer player = page.findViewById(R.id.videocontroller);
        Wait.until(() -> player.playing);
        return player;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsChaptersPlaysTheFirstAndOpensTheExam() throws Exception {
        ActivityCourseDetail page = open("c101", null, null).get();
        // With no chapter in the intent, the course's first chapter is the one played.
        assertEquals("http://localhost:18088/video/c101-1.mp4", playing(page).url);
        assertEquals("共3节", text(page, R.id.tv_course_num));
        assertEquals("倾听", text(page, R.id.tv_title));
        page.findViewById(R.id.tv_examination).performClick();
        // The exam entry starts ActivityExam, and its activity extra is a page address; that page
        // is fetched directly to check it names both the course and the chapter.
        Intent exam = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityExam.class.getName(), exam.getComponent().getClassName());
        String examPage = SimpleClient.doPost(exam.getStringExtra("activity"), Collections.emptyList());
        assertTrue(examPage.contains("<h2>高效沟通技巧</h2><p>倾听</p>"));
    }

    @Test
    public void thePlaceReachedIsKeptAndPlayedFromNextTime() {
        ActivityController<ActivityCourseDetail> first = open("c101", "c101-2", "90");
        playing(first.get());
        // 61 seconds is just over one minute, which is the least amount the pause below has to
        // record.
        ReflectionHelpers.setField(first.get(), "studyTime", 61); // a minute and more watched
        first.pause();
        // Pausing posts the record, and the wait on isRecoding makes sure it is stored before the
        // course is opened again.
        Wait.until(() -> Session.pref().getBoolean("isRecoding", false));

        // The page is opened with no chapter or time, so it must pick up the saved chapter 2 at 90
        // seconds, which the player reports as 90 × 1000 = 90000 ms.
        ActivityCourseDetail again = open("c101", null, null).get();
        JCVideoPlayer player = playing(again);
        assertEquals("http://localhost:18088/video/c101-2.mp4", player.url);
        assertEquals(90000, player.getCurrentPosition());
        assertEquals("表达", text(again, R.id.tv_title));
    }

    @Test
    public void leavingAfterAMinuteRecordsThatMinuteOnce() throws Exception {
        ActivityController<ActivityCourseDetail> played = open("c101", null, null);
        playing(played.get());
        ReflectionHelpers.setField(played.get(), "studyTime", 61); // a minute and more watched
        played.pause().stop().destroy(); // before the record posted at pause is answered
        Wait.until(() -> Session.pref().getBoolean("isRecoding", false));
        new AsyncTask<Void, Void, Void>() { // runs after any record task queued before it
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get();
        // 61 seconds shows as exactly one whole minute of progress, which proves the record was
        // counted once even though the page was also stopped and destroyed.
        assertTrue(Session.ask("course_list").contains("\"studyProgress\":\"已学1分钟\""));
    }

    @Test
    public void aPickedChapterPlaysFromItsStartAndItsTimeIsCounted() {
        ActivityCourseDetail page = open("c101", "c101-2", "90").get();
        JCVideoPlayer player = playing(page);
        ((AdapterView<?>) page.findViewById(R.id.gv_chapter_item)).performItemClick(null, 2, 0);
        // Position 2 is the third chapter, and the test waits until its video is the one playing.
        Wait.until(() -> player.playing && player.url.endsWith("c101-3.mp4"));
        // A chapter picked by hand starts at zero, even though the intent asked for 90 seconds.
        assertEquals(0, player.getCurrentPosition());
        int counted = ReflectionHelpers.getField(page, "studyTime");
        // The study counter must keep rising after the switch, so time spent on the new chapter is
        // counted.
        Wait.until(() -> (int) ReflectionHelpers.getField(page, "studyTime") > counted);
    }

    @Test
    public void aCoursePlayedAMinuteShowsFirstInThePlayRecordAndOpensFromThere() {
        ActivityController<ActivityCourseDetail> played = open("c104", null, null);
        playing(played.get());
        ReflectionHelpers.setField(played.get(), "studyTime", 61); // a minute and more watched
        played.pause();
        Wait.until(() -> Session.pref().getBoolean("isRecoding", false));

        // The play record page must list course c104, just recorded, first.
        ActivityRecord record = Robolectric.buildActivity(ActivityRecord.class).setup().get();
        ListView list = record.findViewById(R.id.lv_record);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals("商务礼仪", ((CourseList) list.getAdapter().getItem(0)).getCourseName());
        // Clicking the row starts the detail intent, and that same intent is used to build the
        // page, which then plays the first chapter.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(record).getNextStartedActivity();
        ActivityCourseDetail page = Robolectric.buildActivity(ActivityCourseDetail.class, open).setup().get();
        assertEquals("http://localhost:18088/video/c104-1.mp4", playing(page).url);
    }

    @Test
    public void ratingIsTakenOnceAndNeverAtZero() {
        ActivityCourseDetail page = open("c102", null, null).get();
        playing(page);
        page.findViewById(R.id.ll_course_rating).performClick();
        // The rating popup is taken from the application shadow, since the page shows it as a
        // window and not as a view.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Submitting with the rating still at zero is refused with a toast.
        pop.getContentView().findViewById(R.id.bt_rating).performClick();
        assertEquals("评论不能为0分！！！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) pop.getContentView().findViewById(R.id.ratingBar1)).setRating(4);
        pop.getContentView().findViewById(R.id.bt_rating).performClick();
        Wait.until(() -> "评分成功".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.ll_course_rating).performClick();
        // A second submission, after the rating has been saved, must be answered with the
        // already-rated toast.
        pop.getContentView().findViewById(R.id.bt_rating).performClick();
        Wait.until(() -> "您已经评过分了".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static List<CourseShare> shares(Activity page) {
        ListView list = page.findViewById(R.id.lv_share_content);
        // The list carries header views, so its adapter is a HeaderViewListAdapter, and the share
        // adapter with its backing list sits inside it.
        return ((AdapterCourseShare) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
    }

    private static View row(Activity page, int position) {
        ListView list = page.findViewById(R.id.lv_share_content);
        // Builds a fresh row with no recycled view, so the click listeners the adapter sets on
        // that row are the ones taking the clicks.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
    }

    @Test
    public void sharesAreWrittenLikedAndAnswered() {
        ActivityCourseDetail page = open("c101", null, null).get();
        Wait.until(() -> shares(page).size() == 1);
        EditText box = page.findViewById(R.id.et_edit_share);
        // An empty box is refused with a toast, and the share count stays at one.
        page.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入你的精彩评论", ShadowToast.getTextOfLatestToast());
        box.setText("很有收获");
        page.findViewById(R.id.tv_commit).performClick();
        Wait.until(() -> shares(page).size() == 2);
        // The new share goes in at index 0, which pushes the existing share to index 1.
        assertEquals("很有收获", shares(page).get(0).getContent());

        // Liking the share at row 1 raises its support count from none to "1".
        row(page, 1).findViewById(R.id.tv_zan).performClick();
        Wait.until(() -> "1".equals(shares(page).get(1).getSupportNum()));
        // Tapping the comment area makes the next commit a reply to that share, so the share count
        // stays at 2 and its reply list grows to 1.
        row(page, 1).findViewById(R.id.ll_comment).performClick();
        box.setText("同感");
        page.findViewById(R.id.tv_commit).performClick();
        Wait.until(() -> shares(page).get(1).getCommendList().size() == 1);

        // Opening the page again reloads from the server, which proves the like and the reply were
        // both stored.
        ActivityCourseDetail again = open("c101", null, null).get();
        Wait.until(() -> shares(again).size() == 2);
        assertEquals("1", shares(again).get(1).getIsSupport());
        assertEquals("同感", shares(again).get(1).getCommendList().get(0).getContent());
    }

    @Test
    public void aFailedFurtherPageIsAskedAgainAndANewShareShowsOnTop() throws Exception {
        // Four shares are posted directly, and with the existing one that makes five, one more
        // than the first page of four shows, so a further page exists.
        for (int i = 0; i < 4; i++) {
            SimpleClient.doPost(RuntimeEnvironment.getApplication().getString(R.string.course_putShare), Arrays.asList(
                    new BasicNameValuePair("ticket", Session.pref().getString("ticket", "")),
                    new BasicNameValuePair("courseUuid", "c101"), new BasicNameValuePair("content", "分享" + i)));
        }
        ActivityCourseDetail page = open("c101", null, null).get();
        Wait.until(() -> shares(page).size() == 4);
        ListView list = page.findViewById(R.id.lv_share_content);
        // Scrolls in steps of 100 and idles the main looper after each step, so the list lays out
        // more rows, until it can no longer scroll down.
        Runnable toBottom = () -> {
            Session.toEnd(list);
            Wait.until(() -> { // each scroll moves less than the list's height
                list.scrollListBy(100);
                ShadowLooper.idleMainLooper();
                return !list.canScrollVertically(1);
            });
        };
        toBottom.run();
        View footer = page.findViewById(R.id.main_pull_refresh_view_lv_share);
        // backend.down names the service the test server should fail. Clearing it in finally keeps
        // the failure from leaking into the retry and into later tests.
        System.setProperty("backend.down", "course_shareList");
        try {
            Session.pull(footer, -400);
            // The test waits for the footer to show its finish text after the failed load.
            Wait.until(() -> Session.shows(footer, "加载成功"));
        } finally {
            System.clearProperty("backend.down");
        }
        toBottom.run();
        // Pulling again retries the same further page, which this time brings the fifth share.
        Session.pull(footer, -400);
        Wait.until(() -> shares(page).size() == 5);
        ((EditText) page.findViewById(R.id.et_edit_share)).setText("新的分享");
        page.findViewById(R.id.tv_commit).performClick();
        Wait.until(() -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()) && !shares(page).isEmpty());
        // A share written after several pages have loaded must still appear at the top, at index
        // 0.
        assertEquals("新的分享", shares(page).get(0).getContent());
    }

    @Test
    public void aCourseToApplyForOpensTheApplyPageOnceConfirmed() {
        // Course c106 has to be applied for, so the page itself starts an activity for result as
        // soon as it opens.
        ActivityCourseDetail page = open("c106", null, null).get();
        Wait.until(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(20, ask.requestCode);
        // Returning RESULT_OK stands for the user's confirmation, after which the page opens the
        // apply page for the same course.
        shadowOf(page).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        Intent apply = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityCourseApply.class.getName(), apply.getComponent().getClassName());
        assertEquals("c106", apply.getStringExtra("courseUuid"));
    }
}
