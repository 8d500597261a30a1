/*
 * Exercises the home tab's channel strip and its per-channel feeds against a StubServer whose JSON
 * state the tests edit directly. Helpers on both sides work in parallel: serverTitles reads a
 * channel's expected titles from that state, and titles reads what a PtrLayout's adapter holds.
 * Each test edits the server state, opens the screen with HomeScreen.open, then switches channels,
 * pulls down or scrolls, and compares the two lists. Edits made while the app may be loading are
 * done under the server's monitor. tearDown closes the activity and then the server.
 */
package com.cytavel.evvivio.module.homepage;

import static com.cytavel.evvivio.module.homepage.HomeScreen.currentPage;
import static com.cytavel.evvivio.module.homepage.HomeScreen.settle;
import static com.cytavel.evvivio.module.homepage.HomeScreen.texts;
import static com.cytavel.evvivio.module.homepage.HomeScreen.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.homepage.view.ChannelPostListLayout;
import com.cytavel.evvivio.module.homepage.view.ChannelSlidingTabStrip;
import com.cytavel.evvivio.module.homepage.view.ExquisitesLayout;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.evvivio.view.column.ColumnPostView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home tab's channel strip and feeds, pulled and paged against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private StubServer server;
    private ActivityController<MainActivity> home;
    /**
     * activity is home.get(); each test sets it after open, because channelPager and showChannel
     * read through it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private ViewPager channelPager() {
        return (ViewPager) activity.findViewById(R.id.home_channel_pager);
    }

    private PtrLayout showChannel(int position) {
        // Passing smoothScroll false jumps straight to the page. settle then lets that channel's
        // first load finish before currentPage picks the laid-out child.
        channelPager().setCurrentItem(position, false);
        settle();
        return (PtrLayout) currentPage(channelPager());
    }

    private static List<String> titles(PtrLayout list) {
        List<String> out = new ArrayList<>();
        for (Object item : list.getAdapter().getItems()) {
            // Every adapter item is cast to ChannelItem, so a row of any other type would fail
            // here with a ClassCastException.
            out.add(((ChannelItem) item).getTitle());
        }
        return out;
    }

    private List<String> serverTitles(String channelId) {
        List<String> out = new ArrayList<>();
        // Reads happen under the server's lock, the same monitor the edits below take, so a
        // half-made edit is never read.
        synchronized (server) {
            for (JsonElement e : channel(channelId).getAsJsonArray("items")) {
                JsonObject ref = e.getAsJsonObject();
                String type = ref.get("type").getAsString();
                // A ref's type picks the array that holds its title. For example, column maps to
                // columns and collection maps to topics. Any other type, including an unknown one,
                // is looked up in shop_collections.
                String list = "post".equals(type) ? "posts" : "column".equals(type) ? "columns"
                        : "collection".equals(type) ? "topics" : "shop_collections";
                out.add(find(list, ref.get("id").getAsString()).get("title").getAsString());
            }
        }
        return out;
    }

    private JsonObject channel(String id) {
        for (JsonElement e : server.getState().getAsJsonArray("channels")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // A missing id fails the test at once instead of returning null.
        throw new AssertionError("no channel " + id);
    }

    private JsonObject post(String id) {
        return find("posts", id);
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : server.getState().getAsJsonArray(list)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + list + " " + id);
    }

    /** Adds count new posts to the end of a channel on the server. */
    private void addPosts(String channelId, int count) {
        synchronized (server) {
            JsonArray posts = server.getState().getAsJsonArray("posts");
            JsonArray items = channel(channelId).getAsJsonArray("items");
            for (int i = 0; i < count; i++) {
                // deepCopy keeps the template post 101 itself unchanged when the copy's id and
                // title are set.
                JsonObject p = post("101").deepCopy();
                // With count 25, the ids run from "90" to "924" and the titles from "新攻略 0" to
                // "新攻略 24". Each post is also appended to the channel's items, so it goes at the
                // end of the feed.
                p.addProperty("id", "9" + i);
                p.addProperty("title", "新攻略 " + i);
                posts.add(p);
                JsonObject ref = new JsonObject();
                ref.addProperty("type", "post");
                ref.addProperty("id", "9" + i);
                items.add(ref);
            }
        }
    }

    @Test
    public void homeTabShowsChannelStripAndFeaturedBannersAndPosts() {
        home = HomeScreen.open();
        activity = home.get();

        ChannelSlidingTabStrip strip = (ChannelSlidingTabStrip) activity.findViewById(R.id.home_channel_tabs);
        assertEquals(Arrays.asList("精选", "关注", "送女友", "送爸妈"), texts(strip));

        ExquisitesLayout featured = (ExquisitesLayout) currentPage(channelPager());
        ViewPager banners = (ViewPager) featured.findViewById(R.id.header_banner);
        // One banner page is expected per banner in the server state.
        assertEquals(server.getState().getAsJsonArray("banners").size(), banners.getAdapter().getCount());
        // the featured channel's items, in the server's order, posts, column, shop collection and topic
        assertEquals(serverTitles("1"), titles(featured));
        assertEquals("圣诞节礼物合集", textsOf(featured.getRecyclerView(), R.id.article_title).get(0));
    }

    /** The post cards of a list, each checked to span the list with its cover. */
    private static int fullWidthCards(RecyclerView list) {
        int cards = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ColumnPostView) {
                View card = list.getChildAt(i);
                // Only children attached to the RecyclerView are checked, so the count covers just
                // the cards laid out on screen.
                assertEquals(list.getWidth(), card.getWidth());
                assertEquals(card.getWidth(), card.findViewById(R.id.post_cover).getWidth());
                cards++;
            }
        }
        return cards;
    }

    @Test
    public void postCardsAndTheirCoversSpanTheList() {
        home = HomeScreen.open();
        activity = home.get();
        // A count above zero is required, so a channel with no card on screen fails instead of
        // passing vacuously.
        assertTrue(fullWidthCards(((PtrLayout) currentPage(channelPager())).getRecyclerView()) > 0);
        assertTrue(fullWidthCards(showChannel(2).getRecyclerView()) > 0);
    }

    @Test
    public void swipingToAnotherChannelShowsItsPosts() {
        home = HomeScreen.open();
        activity = home.get();

        PtrLayout girlfriend = showChannel(2);

        // Channel 2 is expected to use ChannelPostListLayout rather than the featured layout.
        assertTrue(girlfriend instanceof ChannelPostListLayout);
        assertEquals(serverTitles("2"), titles(girlfriend));
        assertEquals(serverTitles("2").get(0), textsOf(girlfriend.getRecyclerView(), R.id.article_title).get(0));
    }

    @Test
    public void pullingDownReloadsTheChannelFromTheServer() {
        home = HomeScreen.open();
        activity = home.get();
        PtrLayout parents = showChannel(3);
        assertEquals(serverTitles("3"), titles(parents));

        synchronized (server) {
            post("103").addProperty("title", "父亲节礼物新清单");
            // Removing item 1 of channel 3 leaves three rows, and post 103's new title heads them,
            // as the next assertion spells out.
            channel("3").getAsJsonArray("items").remove(1);
        }
        // The pull is made on the PtrFrameLayout, which is the view that handles the drag.
        HomeScreen.pullDown(parents.getPtrFrameLayout());

        assertEquals(Arrays.asList("父亲节礼物新清单", "给长辈的健康礼", "送长辈"), serverTitles("3"));
        assertEquals(serverTitles("3"), titles(parents));
        assertEquals("父亲节礼物新清单", textsOf(parents.getRecyclerView(), R.id.article_title).get(0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Channel 2 holds 5 items before this call, so it ends with 30 in total. That gives a
        // first page of 20 and a second page of the remaining 10.
        addPosts("2", 25);
        home = HomeScreen.open();
        activity = home.get();
        PtrLayout girlfriend = showChannel(2);
        // the first page: offset 0, limit 20
        assertEquals(serverTitles("2").subList(0, 20), titles(girlfriend));

        HomeScreen.scrollToEnd(girlfriend.getRecyclerView());

        assertEquals(serverTitles("2"), titles(girlfriend));
        RecyclerView list = girlfriend.getRecyclerView();
        // The load-more added rows below the current scroll position, so a second scroll is needed
        // to bring the last row, i = 24, on screen.
        HomeScreen.scrollToEnd(list);
        List<String> shown = textsOf(list, R.id.article_title);
        assertEquals("新攻略 24", shown.get(shown.size() - 1));
    }

    @Test
    public void pullingAfterLoadingMoreStartsAgainFromTheFirstPage() {
        addPosts("2", 25);
        home = HomeScreen.open();
        activity = home.get();
        PtrLayout girlfriend = showChannel(2);
        HomeScreen.scrollToEnd(girlfriend.getRecyclerView());
        assertEquals(30, titles(girlfriend).size());

        // The pull starts at the top of the view, so the list is first scrolled back to its first
        // row.
        HomeScreen.scrollToTop(girlfriend.getRecyclerView());
        HomeScreen.pullDown(girlfriend.getPtrFrameLayout());
        // the refresh replaces the two pages with the first one
        assertEquals(serverTitles("2").subList(0, 20), titles(girlfriend));

        // Paging works again after the refresh: scrolling to the end once brings back all 30.
        HomeScreen.scrollToEnd(girlfriend.getRecyclerView());
        assertEquals(serverTitles("2"), titles(girlfriend));
    }

    @Test
    public void emptyChannelShowsNoContentAndAFailedOneARetryThatReloads() {
        JsonObject bad = new JsonObject();
        bad.addProperty("type", "bogus");
        bad.addProperty("id", "x");
        synchronized (server) {
            JsonArray items = channel("3").getAsJsonArray("items");
            // Removing index 0 until the array is empty clears channel 3 without replacing the
            // array object the server holds.
            while (items.size() > 0) {
                items.remove(0);
            }
            // The bogus type makes channel 2's load fail, which is expected to show the error view
            // rather than the empty view.
            channel("2").getAsJsonArray("items").add(bad);
        }
        home = HomeScreen.open();
        activity = home.get();

        PtrLayout parents = showChannel(3);
        assertEquals(0, titles(parents).size());
        assertTrue(parents.findViewById(R.id.no_content_view).isShown());
        assertFalse(parents.findViewById(R.id.network_error_view).isShown());

        PtrLayout girlfriend = showChannel(2);
        View error = girlfriend.findViewById(R.id.network_error_view);
        assertTrue(error.isShown());
        assertFalse(girlfriend.findViewById(R.id.no_content_view).isShown());

        synchronized (server) {
            channel("2").getAsJsonArray("items").remove(bad);
        }
        ((ViewGroup) error).getChildAt(0).performClick();
        settle();
        assertFalse(error.isShown());
        assertEquals(serverTitles("2"), titles(girlfriend));
    }

    @Test
    public void followedColumnsChannelRefreshedAfterAFailureHidesTheError() {
        JsonObject undated;
        synchronized (server) {
            undated = post("108");
            // post() returns the live object in the server state, so removing published_at here is
            // what the server serves next. The same reference is used again to restore the field.
            undated.remove("published_at");
        }
        home = HomeScreen.open();
        activity = home.get();
        PtrLayout focus = showChannel(1);
        // The missing field makes the followed-columns channel (position 1) fail its load.
        assertTrue(focus.findViewById(R.id.network_error_view).isShown());

        synchronized (server) {
            undated.addProperty("published_at", 1700604800L);
        }
        // a column followed elsewhere (FollowButton) reloads the followed-columns channel
        EventBus.getDefault().post(new EventMessage(23, null));
        settle();

        // The post that was missing its field now appears, and the error view is hidden again.
        assertTrue(titles(focus).contains("办公桌上的治愈小物"));
        assertFalse(focus.findViewById(R.id.network_error_view).isShown());
    }

    @Test
    public void aChannelWithATopicRowShowsTheTopicsCover() {
        home = HomeScreen.open();
        activity = home.get();
        PtrLayout parents = showChannel(3);
        // the channel's 4th row is a topic (t2): its row is the topic's cover image
        RecyclerView list = parents.getRecyclerView();
        // The topic row sits beyond the first screen, so the list is scrolled to the end first.
        HomeScreen.scrollToEnd(list);
        NetImageView cover = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // If several NetImageView children are on screen, the loop keeps the last one. The
            // assertion then requires it to have a non-zero laid-out size.
            if (list.getChildAt(i) instanceof NetImageView) {
                cover = (NetImageView) list.getChildAt(i);
            }
        }
        assertTrue(cover != null && cover.getWidth() > 0 && cover.getHeight() > 0);
    }
}
