/*
 * Signs in before each test, opens the feedback page, and drives it through send, which types into
 * the opinion field and taps submit. A non-blank text ends with the page finishing and a thanks
 * toast, while text of only spaces gets a prompt toast and the page stays open.
 */
package com.hq88.enterprise.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.mine.ActivityFeedBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    private ActivityFeedBack page;

    @Before
    public void setUp() throws Exception {
        SignIn.throughPage("13800000001", "123456");
        page = Robolectric.buildActivity(ActivityFeedBack.class).setup().get();
    }

    private void send(String text) {
        ((EditText) page.findViewById(R.id.et_yiJian)).setText(text);
        page.findViewById(R.id.btn_yijian_tiJiao).performClick();
    }

    @Test
    public void feedbackIsSentAndThanked() {
        send("希望增加更多课程");
        Wait.until(page::isFinishing);
        assertEquals("已收录，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // Only spaces, so the page has to treat blank text as empty, not just text of length zero.
        send("  ");
        assertEquals("请输入你的宝贵意见！", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
