/*
 * Robolectric tests for the column screens, run against a StubServer that is created before each
 * test and stopped after it. The app is pointed at that server through the evvivio.server system
 * property. Helpers walk the activity's decor view tree to find column titles, a row's follow
 * button or a post card. After a tap, the tests read the server's JSON state to see what the app
 * sent. The tap helper settles after every click so that requests and view updates finish before
 * the assertions run.
 */
package com.cytavel.evvivio.module.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.card.postItemView.PostItemView;
import com.cytavel.evvivio.module.category.activity.AllColumnsActivity;
import com.cytavel.evvivio.module.category.activity.ColumnActivity;
import com.cytavel.evvivio.module.category.activity.MyFollowColumnActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** All columns, one column, my followed columns, following / unfollowing a column, liking a listed post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ColumnsTest {

    /**
     * Reassigned in setUp, so each test talks to its own server instance.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The address is published before resetClient, so the client built next is aimed at this
        // test's server.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        // Signs out locally, so a test that never calls signIn, such as the column page test,
        // starts with no user.
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * The session write holds the server's lock, the same lock the tests take around other reads
     * and writes of server state.
     */
    private void signIn() {
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        }
        // Copies the server's first user into LocalConfig, so the app and the server agree on who
        // is signed in.
        JsonObject user = server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(user, User.class));
    }

    /**
     * The data URI carries the screen's full class name as type, and query is appended to it
     * unchanged; every caller here passes an empty query.
     */
    private static Activity open(Class<? extends Activity> screen, String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.setData(Uri.parse("lwsal:///page?type=" + screen.getName() + query));
        return ProgramStart.launch(intent);
    }

    /**
     * Depth-first walk that adds non-empty TextView text in tree order. An invisible view hides
     * its whole subtree, so text that is not on screen is never collected. The list order is what
     * lets the column page test compare post positions.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> titles(Activity activity) {
        List<String> out = new ArrayList<>();
        collectTitles(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * Stops descending at a column_title view, which must be a TextView. Titles therefore come out
     * in on-screen row order.
     */
    private static void collectTitles(View view, List<String> out) {
        if (view.getId() == R.id.column_title) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The follow button in the row of the column with this title. */
    private static View followButton(View view, String title) {
        // A view counts as a row only when its title's grandparent is the view itself. An outer
        // list also finds a title through findViewById, but that title's grandparent is the row.
        // For list → row → container → title, the check fails at the list and passes at the row.
        if (view instanceof ViewGroup) {
            View titleView = view.findViewById(R.id.column_title);
            if (titleView != null && titleView.getParent().getParent() == view && title.equals(((TextView) titleView).getText().toString())) {
                return view.findViewById(R.id.column_follow);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = followButton(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returns null for a leaf or a subtree with no matching row; callers use the result
        // directly, so a missing title throws.
        return null;
    }

    /**
     * Follows the server's array order, which the assertions compare exactly, for example [c1, c2]
     * after following c2.
     */
    private List<String> followedIds() {
        List<String> out = new ArrayList<>();
        for (JsonElement e : server.getState().getAsJsonArray("followed_column_ids")) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static void tap(View view) {
        view.performClick();
        // Settles so the click's request and its view update are done before anything is read.
        ProgramStart.settle();
    }

    @Test
    public void followingAColumnFromAllColumnsShowsItUnderMyFollowedColumns() {
        signIn();
        Activity all = open(AllColumnsActivity.class, "");
        assertEquals(Arrays.asList("每周好物", "手作时间", "节日指南"), titles(all));
        // In the stub data, u1 starts out following only c1 (每周好物), so only that button begins
        // selected.
        assertTrue(followButton(all.getWindow().getDecorView(), "每周好物").isSelected());
        View follow = followButton(all.getWindow().getDecorView(), "手作时间");
        assertFalse(follow.isSelected());

        tap(follow);
        // The new follow is appended after the existing one, and the button turns selected in
        // place without reopening the screen.
        assertEquals(Arrays.asList("c1", "c2"), followedIds());
        assertTrue(followButton(all.getWindow().getDecorView(), "手作时间").isSelected());

        Activity mine = open(MyFollowColumnActivity.class, "");
        assertEquals(Arrays.asList("每周好物", "手作时间"), titles(mine));
    }

    @Test
    public void unfollowingAsksFirstAndFollowingNeedsASignedInUser() {
        signIn();
        Activity mine = open(MyFollowColumnActivity.class, "");
        // Tapping a selected button only opens a confirmation dialog, so the follow list is
        // unchanged until the positive button is pressed.
        tap(followButton(mine.getWindow().getDecorView(), "每周好物"));
        // nothing is sent until the reader confirms
        assertEquals(Arrays.asList("c1"), followedIds());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog button is clicked directly, not through tap, so this settle lets the unfollow
        // request finish.
        ProgramStart.settle();
        assertTrue(followedIds().isEmpty());

        // Only the local user is cleared; the server session still holds u1. The follow list
        // staying empty therefore shows the app itself refuses to send while no one is signed in
        // locally.
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        Activity all = open(AllColumnsActivity.class, "");
        tap(followButton(all.getWindow().getDecorView(), "手作时间"));
        assertTrue(followedIds().isEmpty());
    }

    @Test
    public void aColumnPageShowsTheColumnAndItsPosts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnActivity.class);
        // Opens the column by id through the cytavel scheme rather than through open.
        intent.setData(Uri.parse("cytavel:///page?type=column&column_id=c2"));
        Activity column = ProgramStart.launch(intent);
        List<String> shown = new ArrayList<>();
        collect(column.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("手作时间") && shown.contains("自己动手做的礼物"));
        // c2's posts, newest first
        int first = shown.indexOf("手绘贺卡的五种画法");
        int second = shown.indexOf("手工香薰蜡烛教程");
        assertTrue(shown.toString(), first >= 0 && second > first);
        // A post belonging to another column must not appear on c2's page.
        assertFalse(shown.contains("送女友的十件小众好礼"));
    }

    @Test
    public void likingAPostInAColumnsListCountsOnTheServerAndOnItsCard() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnActivity.class);
        intent.setData(Uri.parse("cytavel:///page?type=column&column_id=c2"));
        Activity column = ProgramStart.launch(intent);
        View card = postCard(column.getWindow().getDecorView(), "手绘贺卡的五种画法");
        // The like flows to the server (post 109) and back onto the same card's count and heart.
        tap(card.findViewById(R.id.fav_part));
        assertTrue(server.isPostLiked("109"));
        assertEquals("99", ((TextView) card.findViewById(R.id.fav_count)).getText().toString());
        assertTrue(card.findViewById(R.id.fav_heart).isSelected());
    }

    @Test
    public void aLikeAnsweredAfterTheCardShowsAnotherPostCountsOnTheTappedPostOnly() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnActivity.class);
        intent.setData(Uri.parse("cytavel:///page?type=column&column_id=c2"));
        Activity column = ProgramStart.launch(intent);
        PostItemView card = (PostItemView) postCard(column.getWindow().getDecorView(), "手绘贺卡的五种画法");
        Post tapped = card.getData();
        Post other = ((PostItemView) postCard(column.getWindow().getDecorView(), "手工香薰蜡烛教程")).getData();
        int otherCount = other.getLikesCount();
        // A plain click with no settle leaves the like request pending while the card is rebound
        // below.
        card.findViewById(R.id.fav_part).performClick();
        // the list scrolls and the card is reused for another post before the answer arrives
        card.setContentData(other);
        // Delivers the answer only after rebinding. The tapped Post object must record the like,
        // while the other post and the card's shown count stay as they were.
        ProgramStart.settle();
        assertTrue(server.isPostLiked("109"));
        assertTrue(tapped.isLiked());
        assertFalse(other.isLiked());
        assertEquals(String.valueOf(otherCount), ((TextView) card.findViewById(R.id.fav_count)).getText().toString());
    }

    /**
     * Matches a PostItemView by its post_title text and returns the first match in depth-first
     * order; a card's own children are never reached once the card itself matches.
     */
    private static View postCard(View view, String title) {
        if (view instanceof com.cytavel.evvivio.module.base.card.postItemView.PostItemView
                && title.equals(((TextView) view.findViewById(R.id.post_title)).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = postCard(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
