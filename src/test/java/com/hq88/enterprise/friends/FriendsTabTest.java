/*
 * Checks the friends tab of the main screen, where FragmentFriends nests the IM kit's conversation
 * list in its own child fragment manager. The conversations helper walks fragment managers
 * recursively and counts fragments placed in the rl_friends container. The first test recreates
 * the activity and checks for exactly one conversation list per FriendsTab, so no duplicate is
 * left after state restore. The second test checks the empty conversation state, the hidden unread
 * count and where each of the three entry rows leads.
 */
package com.hq88.enterprise.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.friends.ActivityCompanyAddressBook;
import com.hq88.enterprise.ui.friends.ActivityMyFriends;
import com.hq88.enterprise.ui.friends.ActivityNewFriends;
import com.hq88.enterprise.ui.friends.FragmentFriends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {
    /** How many IM conversation lists fm and the friends tabs in it hold. */
    private static int conversations(FragmentManager fm) {
        // Example: a main screen holding one FragmentFriends whose child manager has one fragment
        // in rl_friends gives 1. A tab that re-added its list after recreation would give 2.
        int n = 0;
        // getFragments may return null on older support libraries, so an empty list stands in for
        // it.
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            n += f != null && f.getId() == R.id.rl_friends ? 1 : 0;
            // Only FragmentFriends children are searched, because that is where the conversation
            // list is nested.
            n += f instanceof FragmentFriends ? conversations(f.getChildFragmentManager()) : 0;
        }
        return n;
    }

    @Test
    public void aRecreatedMainHasOneConversationListInEachFriendsTab() throws Exception {
        BackendServer.ensureStarted();
        Server.login("13800000001", "123456");
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        main.get().findViewById(R.id.rl_menu_friends).performClick();
        // Recreation restores the saved fragments and runs onCreate again; idling the main looper
        // lets any fragment transactions from both paths finish before counting.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int tabs = 0;
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            tabs += f instanceof FragmentFriends ? 1 : 0;
        }
        // Comparing with the number of tabs, not with 1, keeps the check valid however many
        // FragmentFriends instances the restored manager holds.
        assertEquals(tabs, conversations(main.get().getSupportFragmentManager()));
    }

    @Test
    public void theTabShowsItsEntriesConversationsAndUnreadCount() throws Exception {
        BackendServer.ensureStarted();
        Server.login("13800000001", "123456");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.rl_menu_friends).performClick();
        // The tab switch commits its fragment asynchronously; running pending transactions now
        // makes the nested list countable.
        main.getSupportFragmentManager().executePendingTransactions();

        assertEquals("the IM kit's conversation list is shown", 1, conversations(main.getSupportFragmentManager()));
        // Right after login the IM service holds no conversations, so the empty view and the
        // hidden count below follow from this.
        assertEquals(0, LoginSampleHelper.getInstance().getIMKit().getIMCore().getConversationService().getConversationList().size());
        assertTrue("no conversations yet", main.findViewById(R.id.tv_no_talk).isShown());
        assertEquals("nothing unread: no count on the tab", View.INVISIBLE, main.findViewById(R.id.tv_friends_new_mess_count).getVisibility());

        int[] entries = {R.id.rl_my_friends, R.id.rl_business_directory, R.id.rl_new_friends};
        Class<?>[] pages = {ActivityMyFriends.class, ActivityCompanyAddressBook.class, ActivityNewFriends.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            // Only the company address book entry passes an extra; "0" is the uuid the address
            // book treats as the company root.
            if (i == 1) {
                assertEquals("the whole company first", "0", next.getStringExtra("departmentUuid"));
            }
        }
    }
}
