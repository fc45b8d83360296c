/*
 * Exercises the per-user download log through FileService, driving it with the same
 * SharedPreferences uuid and database helper the app uses. Each test starts from freshService,
 * which writes the user uuid and clears the cached DBOpenHelper. It then adds one queued row for
 * URL, so every read and update below works on a known record. The last two tests check that
 * switching uuid gives an empty table and that unknown or deleted entries read back as empty, null
 * or zero.
 */
package com.hq88.enterprise.downlond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FileServiceTest {
    static final String URL = "http://localhost/video/c12.mp4";

    /** Signs in user "ab-12" (table downlogab12) with a fresh DBOpenHelper, as after a new login. */
    static FileService freshService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("learn", Context.MODE_PRIVATE).edit().putString("uuid", "ab-12").commit();
        // Clearing the static helper through reflection makes the next getinstance build a new one
        // for the uuid just stored; a helper left over from an earlier test could point at another
        // user's table.
        Field holder = DBOpenHelper.class.getDeclaredField("dBOpenHelper");
        holder.setAccessible(true);
        holder.set(null, null);
        return new FileService(context);
    }

    /** The row ActivityCourseDetail inserts when a chapter is queued for caching. */
    static void insertRecord(String url, String savePath) {
        // The values are chapter "ch1", state 1, zero sizes and encryption state 0, so each getter
        // in the tests has exactly one row to match.
        DBOpenHelper.getinstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "insert into downlogab12(chapterUuid, downPath, downlondState, totalSize, progressSize, savePath, encryptionState) values(?,?,?,?,?,?,?)",
                new Object[]{"ch1", url, 1, 0, 0, savePath, 0});
    }

    private FileService service;

    @Before
    public void setUp() throws Exception {
        service = freshService();
        insertRecord(URL, "/sd/hq88Download/c12.mp4");
    }

    @Test
    public void keepsAndReturnsProgressOfARecord() {
        // Block 1 is given 4096 bytes of progress, so getData is expected to return the one-entry
        // map {1=4096}.
        service.update(URL, 1, 4096);
        assertEquals(Collections.singletonMap(1, 4096L), service.getData(URL));
        // The encryption state is written by save path but read back by download path, so both
        // keys have to lead to the same row.
        service.updateEncryptionState_savePath("/sd/hq88Download/c12.mp4", 1);
        assertEquals(1, service.getEncryptionStateWhereDownPath(URL));
        service.updatePlayorStop(URL, 1);
        assertEquals(1, service.getIsDownLoadingState("ch1"));
        service.updateFileSavePath(URL, "/sd2/c12.mp4");
        assertEquals("/sd2/c12.mp4", service.getSavePathWhereChapterUuid("ch1"));
    }

    @Test
    public void savedProgressIsFoundByItsPath() {
        service.save("http://localhost/video/c13.mp4", Collections.singletonMap(1, 512L));
        assertEquals(Collections.singletonMap(1, 512L), service.getData("http://localhost/video/c13.mp4"));
    }

    @Test
    public void anotherUserSignedInLaterGetsATableOfTheirOwn() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("learn", Context.MODE_PRIVATE).edit().putString("uuid", "cd-34").commit();
        // The helper is not reset here, yet the test expects no rows for URL. The table used must
        // therefore follow the uuid stored now, not only the one the helper was built with.
        assertTrue(new FileService(context).getData(URL).isEmpty());
    }

    @Test
    public void unknownOrDeletedRecordsGiveNothing() {
        assertTrue(service.getData("http://localhost/other.mp4").isEmpty());
        assertNull(service.getSavePath("http://localhost/other.mp4"));
        // An unknown save path is expected to give 0, the same value the inserted row starts with.
        assertEquals(0, service.getEncryptionState("/nowhere.mp4"));
        service.delete(URL);
        assertTrue(service.getData(URL).isEmpty());
    }
}
