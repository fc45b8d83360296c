package com.hq88.enterprise.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hq88.enterprise.R;
import com.hq88.enterprise.alim.helper.LoginSampleHelper;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.friends.ActivityCompanyAddressBook;
import com.hq88.enterprise.ui.friends.ActivityMyFriends;
import com.hq88.enterprise.ui.friends.ActivityNewFriends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {
    @Test
    public void theTabShowsItsEntriesConversationsAndUnreadCount() throws Exception {
        BackendServer.ensureStarted();
        Server.login("13800000001", "123456");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.rl_menu_friends).performClick();
        main.getSupportFragmentManager().executePendingTransactions();

        Fragment conversations = main.getSupportFragmentManager().findFragmentById(R.id.rl_friends);
        assertNotNull("the IM kit's conversation list is shown", conversations);
        assertEquals(0, LoginSampleHelper.getInstance().getIMKit().getIMCore().getConversationService().getConversationList().size());
        assertTrue("no conversations yet", main.findViewById(R.id.tv_no_talk).isShown());
        assertEquals("nothing unread: no count on the tab", View.INVISIBLE, main.findViewById(R.id.tv_friends_new_mess_count).getVisibility());

        int[] entries = {R.id.rl_my_friends, R.id.rl_business_directory, R.id.rl_new_friends};
        Class<?>[] pages = {ActivityMyFriends.class, ActivityCompanyAddressBook.class, ActivityNewFriends.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            if (i == 1) {
                assertEquals("the whole company first", "0", next.getStringExtra("departmentUuid"));
            }
        }
    }
}
