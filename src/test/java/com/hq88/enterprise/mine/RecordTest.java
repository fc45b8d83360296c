package com.hq88.enterprise.mine;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.AdapterPlayRecord;
import com.hq88.enterprise.model.bean.CourseList;
import com.hq88.enterprise.ui.mine.ActivityRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private static void drag(View v, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
    }

    @Test
    public void playedCoursesShowNewestFirstAPageAtATime() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        ActivityRecord page = Robolectric.buildActivity(ActivityRecord.class).setup().get();
        ListView list = page.findViewById(R.id.lv_record);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("时间管理", ((CourseList) list.getAdapter().getItem(0)).getCourseName());
        list.setSelection(9);
        Wait.until(() -> list.getLastVisiblePosition() == 9);
        drag(page.findViewById(R.id.refresh_view), 600, 500, 300, 100, 100);
        Wait.until(() -> list.getAdapter().getCount() == 12);
        assertEquals("高效沟通技巧", ((CourseList) list.getAdapter().getItem(11)).getCourseName());
    }

    @Test
    public void aRecycledRowShowsItsOwnCoverAndTick() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        ActivityRecord page = Robolectric.buildActivity(ActivityRecord.class).setup().get();
        ListView list = page.findViewById(R.id.lv_record);
        Wait.until(() -> list.getAdapter() != null);
        AdapterPlayRecord records = (AdapterPlayRecord) list.getAdapter();
        records.setInDeleteState(true);
        View row = records.getView(0, null, list);
        ImageView cover = row.findViewById(R.id.course_image);
        CheckBox tick = row.findViewById(R.id.cb_record_delete_check);
        Wait.until(() -> cover.getDrawable() != null);
        Drawable first = cover.getDrawable();
        tick.performClick();
        ((CourseList) records.getItem(1)).setImagePath("");
        records.getView(1, row, list);
        assertEquals("row 1 is not ticked", false, tick.isChecked());
        assertEquals("row 1 has no cover of its own", false, first == cover.getDrawable());
    }
}
