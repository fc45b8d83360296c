/*
 * Checks two things on the mine side of the app. First, the mine tab of the main page shows the
 * signed-in user's name and signature and opens the right page from each row. Second, it checks
 * how the cache page, the download database and VideoCacheService behave when a chapter is queued
 * while that page is open. queue and state write and read rows of the downlogu0001 table directly,
 * so the test can seed chapters and watch their download state.
 */
package com.hq88.enterprise.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.downlond.DBOpenHelper;
import com.hq88.enterprise.model.bean.ModelCourseDownloadMsg;
import com.hq88.enterprise.service.VideoCacheService;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.mine.ActivityFeedBack;
import com.hq88.enterprise.ui.mine.ActivityMyCourseCache;
import com.hq88.enterprise.ui.mine.ActivityPersonalData;
import com.hq88.enterprise.ui.mine.ActivityRecord;
import com.hq88.enterprise.utility.CommonTimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Test
    public void theMineTabShowsTheUserAndOpensEachEntry() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.rl_menu_mine).performClick();
        // The tab click only schedules the fragment change; running pending transactions now puts
        // the mine views in place before findViewById looks for them.
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("好好学习", ((TextView) main.findViewById(R.id.tv_mine_sign)).getText().toString());
        int[] rows = {R.id.rl_mine_data, R.id.rl_mine_record, R.id.rl_mine_cache, R.id.rl_mine_feedback};
        Class<?>[] pages = {ActivityPersonalData.class, ActivityRecord.class, ActivityMyCourseCache.class, ActivityFeedBack.class};
        // rows and pages are paired by index, and getNextStartedActivity removes the intent it
        // returns, so each pass checks only what that click started.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Adds a chapter of course c101 to the cache as its course page does. */
    private static void queue(String chapter) {
        // New rows get downlondState 1 with zero total and progress sizes; chapterTitle and
        // chapterUuid both take the chapter name, and the path points at the local backend's video
        // address.
        DBOpenHelper.getinstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("insert into downlogu0001"
                + "(courseUuid, chapterTitle, chapterUuid, downPath, downlondState, totalSize, progressSize) values(?,?,?,?,1,0,0)",
                new Object[]{"c101", chapter, chapter, "http://localhost:18088/video/" + chapter + ".mp4"});
    }

    private static int state(String chapter) {
        Cursor c = DBOpenHelper.getinstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select downlondState from downlogu0001 where chapterUuid=?", new String[]{chapter});
        // A chapter with no row gives -1, so a wait on a state simply does not match yet; the
        // cursor is closed before returning.
        int state = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return state;
    }

    @Test
    public void aChapterTheCachePageDoesNotListFinishingLeavesItsRowsWaiting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.throughPage("13800000001", "123456");
        // Clears the static helper so getinstance builds one for this test's application instead
        // of handing back one kept from an earlier test.
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "dBOpenHelper", null);
        // Sets the static lastClickTime back to 0 so a value left by an earlier test cannot affect
        // the item click further down.
        ReflectionHelpers.setStaticField(CommonTimeUtils.class, "lastClickTime", 0L);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        queue("c101-1");
        queue("c101-2");
        // Created by hand so the test can call onStartCommand on this instance itself.
        VideoCacheService service = Robolectric.buildService(VideoCacheService.class).create().get();
        // Registers this service's binder for bindService, so the page binding to
        // VideoCacheService reaches this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCacheService.class), service.onBind(null));
        ActivityMyCourseCache page = Robolectric.buildActivity(ActivityMyCourseCache.class).setup().get();
        ListView doing = page.findViewById(R.id.lv_cache_centent_doing);
        Wait.until(() -> doing.getAdapter() != null && doing.getAdapter().getCount() == 2);

        // while the page stays open, the user caches a third chapter on its course page
        queue("c101-3");
        // Drives the service directly with the third chapter's downPath and start id 1, then waits
        // until that chapter's row reaches state 2.
        service.onStartCommand(new Intent().putExtra("downPath", "http://localhost:18088/video/c101-3.mp4"), 0, 1);
        Wait.until(() -> state("c101-3") == 2);
        // back on the page, the user starts the second chapter
        doing.performItemClick(null, 1, 0);
        Intent start;
        // Started services without a downPath extra are skipped until the intent carrying one,
        // started by the row click, comes up.
        while ((start = shadowOf(app).getNextStartedService()).getStringExtra("downPath") == null) {
        }
        service.onStartCommand(start, 0, 2);
        // Waits for the doing list to drop below its two rows; the one left must be the first
        // chapter.
        Wait.until(() -> doing.getAdapter().getCount() < 2);
        assertEquals("c101-1", ((ModelCourseDownloadMsg) doing.getAdapter().getItem(0)).getChapterUuid());
        // the cached chapter stays in this test's database, not in the next test's
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "dBOpenHelper", null);
    }
}
