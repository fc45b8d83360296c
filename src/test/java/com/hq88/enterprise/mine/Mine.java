package com.hq88.enterprise.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import java.time.Duration;

/** What the tests of mine share: picking a spinner entry as a user would. */
final class Mine {
    private Mine() {
    }

    /** Picks an entry of a spinner as a user would, once the answers still on their way have
     * been shown, and lets the selection be reported. */
    static void pick(Spinner spinner, int position) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
