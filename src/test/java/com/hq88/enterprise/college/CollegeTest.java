/*
 * Tests the college section against the local backend. It covers the type page reached from home
 * with its foldable grids, a type's course directory paged by pulling up its foot bar, and search.
 * It also covers recovery from a down endpoint, a missing network or a stale ticket, and applying
 * for a course. Each test signs in first, and started pages are built from the intents the shadow
 * records, with open() checking that each intent names the expected page. drag feeds real
 * MotionEvents to the pull layout, while backend.down and online() inject the failures.
 */
package com.hq88.enterprise.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.model.bean.CollegeCourseTypeItem;
import com.hq88.enterprise.model.bean.CourseInfoCollege;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.college.ActivityCollegeCourseDirectory;
import com.hq88.enterprise.ui.college.ActivityCollegePage;
import com.hq88.enterprise.ui.college.ActivityCourseApply;
import com.hq88.enterprise.ui.college.ActivityCourseSearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CollegeTest {
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        pref = SignIn.as("13800000001", "123456");
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        // Fails at once when an intent starts a different page than expected, before building
        // anything.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AdapterView<?> grid(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    private static String course(Activity a, int position) {
        return ((CourseInfoCollege) grid(a, R.id.gv_course).getAdapter().getItem(position)).getCourseName();
    }

    private static void click(AdapterView<?> grid, int position) {
        // Passes a freshly built cell view together with the position as both position and id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The directory of a type, opened from its entry on the college page. */
    private ActivityCollegeCourseDirectory directory(String flag, String typeUuid, String name, String type) {
        // Extras as the college page sends them: flag, type uuid, name and type code. The company
        // directory uses flag qiye, uuid 0 and type qy.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCollegeCourseDirectory.class)
                .putExtra("flag", flag).putExtra("ItemUuid", typeUuid).putExtra("ItemName", name).putExtra("type", type);
        ActivityCollegeCourseDirectory page = open(ActivityCollegeCourseDirectory.class, intent);
        // Returns only once the first page of courses is in the grid.
        Wait.until(() -> grid(page, R.id.gv_course).getCount() > 0);
        return page;
    }

    /** Scrolls the course grid to its end and drags it up past the foot bar, as a finger pulls for more. */
    private static void pullUp(Activity page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a finished bar slides back
        AdapterView<?> grid = grid(page, R.id.gv_course);
        // Selecting the last item scrolls down. canScrollVertically(1) false means the grid is at
        // its bottom, where an upward drag reaches the foot bar.
        grid.setSelection(grid.getCount() - 1);
        Wait.until(() -> !grid.canScrollVertically(1));
        // Drags on the grid's parent, the pull layout, from y 300 up to y 60: a 240-pixel pull
        // upward.
        drag((View) grid.getParent(), 300, 280, 60);
    }

    /** Drags a finger over a view through the heights ys and lets go. */
    private static void drag(View pull, float... ys) {
        long t = SystemClock.uptimeMillis();
        // n heights give n+1 events: DOWN at ys[0], a MOVE for each later height, then UP
        // repeating the last one. For 300, 280, 60 that is DOWN 300, MOVE 280, MOVE 60, UP 60.
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x stays at 100 and meta state at 0. Each event is 20 ms after the one before, and
            // all share downTime t.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    @Test
    public void collegePageFromHomeFoldsEachTypeListOpenAndShut() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.college).performClick();
        ActivityCollegePage page = open(ActivityCollegePage.class, started(main));
        Wait.until(() -> grid(page, R.id.gv_college_courerItem_hangye).getCount() > 0);
        assertEquals(4, grid(page, R.id.gv_college_courerItem_gangwei).getCount()); // 2 posts, a blank ending their row, 1 custom
        assertEquals(2, grid(page, R.id.gv_college_courerItem_nengli).getCount());
        assertEquals(6, grid(page, R.id.gv_college_courerItem_hangye).getCount()); // 8, folded
        assertEquals(2, grid(page, R.id.gv_college_courerItem_qiye).getCount()); // 企业课程 + 1

        page.findViewById(R.id.rl_extensible_hangye).performClick();
        // Tapping the hangye fold row shows all 8 items and switches its label.
        assertEquals(8, grid(page, R.id.gv_college_courerItem_hangye).getCount());
        assertEquals("收起", text(page, R.id.tv_extensible_hangye));
        page.findViewById(R.id.rl_extensible_gangwei).performClick(); // folds the industry list
        assertEquals(6, grid(page, R.id.gv_college_courerItem_hangye).getCount());
        assertEquals("展开", text(page, R.id.tv_extensible_hangye));
        assertEquals("收起", text(page, R.id.tv_extensible_gangwei));
        page.findViewById(R.id.rl_extensible_gangwei).performClick();
        assertEquals("展开", text(page, R.id.tv_extensible_gangwei));

        AdapterView<?> posts = grid(page, R.id.gv_college_courerItem_gangwei);
        assertEquals("销售岗", ((CollegeCourseTypeItem) posts.getAdapter().getItem(0)).getTypeName());
        // Clicking the first post type starts the directory with that type's uuid and the flag
        // other.
        click(posts, 0);
        Intent next = started(page);
        assertEquals("t_gw1", next.getStringExtra("ItemUuid"));
        assertEquals("other", next.getStringExtra("flag"));
    }

    @Test
    public void directoryPagesThroughATypesCourses() {
        ActivityCollegeCourseDirectory page = directory("other", "t_gw1", "销售岗", "1");
        assertEquals("销售岗", text(page, R.id.tv_title_back));
        // The first page holds four courses. One pull-up appends the fifth, and a further pull
        // only toasts that there is no more.
        assertEquals(4, grid(page, R.id.gv_course).getCount());
        pullUp(page);
        Wait.until(() -> grid(page, R.id.gv_course).getCount() == 5);
        assertEquals("销售团队管理", course(page, 4));
        pullUp(page);
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());

        ActivityCollegeCourseDirectory company = directory("qiye", "0", "企业课程", "qy");
        // The company directory, opened with flag qiye, holds a single course.
        assertEquals(1, grid(company, R.id.gv_course).getCount());
        assertEquals("公司制度讲解", course(company, 0));
    }

    @Test
    public void aTypeWithoutCoursesShowsTheEmptyNoticeAndNoWaitingDialog() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.college).performClick();
        ActivityCollegePage college = open(ActivityCollegePage.class, started(main));
        AdapterView<?> abilities = grid(college, R.id.gv_college_courerItem_nengli);
        Wait.until(() -> abilities.getCount() > 0);
        assertEquals("沟通能力", ((CollegeCourseTypeItem) abilities.getAdapter().getItem(0)).getTypeName());
        click(abilities, 0);
        ActivityCollegeCourseDirectory page = open(ActivityCollegeCourseDirectory.class, started(college));
        Wait.until(() -> page.findViewById(R.id.ll_course_search_null).getVisibility() == View.VISIBLE);
        // The type has no courses, so the empty notice shows and the waiting dialog must already
        // be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private ActivityCourseSearchResult search(String keyWord) {
        return search(directory("other", "t_gw1", "销售岗", "1"), keyWord);
    }

    private ActivityCourseSearchResult search(ActivityCollegeCourseDirectory page, String keyWord) {
        EditText box = page.findViewById(R.id.et_search);
        box.setText(keyWord);
        // The search action is expected to clear the box and start the result page.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("", box.getText().toString());
        return open(ActivityCourseSearchResult.class, started(page));
    }

    @Test
    public void searchInATypeShowsTheCoursesNamedSo() {
        ActivityCourseSearchResult result = search("管理");
        Wait.until(() -> grid(result, R.id.gv_course).getCount() > 0);
        assertEquals(2, grid(result, R.id.gv_course).getCount());
        assertEquals("大客户管理", course(result, 0));
        assertEquals("销售团队管理", course(result, 1));
        // vf_course is visible when there are results; the next test expects it hidden when there
        // are none.
        assertEquals(View.VISIBLE, result.findViewById(R.id.vf_course).getVisibility());
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyNotice() {
        ActivityCourseSearchResult result = search("烹饪");
        Wait.until(() -> result.findViewById(R.id.ll_course_search_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.vf_course).getVisibility());
    }

    @Test
    public void collegePageKeepsItsCachedTypesWhenTheirReloadFails() {
        // The first load fills the cached types that the second page, whose type request fails,
        // must fall back on.
        ActivityCollegePage first = Robolectric.buildActivity(ActivityCollegePage.class).setup().get();
        Wait.until(() -> grid(first, R.id.gv_college_courerItem_hangye).getCount() > 0);
        System.setProperty("backend.down", "college_type_list_url");
        try {
            ActivityCollegePage again = Robolectric.buildActivity(ActivityCollegePage.class).setup().get();
            long end = System.currentTimeMillis() + 1500;
            // A fixed 1.5-second wall-clock wait is used, since the failed reload leaves no
            // visible change to wait on.
            Wait.until(() -> System.currentTimeMillis() > end); // the failed reload has been answered
            assertEquals(View.VISIBLE, again.findViewById(R.id.scrollv_college_course_type).getVisibility());
            assertEquals(6, grid(again, R.id.gv_college_courerItem_hangye).getCount());
        } finally {
            System.clearProperty("backend.down");
        }
    }

    @Test
    public void collegePageWithAStaleTicketLogsInAgainAndShowsTheTypes() {
        // With a spoiled ticket the page must log in again and still show the six folded industry
        // items.
        pref.edit().putString("ticket", "stale").commit();
        ActivityCollegePage page = Robolectric.buildActivity(ActivityCollegePage.class).setup().get();
        Wait.until(() -> page.findViewById(R.id.scrollv_college_course_type).getVisibility() == View.VISIBLE);
        assertEquals(6, grid(page, R.id.gv_college_courerItem_hangye).getCount());
    }

    private static void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // On gives a connected Wi-Fi network info; off sets no active network at all.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Whether the foot bar under the course grid shows that its load has ended. */
    private static boolean loadEnded(Activity page) {
        // Scans the pull layout's direct text children for the load-ended text that the foot bar
        // shows.
        ViewGroup pull = (ViewGroup) grid(page, R.id.gv_course).getParent();
        for (int i = 0; i < pull.getChildCount(); i++) {
            View v = pull.getChildAt(i);
            if (v instanceof TextView && "加载成功".equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** A pull for more without a network, then one the server fails: the next pull loads the 5th course. */
    private static void pullAgainAfterFailures(Activity page) {
        // Offline, a pull for more only toasts the network error.
        online(false);
        pullUp(page);
        assertEquals(page.getString(R.string.net_access_error), ShadowToast.getTextOfLatestToast());
        online(true);
        // Back online but with the course list endpoint failing, the pull is answered and the foot
        // bar shows that it ended.
        System.setProperty("backend.down", "college_course_list_url");
        try {
            pullUp(page);
            Wait.until(() -> loadEnded(page));
        } finally {
            System.clearProperty("backend.down");
        }
        // A third pull must still ask for the next page and bring the fifth course, so neither
        // failure left the grid believing it was done.
        pullUp(page);
        Wait.until(() -> grid(page, R.id.gv_course).getCount() == 5);
    }

    @Test
    public void aFailedPullForMoreIsAskedForAgainByTheNextPull() {
        ActivityCollegeCourseDirectory page = directory("other", "t_gw1", "销售岗", "1");
        online(false);
        drag((View) grid(page, R.id.gv_course).getParent(), 60, 80, 300); // pulls down to refresh
        pullAgainAfterFailures(page);
        // An empty keyword lists the type's first four courses, so the result page can be paged in
        // the same way.
        ActivityCourseSearchResult result = search("");
        Wait.until(() -> grid(result, R.id.gv_course).getCount() == 4);
        pullAgainAfterFailures(result);
    }

    @Test
    public void aSearchWithoutAnswerOrNotRunClosesTheWaitingDialog() {
        ActivityCollegeCourseDirectory page = directory("other", "t_gw1", "销售岗", "1");
        System.setProperty("backend.down", "college_course_list_url");
        try {
            search(page, "管理");
            // With the course endpoint down, the waiting dialog must close and a network error
            // toast must appear.
            Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(page.getString(R.string.net_access_error), ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("backend.down");
        }
        ActivityCourseSearchResult company = search(directory("qiye", "0", "企业课程", "qy"), "公司");
        // For the company directory the dialog must already be closed and the empty notice shown
        // as soon as the result page is built.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, company.findViewById(R.id.ll_course_search_null).getVisibility());
    }

    @Test
    public void applyingStoresTheApplicationAndTheDetailShowsIt() {
        ActivityCollegeCourseDirectory page = directory("other", "t_gw1", "销售岗", "1");
        click(grid(page, R.id.gv_course), 0); // 销售入门 needs an application
        Intent intent = started(page);
        ActivityCourseApply apply = open(ActivityCourseApply.class, intent);
        // The apply button shows its first label only after the course detail has loaded.
        Wait.until(() -> text(apply, R.id.bt_apply).equals("申请学习"));
        assertEquals("销售入门", text(apply, R.id.tv_course_name));
        assertEquals("王老师", text(apply, R.id.tv_lecturer));

        apply.findViewById(R.id.bt_apply).performClick();
        Wait.until(() -> text(apply, R.id.bt_apply).equals("等待审核"));
        assertEquals("申请成功！", ShadowToast.getTextOfLatestToast());

        // A second page built from the same intent loads again from the server, which shows the
        // application was stored.
        ActivityCourseApply again = open(ActivityCourseApply.class, intent);
        Wait.until(() -> text(again, R.id.tv_course_name).equals("销售入门"));
        assertEquals("等待审核", text(again, R.id.bt_apply));
    }

    @Test
    public void expiredTicketLogsInAgainAndThenShowsTheCourse() {
        String old = pref.getString("ticket", "");
        pref.edit().putString("ticket", "expired").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCourseApply.class)
                .putExtra("courseUuid", "c01").putExtra("isCompany", "0");
        ActivityCourseApply apply = open(ActivityCourseApply.class, intent);
        Wait.until(() -> text(apply, R.id.tv_course_name).equals("销售入门"));
        // The ticket after the page opens must differ from both the spoiled one and the original,
        // so the page obtained a fresh ticket by logging in again.
        assertNotEquals("expired", pref.getString("ticket", ""));
        assertNotEquals(old, pref.getString("ticket", ""));
    }
}
