/*
 * Tests FileDownloader against a local HttpServer that serves a seeded 100000-byte buffer, with a
 * download record inserted through FileServiceTest helpers. The handler serves Range requests and
 * remembers the last Range header, so a test can check where a resumed download starts. The tests
 * cover a three-thread download that fills the file and updates its record, a resume from saved
 * progress, and an IOException for a path the server does not serve.
 */
package com.hq88.enterprise.downlond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * Filled from a fixed seed in setUp, so the content is the same on every run.
     */
    private final byte[] video = new byte[100000];
    private HttpServer server;
    private String url;
    private File dir;
    /**
     * volatile because the server thread writes it and the test thread reads it.
     */
    private volatile String lastRange;

    @Before
    public void setUp() throws Exception {
        new Random(3).nextBytes(video);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // serves "bytes=a-b" ranges with 206, anything else whole
        server.createContext("/video/c12.mp4", exchange -> {
            String range = lastRange = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = video.length - 1;
            if (range != null) {
                // substring(6) strips "bytes="; for example "bytes=60000-99999" gives from 60000
                // and to 99999, which is 40000 bytes.
                String[] ab = range.substring(6).split("-");
                from = Integer.parseInt(ab[0]);
                to = Integer.parseInt(ab[1]);
            }
            // The content length is exactly the span of the range, or the whole buffer when no
            // Range header is sent.
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video, from, to - from + 1);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/video/c12.mp4";
        // Starts from a fresh service database, then adds a record that links url to c12.mp4 under
        // hq88Download.
        FileServiceTest.freshService();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hq88Download");
        FileServiceTest.insertRecord(url, new File(dir, "c12.mp4").getPath());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsInRangesAndMarksTheRecordDone() throws Exception {
        final List<String> finished = new ArrayList<String>();
        // Index 0 keeps the largest size reported and index 1 the last total; both must reach the
        // full length.
        final long[] lastSize = new long[2];
        long done = new FileDownloader(RuntimeEnvironment.getApplication(), url, dir, 3).download(new DownloadProgressListener() {
            @Override
            public void onDownloadSize(String path, long size, long totalSize) {
                lastSize[0] = Math.max(lastSize[0], size);
                lastSize[1] = totalSize;
            }

            @Override
            public void onDownloadFinish(String path) {
                finished.add(path);
            }
        });
        assertEquals(video.length, done);
        assertArrayEquals(new long[]{video.length, video.length}, lastSize);
        assertEquals(Arrays.asList(url), finished);
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "c12.mp4").toPath()));
        Cursor c = DBOpenHelper.getinstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select totalSize, downlondState, isDownloading from downlogab12 where downPath=?", new String[]{url});
        c.moveToFirst();
        // After completion the record must hold the full length, downlondState 2 and isDownloading
        // 0.
        assertEquals(video.length + " 2 0", c.getLong(0) + " " + c.getInt(1) + " " + c.getInt(2));
        c.close();
    }

    @Test
    public void resumesFromSavedProgress() throws Exception {
        dir.mkdirs();
        byte[] partial = Arrays.copyOf(video, 60000);
        Files.write(new File(dir, "c12.mp4").toPath(), partial);
        // Records 60000 bytes done for thread 1, matching the partial file, so the single thread
        // must request bytes=60000-99999.
        new FileService(RuntimeEnvironment.getApplication()).update(url, 1, 60000);
        new FileDownloader(RuntimeEnvironment.getApplication(), url, dir, 1).download(null);
        assertEquals("bytes=60000-99999", lastRange);
        assertArrayEquals(video, Files.readAllBytes(new File(dir, "c12.mp4").toPath()));
    }

    @Test
    public void missingFileThrows() {
        // No context serves the "gone" path, so the server answers 404 and download must throw.
        FileDownloader downloader = new FileDownloader(RuntimeEnvironment.getApplication(), url.replace("c12", "gone"), dir, 1);
        assertThrows(IOException.class, () -> downloader.download(null));
    }
}
