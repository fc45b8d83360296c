/*
 * Covers keyword search for courses and people, the full course list and its refresh, the home
 * report entry and the splash advert link. The search helper opens the search page with type "1",
 * types a keyword and fires the keyboard's search action, and the tests then wait for the section
 * headers to show counts. Other tests build the follow-up activity from the intent that the
 * previous page started. The last test checks that a recycled person row drops the previous
 * picture.
 */
package com.hq88.enterprise.home;

import android.content.*;
import android.view.*;
import android.view.inputmethod.*;
import android.webkit.*;
import android.widget.*;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.model.bean.CourseList;
import com.hq88.enterprise.model.bean.UserList;
import android.graphics.drawable.Drawable;
import org.robolectric.util.ReflectionHelpers;
import com.hq88.enterprise.ui.account.*;
import com.hq88.enterprise.ui.base.*;
import com.hq88.enterprise.ui.home.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SearchAndReportTest {
    @Before
    public void setUp() throws Exception {
        Session.login();
    }

    /**
     * Returns as soon as the search action fires, without waiting, so callers wait on the results
     * themselves.
     */
    private static SearchActivity search(String keyword) {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("type", "1").putExtra("friendType", "0")).setup().get();
        EditText box = page.findViewById(R.id.iv_search);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return page;
    }

    @Test
    public void findsCoursesAndPeopleByKeyword() {
        SearchActivity page = search("王");
        View found = page.findViewById(R.id.line_show);
        // Each section header shows its result count, here one course, one study friend and one
        // company contact.
        Wait.until(() -> Session.shows(found, "课程(1)"));
        assertTrue(Session.shows(found, "学友(1)") && Session.shows(found, "企业通讯录(1)"));

        SearchActivity more = search("老师");
        Wait.until(() -> Session.shows(more.findViewById(R.id.line_show), "课程(6)"));
        // Six courses were found, and "more" opens SearchCourseActivity, whose first page shows
        // four.
        more.findViewById(R.id.course_more).performClick();
        Intent courses = shadowOf(more).getNextStartedActivity();
        assertEquals(SearchCourseActivity.class.getName(), courses.getComponent().getClassName());
        SearchCourseActivity list = Robolectric.buildActivity(SearchCourseActivity.class, courses).setup().get();
        AbsListView grid = list.findViewById(R.id.lv_GridView_course);
        Wait.until(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());

        // Person search is opened directly with type "3" and a keyword.
        Intent people = new Intent().putExtra("type", "3").putExtra("keyword", "李").putExtra("friendType", "0");
        SearchFrendActivity friends = Robolectric.buildActivity(SearchFrendActivity.class, people).setup().get();
        AbsListView rows = friends.findViewById(R.id.lv_friend);
        Wait.until(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getAdapter().getCount());
    }

    @Test
    public void pullingDownAfterANewCourseSearchKeepsTheNewWord() {
        SearchActivity page = search("老师");
        Wait.until(() -> Session.shows(page.findViewById(R.id.line_show), "课程(6)"));
        page.findViewById(R.id.course_more).performClick();
        SearchCourseActivity list = Robolectric.buildActivity(SearchCourseActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        AbsListView grid = list.findViewById(R.id.lv_GridView_course);
        Wait.until(() -> grid.getAdapter() != null);
        EditText box = list.findViewById(R.id.iv_search);
        box.setText("沟通");
        // A new word is searched from inside the course list, and the wait below expects one
        // result.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> grid.getAdapter().getCount() == 1);
        ListAdapter found = grid.getAdapter();
        // A pull-down must search the new word again, not the one from the starting intent, so it
        // still returns one course.
        Session.pull(list.findViewById(R.id.refresh_view), 400);
        Wait.until(() -> grid.getAdapter() != found);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("高效沟通技巧", ((CourseList) grid.getAdapter().getItem(0)).getCourseName());
    }

    @Test
    public void openedWithoutATypeItShowsCoursesFirst() {
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With no extras, the first section under line_show is the course section.
        assertNotNull(((ViewGroup) page.findViewById(R.id.line_show)).getChildAt(0).findViewById(R.id.course_name));
    }

    @Test
    public void anEmptyKeywordIsRefusedBeforeAnyRequest() {
        SearchActivity page = search("  ");
        // A blank keyword is refused with a toast.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second nothing shows the earlier course count, so no results have arrived.
        assertTrue(!Session.shows(page.findViewById(R.id.line_show), "课程(6)"));
    }

    @Test
    public void theHomeReportEntryShowsTheReportPage() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.report_form).performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        String url = report.getStringExtra("activity");
        // The report address carries the user's uuid and the current ticket.
        assertTrue(url.contains("uuid=u0001&ticket=" + Session.pref().getString("ticket", "")));
        ReportFormActivity page = Robolectric.buildActivity(ReportFormActivity.class, report).setup().get();
        // The report page loads exactly the address it was given.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    @Test
    public void tappingTheSplashAdvertOpensItsLink() {
        // The stored advert picture and link make the splash page show the advert.
        Session.pref().edit().putString("lastPicUrl", "http://localhost:18088/image/ad.png")
                .putString("adurl", "http://localhost:18088/image/ad.html").commit();
        ActivityFlash flash = Robolectric.buildActivity(ActivityFlash.class).setup().get();
        flash.findViewById(R.id.iv_welcome).performClick();
        Intent ad = shadowOf(flash).getNextStartedActivity();
        // The advert link opens in ReportFormActivity through its activity extra.
        assertEquals(ReportFormActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://localhost:18088/image/ad.html", ad.getStringExtra("activity"));
    }

    @Test
    public void aPersonWithoutPictureInARecycledRowShowsNoOtherPersonsPicture() {
        Intent people = new Intent().putExtra("type", "3").putExtra("keyword", "娜").putExtra("friendType", "0");
        SearchFrendActivity friends = Robolectric.buildActivity(SearchFrendActivity.class, people).setup().get();
        ListView rows = friends.findViewById(R.id.lv_friend);
        Wait.until(() -> rows.getAdapter() != null);
        ListAdapter found = rows.getAdapter();
        // Person 0 is given a picture through reflection, so the row has an image to load.
        ReflectionHelpers.setField((UserList) found.getItem(0), "imagePath", "http://localhost:18088/image/c101.png");
        View row = found.getView(0, null, rows);
        ImageView head = row.findViewById(R.id.view_myfriend_myHead);
        Drawable none = head.getDrawable();
        Wait.until(() -> head.getDrawable() != none);
        Drawable first = head.getDrawable();
        // Row 0's view is recycled for person 1, who has no picture, and it must not keep the
        // first person's image.
        found.getView(1, row, rows);
        assertNotSame(first, head.getDrawable());
    }
}
