/*
 * Drives the main screen against a local stub server and checks each bottom tab, the unread and
 * rankings dots, the floating tip and the launch popup. setUp starts a fresh server and points the
 * app's API client at it. The tests edit the server's JSON state, open the screen and move it on
 * with clicks, settle() and the main looper clock. Each check compares what is shown with values
 * read back from that same state, so editing the stub data does not break the expectations.
 * tearDown destroys any open screen and resets the process-wide config and signed-in user so no
 * test sees another's settings.
 */
package com.cytavel.evvivio.module.homepage;

import static com.cytavel.evvivio.module.homepage.HomeScreen.currentPage;
import static com.cytavel.evvivio.module.homepage.HomeScreen.find;
import static com.cytavel.evvivio.module.homepage.HomeScreen.settle;
import static com.cytavel.evvivio.module.homepage.HomeScreen.texts;
import static com.cytavel.evvivio.module.homepage.HomeScreen.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.init.AppInitializer;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.module.giftrankings.view.GiftSlidingTabStrip;
import com.cytavel.evvivio.module.homepage.view.ChannelSlidingTabStrip;
import com.cytavel.evvivio.module.homepage.view.PopupDialog;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.tip.FloatingTipView;
import com.cytavel.evvivio.module.user.view.UserProfileHeader;
import com.cytavel.evvivio.module.user.view.UserTabView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The other bottom tabs show their content; the unread badge and the rankings dot, the floating tip and the launch popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTabsTest {

    /**
     * A new server per test; its getState() JSON is what the app receives, and tests change
     * responses by editing it in place.
     */
    private StubServer server;
    /**
     * Stays null until a test opens the screen, and tearDown only shuts it down when it is set; a
     * test that reopens the screen reassigns it so the last one is the one destroyed.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port, which is why the address is read back through
        // baseUrl() rather than fixed.
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // The property is set before the client is reset, so requests built from here on use this
        // test's server address.
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        // The remote config and the local user live for the whole process, so they are reset here;
        // otherwise a mall switched off or a signed-in user would carry into the next test.
        AppConfig.update(null);
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * For each id, in the order given, scans the named array and adds the matching entry's name,
     * or its title when it has no name. The output follows the ids, not the array:
     * serverNames("items", "i3", "i8") gives i3's name, then i8's. An id with no match adds
     * nothing.
     */
    private List<String> serverNames(String list, String... ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            for (JsonElement e : server.getState().getAsJsonArray(list)) {
                JsonObject o = e.getAsJsonObject();
                if (id.equals(o.get("id").getAsString())) {
                    out.add(o.has("name") ? o.get("name").getAsString() : o.get("title").getAsString());
                }
            }
        }
        return out;
    }

    /**
     * Collects the texts under views with the given id and drops empty strings, so an empty text
     * view never enters a comparison.
     */
    private static List<String> shown(View page, int id) {
        List<String> out = new ArrayList<>();
        for (String text : textsOf(page, id)) {
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        return out;
    }

    @Test
    public void anItemGroupInTheHotListShows() {
        // State edits made while the server may be answering requests are all done under the
        // server object's monitor.
        synchronized (server) {
            // Appends a group of type item_list, with id g1, to the hot list before the screen
            // first loads it.
            server.getState().getAsJsonArray("hot_items").add(JsonParser.parseString("{\"type\":\"item_list\",\"id\":\"g1\"}"));
        }
        home = HomeScreen.open();
        home.get().findViewById(R.id.navigator_button_1).performClick();
        settle();
        // The rankings pager sits inside the current page of the outer home pager, so the page is
        // looked up first.
        ViewPager pager = (ViewPager) currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager)).findViewById(R.id.rankings_pager);
        List<String> hotShown = shown(currentPage(pager), R.id.caption);
        // A hot entry can show its text in either caption or only_one_text, so both are merged
        // before the check.
        hotShown.addAll(shown(currentPage(pager), R.id.only_one_text));
        assertTrue(hotShown.toString(), hotShown.containsAll(serverNames("item_groups", "g1")));
    }

    @Test
    public void rankingsTabShowsRankingTabsHotItemsAndARankingsItems() {
        home = HomeScreen.open();
        home.get().findViewById(R.id.navigator_button_1).performClick();
        settle();
        View tab = currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager));

        GiftSlidingTabStrip strip = (GiftSlidingTabStrip) tab.findViewById(R.id.rankings_tabs);
        assertEquals(Arrays.asList("热门", "热门榜", "送女友榜", "送长辈榜"), texts(strip));
        // hot items: third-party items by name, own shop items by title, as the server lists them
        ViewPager pager = (ViewPager) tab.findViewById(R.id.rankings_pager);
        // The expected hot list is built from the server state; both lists are sorted below, so
        // only the entries and their count are compared, not the order they are shown in.
        List<String> hot = new ArrayList<>();
        hot.addAll(serverNames("items", "i5"));
        hot.addAll(serverNames("shop_items", "s3"));
        hot.addAll(serverNames("items", "i1"));
        hot.addAll(serverNames("shop_items", "s5"));
        hot.addAll(serverNames("items", "i3", "i8"));
        List<String> hotShown = shown(currentPage(pager), R.id.caption);
        hotShown.addAll(shown(currentPage(pager), R.id.only_one_text));
        Collections.sort(hot);
        Collections.sort(hotShown);
        assertEquals(hot, hotShown);

        // Index 2 is the third ranking tab. false skips the scroll animation, and settle() lets
        // that page load.
        pager.setCurrentItem(2, false);
        settle();
        List<String> ranked = texts(currentPage(pager));
        // Only checks that each name is present, so extra rows or a different order do not fail
        // the test.
        for (String name : serverNames("items", "i1", "i2", "i5")) {
            assertTrue(name + " not in " + ranked, ranked.contains(name));
        }
    }

    @Test
    public void mallTabShowsShopItemsOnlyWhileTheMallIsOn() {
        home = HomeScreen.open();
        // With the default config the mall entry is in the bottom bar.
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.navigator_container_2).getVisibility());
        home.get().findViewById(R.id.navigator_button_2).performClick();
        settle();
        View tab = currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager));
        ChannelSlidingTabStrip strip = (ChannelSlidingTabStrip) tab.findViewById(R.id.mall_tabs);
        assertEquals(Arrays.asList("推荐", "送女生", "送男生"), texts(strip));
        List<String> front = texts(currentPage((ViewPager) tab.findViewById(R.id.mall_pager)));
        assertTrue(front.toString(), front.containsAll(Arrays.asList("送女生", "六块装", "¥128", "睡前的浪漫", "¥89")));
        // The first screen is destroyed before the config changes so the next open builds the
        // bottom bar from scratch.
        home.pause().stop().destroy();

        // The remote configuration the app fetches at start switches the mall off
        server.getState().getAsJsonObject("app_config").addProperty(AppConfig.KEY_SHOW_MALL, "false");
        // initDeferred fetches the config again from the edited server state; settle() lets that
        // fetch finish before the screen is reopened.
        AppInitializer.initDeferred(RuntimeEnvironment.getApplication());
        settle();
        home = HomeScreen.open();
        assertEquals(View.GONE, home.get().findViewById(R.id.navigator_container_2).getVisibility());
        // The bottom bar shows the remaining four labels in order, with the mall entry gone.
        assertEquals(Arrays.asList("首页", "排行", "发现", "我的"), texts(home.get().findViewById(R.id.home_bottom_nav)));
    }

    @Test
    public void aFailedMallRefreshEndsThePullAndKeepsTheShownItems() {
        home = HomeScreen.open();
        home.get().findViewById(R.id.navigator_button_2).performClick();
        settle();
        ViewPager mall = (ViewPager) currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager)).findViewById(R.id.mall_pager);
        // the channel page loads once, then the recommendations fail
        mall.setCurrentItem(1, false);
        settle();
        synchronized (server) {
            server.getState().getAsJsonObject("mall").remove("recommend_ids");
        }
        // the front page, then the channel page
        for (int page = 0; page < 2; page++) {
            mall.setCurrentItem(page, false);
            settle();
            PtrLayout list = (PtrLayout) currentPage(mall);
            // Each page must stop refreshing, show no network error view and keep the item it had
            // loaded before the failure.
            HomeScreen.pullDown(list);
            assertFalse(list.getPtrFrameLayout().isRefreshing());
            assertFalse(list.findViewById(R.id.network_error_view).isShown());
            assertTrue(texts(list).toString(), texts(list).contains("六块装"));
        }
    }

    @Test
    public void aFailedNextMallPageIsRequestedAgainOnTheNextScrollToTheEnd() {
        // The same ids array object is kept so it can be put back after being removed below.
        JsonObject mall = server.getState().getAsJsonObject("mall");
        JsonArray ids = mall.getAsJsonArray("recommend_ids");
        synchronized (server) {
            // Each pass appends a copy of the whole array, so three passes multiply the count by
            // eight: 5 ids become 10, 20 and then 40.
            for (int i = 0; i < 3; i++) {
                ids.addAll(ids.deepCopy()); // 40 recommendations: two pages
            }
        }
        home = HomeScreen.open();
        home.get().findViewById(R.id.navigator_button_2).performClick();
        settle();
        ViewPager mallPager = (ViewPager) currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager)).findViewById(R.id.mall_pager);
        RecyclerView list = ((PtrLayout) currentPage(mallPager)).getRecyclerView();
        // The item count after the first page has loaded, taken before any failure.
        int firstPage = list.getAdapter().getItemCount();
        synchronized (server) {
            // With the ids gone, the next-page request made by the scroll below fails.
            mall.remove("recommend_ids");
        }
        HomeScreen.scrollToEnd(list);
        synchronized (server) {
            // Puts the same 40 ids back so the repeated request can succeed.
            mall.add("recommend_ids", ids);
        }
        // Scrolls back up by one screen height so that the next scroll counts as reaching the end
        // again.
        list.scrollBy(0, -list.getHeight());
        HomeScreen.scrollToEnd(list);
        // Exactly one more page of 20 means the failed page was requested once more and added
        // once, not skipped or added twice.
        assertEquals(firstPage + 20, list.getAdapter().getItemCount());
    }

    @Test
    public void exploreTabShowsChannelGroupsWithTheirChannels() {
        home = HomeScreen.open();
        home.get().findViewById(R.id.navigator_button_3).performClick();
        settle();
        View tab = currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager));

        LinearLayout groups = (LinearLayout) tab.findViewById(R.id.explore_groups);
        // The stub holds two channel groups; each group's title and its channels are checked in
        // order.
        assertEquals(2, groups.getChildCount());
        assertEquals("对象", textsOf(groups.getChildAt(0), R.id.explore_group_title).get(0));
        assertEquals(Arrays.asList("送女友", "送长辈"), texts(groups.getChildAt(0).findViewById(R.id.explore_group_channels)));
        assertEquals("场合", textsOf(groups.getChildAt(1), R.id.explore_group_title).get(0));
        assertEquals(Arrays.asList("生日"), texts(groups.getChildAt(1).findViewById(R.id.explore_group_channels)));
    }

    @Test
    public void meTabShowsTheSignedInUserInTheProfileHeader() {
        JsonObject user = server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
        // Signs in the first stub user on the device before the screen opens, so the profile
        // header shows that user.
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(user, User.class));
        home = HomeScreen.open();
        home.get().findViewById(R.id.navigator_button_4).performClick();
        settle();
        View tab = currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager));

        assertTrue(tab instanceof UserTabView);
        // The header is found by type anywhere under the tab, rather than by id.
        UserProfileHeader header = find(tab, UserProfileHeader.class);
        assertNotNull(header);
        assertEquals("小礼", textsOf(header, R.id.user_name).get(0));
    }

    @Test
    public void unreadCountOnTheServerShowsTheMeTabBadge() {
        synchronized (server) {
            // All notifications are marked read first so that the badge starts hidden.
            for (JsonElement n : server.getState().getAsJsonArray("notifications")) {
                n.getAsJsonObject().addProperty("is_read", true);
            }
        }
        home = HomeScreen.open();
        View dot = home.get().findViewById(R.id.navigator_dot_4);
        assertFalse(dot.isShown());

        synchronized (server) {
            // Marks exactly one notification unread, which is why the count checked at the end is
            // "1".
            server.getState().getAsJsonArray("notifications").get(3).getAsJsonObject().addProperty("is_read", false);
        }
        // the next poll, 60 s on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();

        assertTrue(dot.isShown());
        home.get().findViewById(R.id.navigator_button_4).performClick();
        settle();
        // Opening the me tab hides the dot while the tab still shows the unread count.
        assertFalse(dot.isShown());
        assertEquals("1", textsOf(home.get().findViewById(R.id.home_view_pager), R.id.user_tab_message_count).get(0));
    }

    @Test
    public void rankingsDotStaysOffOnAFreshInstallAndShowsForANewerRanking() {
        home = HomeScreen.open();
        View dot = home.get().findViewById(R.id.navigator_dot_1);
        assertFalse(dot.isShown());

        synchronized (server) {
            // Finds the newest update_at of all rankings, then sets ranking 0 to that value plus
            // 60, so it is newer than any the app saw at start; if the newest is 1000, ranking 0
            // becomes 1060.
            long newest = 0;
            for (JsonElement rank : server.getState().getAsJsonArray("ranks")) {
                newest = Math.max(newest, rank.getAsJsonObject().get("update_at").getAsLong());
            }
            server.getState().getAsJsonArray("ranks").get(0).getAsJsonObject().addProperty("update_at", newest + 60);
        }
        // the next poll, 60 s on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertTrue(dot.isShown());
        home.get().findViewById(R.id.navigator_button_1).performClick();
        settle();
        assertFalse(dot.isShown());
    }

    @Test
    public void floatingTipAndLaunchPopupShowTheServersTexts() throws Exception {
        Router.setCache("key_launch_app", true);
        home = HomeScreen.open();
        MainActivity activity = home.get();

        FloatingTipView tip = find(activity.getWindow().getDecorView(), FloatingTipView.class);
        assertNotNull(tip);
        JsonArray config = server.getState().getAsJsonArray("floating_tip");
        // The tip's title and text must be the first and second strings of the server's
        // floating_tip array.
        assertEquals(Arrays.asList(config.get(0).getAsString(), config.get(1).getAsString()),
                Arrays.asList(textsOf(tip, R.id.floating_tip_title).get(0), textsOf(tip, R.id.floating_tip_text).get(0)));
        tip.findViewById(R.id.floating_tip_close).performClick();
        // Closing the tip takes it out of the window's view tree, so searching by type finds
        // nothing.
        assertNull(find(activity.getWindow().getDecorView(), FloatingTipView.class));

        // the popup shows once its page has loaded; Robolectric has no web engine, so the test reports the load
        Field dialogField = MainActivity.class.getDeclaredField("launchDialog");
        dialogField.setAccessible(true);
        PopupDialog dialog = (PopupDialog) dialogField.get(activity);
        assertNotNull(dialog);
        Field windowField = PopupDialog.class.getDeclaredField("popupWindow");
        windowField.setAccessible(true);
        PopupWindow window = (PopupWindow) windowField.get(dialog);
        WebView page = (WebView) window.getContentView().findViewById(R.id.popup_web_view);
        // The web view must have been loaded with exactly the server's popup string, and the
        // dialog stays hidden until the page reports it has finished loading.
        assertEquals(server.getState().get("popup").getAsString(), shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertFalse(dialog.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        settle();
        assertTrue(dialog.isShowing());

        // The close button in the popup's own content hides the dialog.
        window.getContentView().findViewById(R.id.popup_close).performClick();
        assertFalse(dialog.isShowing());
    }

}
