package com.hq88.enterprise.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AbsListView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.downlond.DBOpenHelper;
import com.hq88.enterprise.downlond.FileService;
import com.hq88.enterprise.service.VideoCacheService;
import com.hq88.enterprise.ui.home.ActivityCourseDetail;
import com.hq88.enterprise.ui.mine.ActivityMyCourseCache;
import com.hq88.enterprise.utility.CommonTimeUtils;
import com.hq88.enterprise.utility.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CourseCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String savePath;

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "dBOpenHelper", null);
        ReflectionHelpers.setStaticField(CommonTimeUtils.class, "lastClickTime", 0L);
        Session.login();
        Session.online(true);
        ShadowStatFs.registerStats(Utils.getVolumePathsList(app)[0], 1000000, 500000, 500000);
        cacheFirstChapterOfC101();
    }

    private int state(String chapterUuid) {
        Cursor c = DBOpenHelper.getinstance(app).getReadableDatabase().rawQuery(
                "select downlondState from downlogu0001 where chapterUuid=?", new String[]{chapterUuid});
        int state = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return state;
    }

    /** On the course page the user opens the cache panel and taps chapter 1; the service downloads it. */
    private void cacheFirstChapterOfC101() {
        ActivityCourseDetail page = CourseDetailTest.open("c101", null, null).get();
        CourseDetailTest.playing(page);
        page.findViewById(R.id.tv_to_cache_video).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((AbsListView) page.findViewById(R.id.gv_course_cache_list)).performItemClick(null, 0, 0);
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        VideoCacheService service = Robolectric.buildService(VideoCacheService.class, start).create()
                .startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCacheService.class),
                service.onBind(start));
        Wait.until(() -> state("c101-1") == 2);
        savePath = new FileService(app).getSavePathWhereChapterUuid("c101-1");
    }

    private static String head(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1").substring(0, 12);
    }

    private ActivityMyCourseCache cachePage() {
        ActivityMyCourseCache page = Robolectric.buildActivity(ActivityMyCourseCache.class).setup().get();
        Wait.until(() -> page.findViewById(R.id.ll_no_cache_content).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_cache_finish).performClick();
        return page;
    }

    @Test
    public void aCachedChapterIsListedPlayedOfflineAndDeleted() throws Exception {
        assertEquals("video c101-1", head(savePath));
        ActivityMyCourseCache page = cachePage();
        AbsListView done = page.findViewById(R.id.lv_cache_centent_complete);
        assertEquals(1, done.getAdapter().getCount());
        done.performItemClick(null, 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals("c101-1", play.getStringExtra("chapterUuid"));

        Session.online(false);
        ActivityController<ActivityCourseDetail> offline = Robolectric.buildActivity(ActivityCourseDetail.class, play).setup();
        assertEquals(savePath, CourseDetailTest.playing(offline.get()).url);
        assertEquals("video c101-1", head(savePath));
        offline.pause();
        assertFalse("kept encrypted while not playing", head(savePath).startsWith("video"));

        page.findViewById(R.id.tv_title_delete).performClick();
        done.getAdapter().getView(0, null, done).findViewById(R.id.cb_cache_delete_check).performClick();
        page.findViewById(R.id.tv_munu_delete).performClick();
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent());
        assertFalse(new File(savePath).exists());
        assertNull(new FileService(app).getSavePathWhereChapterUuid("c101-1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_cache_content).getVisibility());
    }

    @Test
    public void cancellingTheDeleteKeepsTheChapter() {
        ActivityMyCourseCache page = cachePage();
        AbsListView done = page.findViewById(R.id.lv_cache_centent_complete);
        page.findViewById(R.id.tv_title_delete).performClick();
        done.getAdapter().getView(0, null, done).findViewById(R.id.cb_cache_delete_check).performClick();
        page.findViewById(R.id.tv_munu_delete).performClick();
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(ask, Activity.RESULT_CANCELED, new Intent());
        assertTrue(new File(savePath).exists());
        assertEquals(1, done.getAdapter().getCount());
    }
}
