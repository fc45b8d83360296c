package com.hq88.enterprise.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.mine.ActivityFeedBack;
import com.hq88.enterprise.ui.mine.ActivityMyCourseCache;
import com.hq88.enterprise.ui.mine.ActivityPersonalData;
import com.hq88.enterprise.ui.mine.ActivityRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Test
    public void theMineTabShowsTheUserAndOpensEachEntry() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.rl_menu_mine).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tv_mine_name)).getText().toString());
        assertEquals("好好学习", ((TextView) main.findViewById(R.id.tv_mine_sign)).getText().toString());
        int[] rows = {R.id.rl_mine_data, R.id.rl_mine_record, R.id.rl_mine_cache, R.id.rl_mine_feedback};
        Class<?>[] pages = {ActivityPersonalData.class, ActivityRecord.class, ActivityMyCourseCache.class, ActivityFeedBack.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
