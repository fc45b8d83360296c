/*
 * The app's host here (a stand-in for an Android device): starts the backend replacement, launches
 * the launcher activity ActivityFlash under Robolectric and follows the pages it opens, printing
 * the visible texts of each. Where a page waits for the user, it does what a user would: pages a
 * guide to its end, types -Duser and -Dpassword into the fields and taps the button.
 * Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Duser=... -Dpassword=...
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        BackendServer.ensureStarted();
        String[] typed = {System.getProperty("user"), System.getProperty("password")};
        Intent intent = new Intent().setClassName("com.hq88.enterprise",
                "com.hq88.enterprise.ui.account.ActivityFlash");
        for (int screen = 0; intent != null && screen < 10; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(page, intent).setup().get();
            Intent next = waitForNext(activity, 3000);
            print(activity);
            if (next == null) {
                boolean acted = false;
                int field = 0;
                for (View v : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
                    if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
                        ((ViewPager) v).setCurrentItem(((ViewPager) v).getAdapter().getCount() - 1);
                        acted = true;
                    } else if (v instanceof EditText && v.isShown() && field < typed.length
                            && typed[field] != null) {
                        ((EditText) v).setText(typed[field++]);
                        acted = true;
                    }
                }
                for (View v : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
                    if (acted && v instanceof Button && v.isShown()) {
                        System.out.println("[tap] " + ((Button) v).getText());
                        v.performClick();
                        next = waitForNext(activity, 10000);
                        break;
                    }
                }
            }
            if (next == null || next.getComponent() == null) {
                if (ShadowToast.getLatestToast() != null) {
                    System.out.println("[message] " + ShadowToast.getTextOfLatestToast());
                }
                System.out.println("[stays on " + page.getSimpleName() + "]");
                break;
            }
            intent = next;
        }
    }

    /** Lets the main looper and the clock run until the page opens another, or the time is up. */
    private static Intent waitForNext(Activity activity, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static List<View> views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        for (View v : views(activity.getWindow().getDecorView(), new ArrayList<View>())) {
            if (v instanceof TextView && v.isShown()) {
                CharSequence text = ((TextView) v).getText();
                if (text.length() == 0) {
                    text = ((TextView) v).getHint() == null ? "" : "(" + ((TextView) v).getHint() + ")";
                }
                if (text.length() > 0) {
                    texts.append(" | ").append(text);
                }
            }
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " ==" + texts);
    }
}
