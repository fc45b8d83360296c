/*
 * Tests the version check the main page runs when it starts. The app's versionName is set in the
 * shadow package manager, the main page is built, and start waits for AppLearn to hold an update
 * URL before picking out any started page whose component contains Update. A newer server version
 * offers ActivityUpdateDialog, whose button starts UpdateService, and a version below the lowest
 * opens the forced dialog with no later button. The installed version opens neither.
 */
package com.hq88.enterprise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.app.AppLearn;
import com.hq88.enterprise.service.UpdateService;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.mine.ActivityUpdateDialog;
import com.hq88.enterprise.ui.mine.ActivityUpdateDialogForce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        // AppLearn's instance keeps the URL across tests, so it is cleared here and the wait in
        // start only passes on this test's answer.
        AppLearn.getInstance().setUpdateUrl(null);
    }

    /** Starts the main page of an app of the given version and returns the page it opens once
     * the server has answered (null when none). */
    private Intent start(String version) {
        if (version != null) {
            // Edits the package info the shadow package manager hands out, so the app reads this
            // as its own version; null leaves the installed version.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        }
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        Wait.until(() -> AppLearn.getInstance().getUpdateUrl() != null);
        Intent next;
        // Skips every other page the main page started, stopping at the first update page or at
        // null when the queue is empty.
        while ((next = shadowOf(main).getNextStartedActivity()) != null
                && !String.valueOf(next.getComponent()).contains("Update")) {
        }
        return next;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndReported() throws Exception {
        Intent offer = start("0.9.5");
        assertEquals(ActivityUpdateDialog.class.getName(), offer.getComponent().getClassName());
        ActivityUpdateDialog dialog = Robolectric.buildActivity(ActivityUpdateDialog.class, offer).setup().get();
        assertEquals("1.0.0：首个版本", ((TextView) dialog.findViewById(R.id.tv_update_msg)).getText().toString());
        dialog.findViewById(R.id.bt_update_now).performClick();
        assertEquals(UpdateService.class.getName(), shadowOf(dialog).getNextStartedService().getComponent().getClassName());

        // Empties the application's queue of started pages so the wait below sees only the install
        // intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // as on a device, the public Download folder lies in the external storage
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // The dialog's startService was only recorded, so the service is created here to run the
        // download.
        Robolectric.buildService(UpdateService.class).create();
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(downloads, "learn.apk");
        // The downloaded apk holds exactly the bytes the local backend served for version 1.0.0.
        assertEquals("learn.apk 1.0.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertTrue(ShadowLog.getLogsForTag("UpdateService").stream().anyMatch(l -> l.msg.equals("inProgress :100")));
        // The report is logged under tag updater; the wait checks only how the message starts.
        Wait.until(() -> ShadowLog.getLogsForTag("updater").stream().anyMatch(l -> l.msg.startsWith("1000")));
    }

    @Test
    public void aVersionBelowTheLowestIsForced() {
        Intent offer = start("0.8");
        assertEquals(ActivityUpdateDialogForce.class.getName(), offer.getComponent().getClassName());
        ActivityUpdateDialogForce dialog = Robolectric.buildActivity(ActivityUpdateDialogForce.class, offer).setup().get();
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_update_later).getVisibility());
    }

    @Test
    public void theSameVersionOpensNothing() {
        // With the installed version, an update URL is still set but no update page is started.
        assertNull(start(null));
        assertNotNull(AppLearn.getInstance().getUpdateUrl());
    }
}
