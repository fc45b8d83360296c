/*
 * Covers the course grid, the tabs of my courses and the training plans. The checks are paging on
 * pull-up, reloading on pull-down, retrying failed loads and clearing covers in recycled rows.
 * After signing in, the tests use Session helpers to scroll to the end of a list and drag its
 * refresh view. A negative distance pulls up for more, and a positive one pulls down to reload.
 * The list helper finds a tab's list among the activity's fragments and returns null until that
 * tab's view exists, so callers wait on it.
 */
package com.hq88.enterprise.home;

import android.content.*;
import android.support.v4.app.*;
import android.view.*;
import android.widget.*;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.home.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    @Before
    public void setUp() throws Exception {
        Session.login();
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPullingDownStartsAgain() {
        LearnCourseActivity page = Robolectric.buildActivity(LearnCourseActivity.class).setup().get();
        AbsListView grid = page.findViewById(R.id.lv_GridView_course);
        Wait.until(() -> grid.getAdapter() != null);
        ListAdapter first = grid.getAdapter();
        // The first page holds four courses.
        assertEquals(4, first.getCount());
        Session.toEnd(grid);
        Session.pull(page.findViewById(R.id.refresh_view), -400);
        // A pull-up adds the next page to the same adapter, so the count goes from 4 to 6 and no
        // new adapter appears.
        Wait.until(() -> first.getCount() == 6);
        Session.toEnd(grid);
        Session.pull(page.findViewById(R.id.refresh_view), -400);
        // A pull-up with all six loaded only shows the no-more-data toast.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        Session.toEnd(grid);
        // Scrolling far up puts the grid back at the top, so the next drag counts as a pull-down
        // refresh and not a load-more.
        grid.scrollListBy(-100000);
        Session.pull(page.findViewById(R.id.refresh_view), 400);
        // A refresh installs a new adapter, which starts again from the first four.
        Wait.until(() -> grid.getAdapter() != first);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void myCoursesListEachKindAndAPlanOpensItsDetail() {
        MyCourseActivity page = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        page.findViewById(R.id.line_post_ourse).performClick();
        Wait.until(() -> list(page, 1) != null && list(page, 1).getAdapter() != null);
        assertEquals(3, list(page, 1).getAdapter().getCount());
        // The training plan tab is matched as tab 3 by the list helper.
        page.findViewById(R.id.line_training_plan).performClick();
        Wait.until(() -> list(page, 3) != null && list(page, 3).getAdapter() != null);
        AbsListView plans = list(page, 3);
        assertEquals(2, plans.getAdapter().getCount());
        // Clicking the first plan's row starts PlanNameActivity, and that intent is then used to
        // build the plan page.
        plans.getAdapter().getView(0, null, plans).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(PlanNameActivity.class.getName(), open.getComponent().getClassName());

        PlanNameActivity plan = Robolectric.buildActivity(PlanNameActivity.class, open).setup().get();
        AbsListView courses = plan.findViewById(R.id.lv_plan);
        Wait.until(() -> courses.getAdapter() != null);
        assertEquals(3, courses.getAdapter().getCount());
        assertEquals("计划说明：   入职一个月内学完", ((TextView) plan.findViewById(R.id.tv_plan_name)).getText().toString());
        assertEquals("2026-02-05", ((TextView) plan.findViewById(R.id.tv_end_time)).getText().toString());
    }

    @Test
    public void aLoadMoreThatFailedIsAskedForAgain() {
        LearnCourseActivity learn = Robolectric.buildActivity(LearnCourseActivity.class).setup().get();
        // The helper fails the course_list service for one load-more, retries it, and expects six
        // items, both in the course grid and in tab 0 of my courses.
        Session.failThenLoadMore(learn.findViewById(R.id.lv_GridView_course), "course_list", 6);
        MyCourseActivity mine = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        Wait.until(() -> list(mine, 0) != null);
        Session.failThenLoadMore(list(mine, 0), "course_list", 6);
    }

    @Test
    public void aRefreshOfThePlansThatFailedEndsAndCanBePulledAgain() {
        MyCourseActivity page = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        page.findViewById(R.id.line_training_plan).performClick();
        Wait.until(() -> list(page, 3) != null && list(page, 3).getAdapter() != null);
        ListAdapter first = list(page, 3).getAdapter();
        // The list's parent is the pull-to-refresh view that takes the drag.
        View refresh = (View) list(page, 3).getParent();
        System.setProperty("backend.down", "studyMyAssignLog_plan");
        try {
            Session.pull(refresh, 400);
            Wait.until(() -> Session.shows(refresh, "刷新失败"));
        } finally {
            System.clearProperty("backend.down");
        }
        // Idling for a second lets the failed refresh finish resetting before the second pull,
        // which would otherwise not start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Session.pull(refresh, 400);
        // The successful retry replaces the adapter.
        Wait.until(() -> list(page, 3).getAdapter() != first);
    }

    @Test
    public void aCourseWithoutCoverInARecycledRowShowsNoOtherCover() {
        LearnCourseActivity page = Robolectric.buildActivity(LearnCourseActivity.class).setup().get();
        AbsListView grid = page.findViewById(R.id.lv_GridView_course);
        Wait.until(() -> grid.getAdapter() != null);
        View row = grid.getAdapter().getView(0, null, grid);
        ImageView cover = row.findViewById(R.id.course_image);
        Wait.until(() -> cover.getDrawable() != null);
        android.graphics.drawable.Drawable first = cover.getDrawable();
        ((com.hq88.enterprise.model.bean.CourseList) grid.getAdapter().getItem(1)).setImagePath("");
        grid.getAdapter().getView(1, row, grid);
        // The recycled row must not keep the cover loaded for item 0.
        assertNotSame(first, cover.getDrawable());
    }

    /** The list of the page-th tab of my courses, once that tab's view exists. */
    private static AbsListView list(MyCourseActivity page, int tab) {
        // Tabs 0 to 2 are matched by a "type" argument equal to the tab number, and tab 3 is the
        // training plan fragment with its own list id.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (tab != 3 && f != null && f.getView() != null && f.getArguments() != null
                    && String.valueOf(tab).equals(f.getArguments().getString("type"))) {
                return f.getView().findViewById(R.id.lv_GridView_course);
            }
            if (tab == 3 && f instanceof FragmentTrainingPlan && f.getView() != null) {
                return f.getView().findViewById(R.id.lv_training_plan);
            }
        }
        return null;
    }
}
