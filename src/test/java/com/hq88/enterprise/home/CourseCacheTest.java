/*
 * Tests the offline course cache: a chapter is downloaded by VideoCacheService, listed on the My
 * Course Cache page, played offline and deleted. setUp signs in as u0001, resets static state,
 * reports free storage, and downloads chapter c101-1 from the course page before every test.
 * Robolectric does not start services by itself, so the service is built from the captured start
 * intent and its binder is registered for later binds. Progress is read straight from the user's
 * downlogu0001 table, and a chapter is ready once its state reaches 2.
 */
package com.hq88.enterprise.home;

import android.app.*;
import android.content.*;
import android.database.*;
import android.view.*;
import android.widget.*;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.downlond.*;
import com.hq88.enterprise.service.*;
import com.hq88.enterprise.ui.home.*;
import com.hq88.enterprise.ui.mine.*;
import com.hq88.enterprise.utility.*;
import java.io.*;
import java.nio.file.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CourseCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String savePath;
    private VideoCacheService service;

    @Before
    public void setUp() throws Exception {
        // The database helper is a static singleton; clearing it makes it open again for the user
        // signed in below.
        ReflectionHelpers.setStaticField(DBOpenHelper.class, "dBOpenHelper", null);
        // lastClickTime is static and survives between tests, so it is reset so the first click
        // here counts.
        ReflectionHelpers.setStaticField(CommonTimeUtils.class, "lastClickTime", 0L);
        Session.login();
        Session.online(true);
        // Reports free space on the first storage volume, so the download is not refused for lack
        // of room.
        ShadowStatFs.registerStats(Utils.getVolumePathsList(app)[0], 1000000, 500000, 500000);
        cacheFirstChapterOfC101();
    }

    private int state(String chapterUuid) {
        Cursor c = DBOpenHelper.getinstance(app).getReadableDatabase().rawQuery(
                "select downlondState from downlogu0001 where chapterUuid=?", new String[]{chapterUuid});
        // A chapter with no row gives -1, kept apart from the states the service writes, such as 1
        // for queued and 2 for finished.
        int state = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return state;
    }

    /** On the course page the user opens the cache panel and taps chapter 1; the service downloads it. */
    private void cacheFirstChapterOfC101() {
        ActivityCourseDetail page = CourseDetailTest.open("c101", null, null).get();
        CourseDetailTest.playing(page);
        page.findViewById(R.id.tv_to_cache_video).performClick();
        // The cache panel opens on a delay, so the main looper is run ahead by one second before
        // its grid is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((AbsListView) page.findViewById(R.id.gv_course_cache_list)).performItemClick(null, 0, 0);
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        // The service started by the tap is built by hand with the captured intent, and its start
        // command is delivered once.
        service = Robolectric.buildService(VideoCacheService.class, start).create()
                .startCommand(0, 1).get();
        // Later bindService calls, such as those from the cache page, get this same service's
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VideoCacheService.class),
                service.onBind(start));
        Wait.until(() -> state("c101-1") == 2);
        // The saved path is read after the download finishes, since the tests check the file at
        // that location.
        savePath = new FileService(app).getSavePathWhereChapterUuid("c101-1");
    }

    private static String head(String path) throws Exception {
        // ISO-8859-1 maps each byte to one character, so the first 12 characters are exactly the
        // first 12 bytes, the length of "video c101-1".
        return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1").substring(0, 12);
    }

    private ActivityMyCourseCache cachePage() {
        ActivityMyCourseCache page = Robolectric.buildActivity(ActivityMyCourseCache.class).setup().get();
        // ll_no_cache_content becomes visible once the page has loaded and nothing is downloading,
        // so the finished tab can be opened after that.
        Wait.until(() -> page.findViewById(R.id.ll_no_cache_content).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_cache_finish).performClick();
        return page;
    }

    @Test
    public void aCachedChapterIsListedPlayedOfflineAndDeleted() throws Exception {
        // Straight after the download, the file begins with the chapter's plain content.
        assertEquals("video c101-1", head(savePath));
        ActivityMyCourseCache page = cachePage();
        AbsListView done = page.findViewById(R.id.lv_cache_centent_complete);
        assertEquals(1, done.getAdapter().getCount());
        done.performItemClick(null, 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals("c101-1", play.getStringExtra("chapterUuid"));

        Session.online(false);
        // Offline, the course page started from the cache list is expected to play the local file
        // instead of a stream.
        ActivityController<ActivityCourseDetail> offline = Robolectric.buildActivity(ActivityCourseDetail.class, play).setup();
        assertEquals(savePath, CourseDetailTest.playing(offline.get()).url);
        assertEquals("video c101-1", head(savePath));
        offline.pause();
        // Pausing the player encrypts the file again, so its plain header disappears.
        assertFalse("kept encrypted while not playing", head(savePath).startsWith("video"));

        delete(page, done, Activity.RESULT_OK);
        assertFalse(new File(savePath).exists());
        // Deleting removes both the file and the chapter's row in the download log.
        assertNull(new FileService(app).getSavePathWhereChapterUuid("c101-1"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_no_cache_content).getVisibility());
    }

    /** Marks the first finished chapter for deletion and answers the confirmation. */
    private static void delete(ActivityMyCourseCache page, AbsListView done, int answer) {
        page.findViewById(R.id.tv_title_delete).performClick();
        // Entering delete mode shows the checkboxes; a fresh row view is built so its checkbox can
        // be clicked directly.
        done.getAdapter().getView(0, null, done).findViewById(R.id.cb_cache_delete_check).performClick();
        page.findViewById(R.id.tv_munu_delete).performClick();
        // The delete menu asks for confirmation with an activity for result; the given result code
        // stands for the user's answer.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, answer, new Intent());
    }

    @Test
    public void aChapterFinishingWhileTheFinishedTabIsOpenCanBeEdited() {
        ActivityCourseDetail course = CourseDetailTest.open("c101", null, null).get();
        CourseDetailTest.playing(course);
        course.findViewById(R.id.tv_to_cache_video).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AbsListView chapters = course.findViewById(R.id.gv_course_cache_list);
        // The second chapter's start intent is captured but not delivered yet, so it stays
        // unfinished while the page is opened.
        chapters.performItemClick(null, 1, 0);
        Wait.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent second = shadowOf(app).getNextStartedService();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        chapters.performItemClick(null, 2, 0); // queued behind the second
        // State 1 means the third chapter is recorded but waiting.
        Wait.until(() -> state("c101-3") == 1);

        ActivityMyCourseCache page = Robolectric.buildActivity(ActivityMyCourseCache.class).setup().get();
        Wait.until(() -> page.findViewById(R.id.ll_cache_content_doing).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.ll_cache_finish).performClick();
        // Delivering the held start now lets the second chapter finish while the finished tab is
        // already showing.
        service.onStartCommand(second, 0, 2);
        AbsListView done = page.findViewById(R.id.lv_cache_centent_complete);
        // The finished list must refresh to two chapters without reopening the page.
        Wait.until(() -> done.getAdapter().getCount() == 2);
        page.findViewById(R.id.tv_title_delete).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.tv_munu_delete).performClick();
        // With nothing ticked, delete mode still works after the refresh and asks the user to
        // choose a chapter.
        assertEquals("请选择需删除的章节！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheDeleteKeepsTheChapter() {
        ActivityMyCourseCache page = cachePage();
        AbsListView done = page.findViewById(R.id.lv_cache_centent_complete);
        // A cancelled confirmation must leave both the file and the finished list unchanged.
        delete(page, done, Activity.RESULT_CANCELED);
        assertTrue(new File(savePath).exists());
        assertEquals(1, done.getAdapter().getCount());
    }
}
