/*
 * Tests paging on the play record page and on a user's page of moods, plus view recycling in
 * AdapterPlayRecord. drag sends a finger gesture at x 100 as one down, some moves and an up.
 * failedPull uses it to pull up while the backend.down property names an address, waits for the
 * refresh layout to show the failure text, then idles so the bar can close. Each paging test
 * reaches the end of its list, gets a failed pull, pulls again, and checks that the missing page
 * arrived after all.
 */
package com.hq88.enterprise.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.AdapterPlayRecord;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.model.bean.CourseList;
import com.hq88.enterprise.model.bean.MoodList;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.ui.mine.ActivityRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private static void drag(View v, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first y is the down, the last the up and the rest moves; with 600, 500, 300,
            // 100, 100 that is a 500 pixel drag upwards, let go where the last move stopped.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step by 10 ms from one shared down time.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
    }

    /** Pulls up the bottom of a page's list while its address (named as in backend.down) fails,
     * waits for the failure to show and to go. */
    private static void failedPull(View refresh, String address) {
        System.setProperty("backend.down", address);
        try {
            drag(refresh, 600, 500, 300, 100, 100);
            // Child 1 of the refresh layout holds the load-more text read here.
            Wait.until(() -> "加载失败".equals(((TextView) ((ViewGroup) refresh).getChildAt(1)).getText().toString()));
        } finally {
            // Cleared in finally so the named address answers again for the next pull even if the
            // wait fails.
            System.clearProperty("backend.down");
        }
        // One second of main looper time lets the failure display finish before the next drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void playedCoursesShowNewestFirstAPageAtATimeAndAFailedPageIsAskedAgain() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        ActivityRecord page = Robolectric.buildActivity(ActivityRecord.class).setup().get();
        ListView list = page.findViewById(R.id.lv_record);
        Wait.until(() -> list.getAdapter() != null);
        // The first page holds 10 rows; after one failed and one good pull the count is 12, so the
        // failed page was asked for again rather than skipped.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("时间管理", ((CourseList) list.getAdapter().getItem(0)).getCourseName());
        // Row 9 is the last one, so the list sits at its end before the pull.
        list.setSelection(9);
        Wait.until(() -> list.getLastVisiblePosition() == 9);
        failedPull(page.findViewById(R.id.refresh_view), "study_playHistory");
        drag(page.findViewById(R.id.refresh_view), 600, 500, 300, 100, 100);
        Wait.until(() -> list.getAdapter().getCount() == 12);
        assertEquals("高效沟通技巧", ((CourseList) list.getAdapter().getItem(11)).getCourseName());
    }

    @Test
    public void aRecycledRowShowsItsOwnCoverAndTick() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        ActivityRecord page = Robolectric.buildActivity(ActivityRecord.class).setup().get();
        ListView list = page.findViewById(R.id.lv_record);
        Wait.until(() -> list.getAdapter() != null);
        AdapterPlayRecord records = (AdapterPlayRecord) list.getAdapter();
        records.setInDeleteState(true);
        View row = records.getView(0, null, list);
        ImageView cover = row.findViewById(R.id.course_image);
        CheckBox tick = row.findViewById(R.id.cb_record_delete_check);
        Wait.until(() -> cover.getDrawable() != null);
        Drawable first = cover.getDrawable();
        // Row 0's tick is set and row 1 gets an empty image path, then the same view is rebound
        // for row 1; its tick must be clear and its cover must not be row 0's drawable.
        tick.performClick();
        ((CourseList) records.getItem(1)).setImagePath("");
        records.getView(1, row, list);
        assertEquals("row 1 is not ticked", false, tick.isChecked());
        assertEquals("row 1 has no cover of its own", false, first == cover.getDrawable());
    }

    @Test
    public void myHomePageAsksAFailedPageOfMoodsAgain() throws Exception {
        SharedPreferences pref = SignIn.throughPage("13800000001", "123456");
        for (int i = 0; i < 8; i++) { // with the three seeded, eleven moods: two pages
            new OkHttpClient().newCall(new Request.Builder().url("http://localhost:18088/mood_publish_url")
                    .post(new FormBody.Builder().add("ticket", pref.getString("ticket", "")).add("content", "心情" + i)
                            .build()).build()).execute().close();
        }
        ActivityMineHomePage page = Robolectric.buildActivity(ActivityMineHomePage.class,
                new Intent().putExtra(PublicData.userUuid, "u0001")).setup().get();
        ListView list = page.findViewById(R.id.lv_mine_mood);
        Wait.until(() -> list.getAdapter() != null);
        // Moves to the last row so the pull asks for the second page of moods.
        list.setSelection(list.getCount() - 1);
        Wait.until(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        failedPull(page.findViewById(R.id.refresh_view), "friendCircls_homePageList");
        drag(page.findViewById(R.id.refresh_view), 600, 500, 300, 100, 100);
        // Waits until the last list item's first mood is 第一次发心情, which only the second page
        // brings.
        Wait.until(() -> "第一次发心情".equals(((MoodList) list.getAdapter().getItem(list.getCount() - 1))
                .getMoodList().get(0).getContent()));
    }
}
