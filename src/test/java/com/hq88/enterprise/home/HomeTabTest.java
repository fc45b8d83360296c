/*
 * Checks the home tab of the main activity. It loads banner, courses, people and the
 * unread-message bell, and each entry starts its own page. It also checks a course tap after a
 * failed first load, and which page the learn entry opens for each of two users. Each test signs
 * in on its own, the last one by going through the sign-in page for each user in turn.
 */
package com.hq88.enterprise.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;
import com.hq88.enterprise.R;
import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.home.*;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Test
    public void showsBannerCoursesPeopleUnreadMessagesAndEachEntryOpensItsPage() throws Exception {
        Session.login();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AdapterView<?> courses = main.findViewById(R.id.lv_GridView_course);
        AdapterView<?> people = main.findViewById(R.id.contacts_list);
        // Both lists load on their own, so the test waits for both adapters.
        Wait.until(() -> courses.getAdapter() != null && people.getAdapter() != null);
        assertEquals(4, courses.getAdapter().getCount());
        assertEquals(4, people.getAdapter().getCount());
        ImageView picture = courses.getAdapter().getView(0, null, courses).findViewById(R.id.course_image);
        Wait.until(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 160); // the served picture
        // The banner must show the announcement title sent by the server.
        assertTrue(Session.shows(main.findViewById(R.id.slideshowView), "年度学习计划发布"));
        ImageView bell = main.findViewById(R.id.iv_messsage);
        // Unread messages switch the bell to the message_img drawable.
        Wait.until(() -> shadowOf(bell.getDrawable()).getCreatedFromResId() == R.drawable.message_img);

        courses.performItemClick(null, 1, 0);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCourseDetail.class.getName(), course.getComponent().getClassName());
        // The course at position 1 opens at its saved chapter, c102-2.
        assertEquals("c102-2", course.getStringExtra("chapterUuid"));
        people.performItemClick(null, 0, 0);
        assertEquals(ActivityMineHomePage.class.getName(), Session.opened(main));
        assertEquals("李娜", shadowOf(main).getNextStartedActivity().getStringExtra("truename"));
        // Entries and pages pair by index, and each click must start the page at the same index.
        int[] entries = {R.id.sign, R.id.iv_messsage, R.id.report_form};
        Class<?>[] pages = {IntegralActivity.class, CourseReviewActivity.class, ReportFormActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aCourseTappedAfterAFailedFirstLoadOpensThatCourse() throws Exception {
        Session.login();
        ActivityController<ActivityMain> main;
        System.setProperty("backend.down", "index_list");
        try {
            main = Robolectric.buildActivity(ActivityMain.class).setup();
            Wait.until(() -> ShadowToast.shownToastCount() == 2); // the first load and the one at resume
        } finally {
            System.clearProperty("backend.down");
        }
        // Pausing and resuming with the service back up reloads the home data.
        main.pause().resume();
        AdapterView<?> courses = main.get().findViewById(R.id.lv_GridView_course);
        Wait.until(() -> courses.getAdapter() != null);
        courses.performItemClick(null, 1, 0);
        // The tap goes to the reloaded list, so it opens the right course and chapter.
        assertEquals("c102-2", shadowOf(main.get()).getNextStartedActivity().getStringExtra("chapterUuid"));
    }

    @Test
    public void onlineLearningOpensMyCoursesForTheFirstUserAndTheCourseListForTheSecond() throws Exception {
        // Users and expected pages pair by index: the first user expects the course list, and the
        // second expects my courses.
        String[][] users = {{"13800000002", "654321"}, {"13800000001", "123456"}};
        Class<?>[] pages = {LearnCourseActivity.class, MyCourseActivity.class};
        for (int i = 0; i < users.length; i++) {
            // Preferences are cleared so nothing from the previous user's sign-in carries over.
            Session.pref().edit().clear().commit();
            SignIn.throughPage(users[i][0], users[i][1]);
            ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            main.findViewById(R.id.learn).performClick();
            assertEquals(pages[i].getName(), Session.opened(main));
        }
    }
}
