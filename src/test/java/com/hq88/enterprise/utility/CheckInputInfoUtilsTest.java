/*
 * Checks the login and registration input checks of CheckInputInfoUtils, judging each rejection by
 * a false result together with the text of the latest toast. Login accepts passwords of 6 to 15
 * characters and refuses 5 and 16. Registration checks only that both fields are non-empty.
 */
package com.hq88.enterprise.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInputInfoUtilsTest {
    private CheckInputInfoUtils check;

    @Before
    public void setUp() {
        // Clearing the static singleton makes getInstance build a new one with this test's
        // application, since Robolectric gives each test a fresh application.
        CheckInputInfoUtils.mInstance = null;
        check = CheckInputInfoUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    private void assertRejected(boolean result, String message) {
        assertFalse(result);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAcceptsPasswordsOf6To15Characters() {
        assertTrue(check.checkLoginInfo("13800000000", "123456"));
        assertTrue(check.checkLoginInfo("13800000000", "123456789012345"));
    }

    @Test
    public void loginRejectsEachBadInputWithItsMessage() {
        assertRejected(check.checkLoginInfo("", "123456"), "用户名不能为空！");
        // A null password is refused with the empty-password message, so the check treats null and
        // empty as one case.
        assertRejected(check.checkLoginInfo("13800000000", null), "密码不能为空！");
        assertRejected(check.checkLoginInfo("13800000000", "12345"), "密码长度应为6-15位");
        assertRejected(check.checkLoginInfo("13800000000", "1234567890123456"), "密码长度应为6-15位");
    }

    @Test
    public void registerChecksOnlyEmptiness() {
        assertTrue(check.checkRegiserInfo("u", "1"));
        assertRejected(check.checkRegiserInfo(null, "1"), "用户名不能为空！");
        assertRejected(check.checkRegiserInfo("u", ""), "密码不能为空！");
    }
}
