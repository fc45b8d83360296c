/*
 * Drives the company address book page against the local backend, signed in as user 13800000001.
 * The open helper starts the page for a department uuid, waits for the asynchronous load to fill
 * the list and checks the row names in order. The tests walk from the whole company ("0") into
 * department "d01" and then into a chat. They also check that the signed-in user's own row refuses
 * a chat, and that a failed load leaves a network toast and a closed dialog.
 */
package com.hq88.enterprise.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.model.bean.ModelComanyAddressItem;
import com.hq88.enterprise.ui.friends.ActivityCompanyAddressBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CompanyAddressBookTest {
    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        Server.login("13800000001", "123456");
    }

    /**
     * The page loads its list in the background, so the adapter stays null until the answer
     * arrives; the names are compared by position, so their order matters.
     */
    private ActivityCompanyAddressBook open(String department, String... names) {
        ActivityCompanyAddressBook page = Robolectric.buildActivity(ActivityCompanyAddressBook.class,
                new Intent().putExtra("departmentUuid", department)).setup().get();
        ListView list = page.findViewById(R.id.lv_company_address_book);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((ModelComanyAddressItem) list.getAdapter().getItem(i)).getDUname());
        }
        return page;
    }

    private static void click(ActivityCompanyAddressBook page, int position) {
        ListView list = page.findViewById(R.id.lv_company_address_book);
        // A null view is passed because the page's listener is only expected to use the position.
        list.performItemClick(null, position, position);
    }

    @Test
    public void aDepartmentOpensAndAColleagueOpensAChat() {
        // Row 1, 张伟, is the signed-in user, as the oneCannotChatWithOneself test relies on.
        ActivityCompanyAddressBook company = open("0", "研发部", "张伟");
        assertEquals("示例公司", ((TextView) company.findViewById(R.id.tv_company_name)).getText().toString());
        // Tapping a department row is expected to open this same page again for that department,
        // which is why the next activity carries "d01".
        click(company, 0);
        Intent sub = shadowOf(company).getNextStartedActivity();
        assertEquals("d01", sub.getStringExtra("departmentUuid"));

        ActivityCompanyAddressBook department = open("d01", "李娜", "安娜");
        assertEquals("研发部", ((TextView) department.findViewById(R.id.tv_company_name)).getText().toString());
        click(department, 0);
        // The chat activity starts only after some asynchronous work, so the test waits for it
        // before taking it off the queue.
        Wait.until(() -> shadowOf(department).peekNextStartedActivity() != null);
        Intent chat = shadowOf(department).getNextStartedActivity();
        assertEquals("com.alibaba.mobileim.CHATTING", chat.getAction());
        // The chat is addressed by the colleague's phone number.
        assertEquals("13800000002", chat.getStringExtra("userId"));
    }

    @Test
    public void oneCannotChatWithOneself() {
        ActivityCompanyAddressBook company = open("0", "研发部", "张伟");
        click(company, 1);
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(company).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadClosesTheDialogWithAMessage() {
        // Names the address the backend should treat as down during this test; it is cleared in
        // finally so later tests in the same JVM see a working backend.
        System.setProperty("backend.down", "company_address_url");
        try {
            ActivityCompanyAddressBook page = Robolectric.buildActivity(ActivityCompanyAddressBook.class,
                    new Intent().putExtra("departmentUuid", "0")).setup().get();
            Wait.until(() -> page.getString(R.string.message_connection_network_false).equals(ShadowToast.getTextOfLatestToast()));
            // Besides the toast, the loading dialog must have been dismissed on the failure path.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("backend.down");
        }
    }
}
