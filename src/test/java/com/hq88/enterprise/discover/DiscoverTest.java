/*
 * Robolectric tests of the discover tab and its game list, each starting from an account signed in
 * by SignIn.throughPage in setUp. Each test builds an activity, clicks its views, waits with
 * Wait.until for views that are filled in later, and reads the Intents the page starts through the
 * Robolectric shadow to check the target class and extras. openGames builds the game list page
 * used by three tests, and next checks and consumes one started Intent. The stale-ticket test
 * depends on pref being the SharedPreferences returned by sign-in, with the ticket stored under
 * "ticket".
 */
package com.hq88.enterprise.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hq88.enterprise.SignIn;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.adapter.AdapterDiscoverGame;
import com.hq88.enterprise.config.PublicData;
import com.hq88.enterprise.diyview.HorizontalListView;
import com.hq88.enterprise.model.bean.RankingList;
import com.hq88.enterprise.model.bean.DiscoverGameInfoItem;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.ui.discover.ActivityDiscoverGame;
import com.hq88.enterprise.ui.discover.ActivityDiscoverGameDetail;
import com.hq88.enterprise.ui.discover.ActivityVotingProject;
import com.hq88.enterprise.ui.mine.ActivityMineHomePage;
import com.hq88.enterprise.utility.SimpleClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    /**
     * Topic heading expected on the discover tab; VotingProjectTest reuses it to check the voting
     * page header.
     */
    static final String TITLE = "在线学习能否取代课堂培训？";

    /**
     * Kept from setUp so a test can overwrite the stored ticket before a page loads.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        pref = SignIn.throughPage("13800000001", "123456");
    }

    /**
     * Pops the next started Intent from the activity's shadow queue, asserts that it targets page,
     * and returns its "activity" extra. Each call consumes one Intent, so calls must follow the
     * clicks in the same order.
     */
    private static String next(Activity a, Class<?> page) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(page.getName(), i.getComponent().getClassName());
        return i.getStringExtra("activity");
    }

    @Test
    public void discoverTabShowsTheTopicAndOpensItsEntries() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(R.id.ll_menu_discover).performClick();
        // Runs the fragment transaction queued by the menu click so the discover views exist
        // before findViewById.
        main.getSupportFragmentManager().executePendingTransactions();
        TextView voting = main.findViewById(R.id.tv_discover_voting);
        Wait.until(() -> TITLE.equals(voting.getText().toString()));
        // Drops Intents started while the tab loaded, so next sees the one from the voting click.
        shadowOf(main).clearNextStartedActivities();
        voting.performClick();
        // "s001" is the subject id the voting page receives; VotingProjectTest opens the same id.
        assertEquals("s001", next(main, ActivityVotingProject.class));
        main.findViewById(R.id.tv_discover_game).performClick();
        // The return value is ignored; only the target class is checked.
        next(main, ActivityDiscoverGame.class);
    }

    /**
     * Builds the game list page and returns its ListView once an adapter has been set on it.
     */
    private ListView openGames() {
        Activity page = Robolectric.buildActivity(ActivityDiscoverGame.class).setup().get();
        ListView games = page.findViewById(R.id.lv_game);
        Wait.until(() -> games.getAdapter() != null);
        return games;
    }

    @Test
    public void gamesShowTheirRankingEnterAGameAndOpenARankedPerson() throws Exception {
        ListView games = openGames();
        AdapterDiscoverGame adapter = (AdapterDiscoverGame) games.getAdapter();
        assertEquals(2, adapter.getCount());
        // Binds row 0 with no recycled view, so the row is built from scratch.
        android.view.View row = adapter.getView(0, null, games);
        assertEquals("知识消消乐", ((TextView) row.findViewById(R.id.tv_discover_game_name)).getText().toString());
        HorizontalListView ranking = row.findViewById(R.id.contacts_list);
        assertEquals("李娜", ((RankingList) ranking.getAdapter().getItem(0)).getTruename());
        // The list's context is the hosting activity, whose shadow holds the Intents that the row
        // clicks start.
        Activity page = (Activity) games.getContext();

        row.findViewById(R.id.btn_enter).performClick();
        Intent game = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityDiscoverGameDetail.class.getName(), game.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ActivityDiscoverGameDetail.class, game).setup().get();
        WebView web = detail.findViewById(R.id.wv_content);
        String url = shadowOf(web).getLastLoadedUrl();
        // Posts to the URL the detail WebView loaded and checks that the response is the game's
        // page.
        assertTrue(SimpleClient.doPost(url, Collections.emptyList()).contains("<h1>知识消消乐</h1>"));

        // Clicking entry 0 of the ranking strip should open that person's home page, passing uuid
        // and truename as extras.
        ranking.performItemClick(null, 0, 0);
        Intent person = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityMineHomePage.class.getName(), person.getComponent().getClassName());
        assertEquals("u0002", person.getStringExtra(PublicData.userUuid));
        assertEquals("李娜", person.getStringExtra("truename"));
    }

    @Test
    public void staleTicketLogsInAgainAndStillShowsTheGames() {
        // commit writes the stale ticket synchronously, before openGames runs.
        pref.edit().putString("ticket", "stale").commit();
        assertEquals(2, openGames().getAdapter().getCount());
        // The page must still list both games and must have replaced the stale ticket with a new
        // one.
        assertEquals(false, "stale".equals(pref.getString("ticket", "")));
    }

    @Test
    public void aGameWithoutRankingInARecycledRowShowsAndOpensNoRankedPerson() {
        ListView games = openGames();
        AdapterDiscoverGame adapter = (AdapterDiscoverGame) games.getAdapter();
        android.view.View row = adapter.getView(0, null, games);
        // Nulls the second item's ranking list by reflection, then binds that item into row 0's
        // view to exercise recycling; the strip must not keep row 0's ranking.
        ReflectionHelpers.setField((DiscoverGameInfoItem) adapter.getItem(1), "rankingList", null); // as a server sends it without one
        adapter.getView(1, row, games);
        HorizontalListView ranking = row.findViewById(R.id.contacts_list);
        assertTrue(ranking.getAdapter() == null || ranking.getAdapter().isEmpty());
        // Clearing first means a null from getNextStartedActivity can only come from the click
        // starting nothing.
        shadowOf((Activity) games.getContext()).clearNextStartedActivities();
        ranking.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf((Activity) games.getContext()).getNextStartedActivity());
    }
}
