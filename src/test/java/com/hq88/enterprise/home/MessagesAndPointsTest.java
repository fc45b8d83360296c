/*
 * Covers the course message list and the points page. The checks are listing and marking messages
 * read, clearing them with a confirmation, refusing a clear with a stale ticket, retrying a failed
 * further page, and adding daily sign-in points only once. Each test signs in first and drives the
 * pages through Robolectric. Confirmations are answered by feeding a RESULT_OK result back to the
 * page that asked.
 */
package com.hq88.enterprise.home;

import android.app.*;
import android.content.*;
import android.view.*;
import android.widget.*;
import com.hq88.enterprise.R;
import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.home.*;
import com.hq88.enterprise.utility.SimpleClient;
import java.util.*;
import org.apache.http.message.BasicNameValuePair;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndPointsTest {
    @Before
    public void setUp() throws Exception {
        Session.login();
    }

    @Test
    public void courseMessagesAreListedMarkedReadAndCleared() throws Exception {
        CourseReviewActivity page = Robolectric.buildActivity(CourseReviewActivity.class).setup().get();
        AbsListView list = page.findViewById(R.id.lv_course_review);
        Wait.until(() -> list.getAdapter() != null);
        // There is one message.
        assertEquals(1, list.getAdapter().getCount());
        // After the list is shown, the server's remind flag reads "0", so opening the list marks
        // the messages read.
        assertTrue(Session.ask("courseMessage_messageRemind").contains("\"remind\":\"0\""));

        page.findViewById(R.id.tv_empty).performClick();
        // Clearing first asks for confirmation through an activity for result, and RESULT_OK
        // confirms it.
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent());
        Wait.until(() -> page.findViewById(R.id.no_content_view).getVisibility() == View.VISIBLE);
        // A fresh page is also empty, which proves the server cleared the messages and not just
        // the screen.
        CourseReviewActivity again = Robolectric.buildActivity(CourseReviewActivity.class).setup().get();
        Wait.until(() -> again.findViewById(R.id.no_content_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aClearTheServerRefusesKeepsTheMessages() {
        CourseReviewActivity page = Robolectric.buildActivity(CourseReviewActivity.class).setup().get();
        AbsListView list = page.findViewById(R.id.lv_course_review);
        Wait.until(() -> list.getAdapter() != null);
        // A stale ticket makes the server refuse the clear, which shows the expired-login toast.
        Session.pref().edit().putString("ticket", "stale").commit();
        page.findViewById(R.id.tv_empty).performClick();
        Intent ask = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(ask, Activity.RESULT_OK, new Intent());
        Wait.until(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the list stays visible with its one message.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aFurtherPageThatFailedIsAskedForAgain() throws Exception {
        for (int i = 0; i < 5; i++) { // replies to a share of 13800000002, each a message to her
            SimpleClient.doPost(RuntimeEnvironment.getApplication().getString(R.string.course_putShareComment), Arrays.asList(
                    new BasicNameValuePair("ticket", Session.pref().getString("ticket", "")),
                    new BasicNameValuePair("shareUuid", "s1"), new BasicNameValuePair("content", "回复" + i)));
        }
        // The test switches to the share's owner, who receives those replies as messages.
        SignIn.as("13800000002", "654321");
        CourseReviewActivity messages = Robolectric.buildActivity(CourseReviewActivity.class).setup().get();
        Session.failThenLoadMore(messages.findViewById(R.id.lv_course_review), "courseMessage_newMessage", 5);
        IntegralActivity points = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        // The points list is expected to hold six rows after the retry.
        Session.failThenLoadMore(points.findViewById(R.id.lv_integral), "infoCenter_myScoreList", 1 + 5);
    }

    @Test
    public void signingInAddsTheDaysPointsOnlyOnce() {
        IntegralActivity page = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        AbsListView list = page.findViewById(R.id.lv_integral);
        // The daily sign-in points arrive as an activity started for result, whose msg extra
        // carries the amount.
        Wait.until(() -> list.getAdapter() != null && shadowOf(page).peekNextStartedActivityForResult() != null);
        assertEquals("添加积分: 5", shadowOf(page).getNextStartedActivityForResult().intent.getStringExtra("msg"));
        // Adding 5 points brings the total to 15, and the list holds three rows.
        assertEquals("15", ((TextView) page.findViewById(R.id.integral_num)).getText().toString());
        assertEquals(1 + 2, list.getAdapter().getCount());

        IntegralActivity again = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        AbsListView list2 = again.findViewById(R.id.lv_integral);
        Wait.until(() -> list2.getAdapter() != null);
        // On a second open no points popup is started, and the total and rows stay the same, so
        // the points were added only once.
        assertNull(shadowOf(again).peekNextStartedActivityForResult());
        assertEquals("15", ((TextView) again.findViewById(R.id.integral_num)).getText().toString());
        assertEquals(1 + 2, list2.getAdapter().getCount());
    }
}
