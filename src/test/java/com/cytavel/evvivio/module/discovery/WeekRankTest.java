/*
 * Drives the weekly ranking screen against a fresh stub server. It checks the current week index,
 * the title above the cards and the listed item names after launch, after simulated pulls on the
 * first list, and after picking a week in the date dialog. A failing request is produced by
 * stopping the server before launch. shownItems reads only tv_item_name views, so other texts in
 * the cards do not affect the counts.
 */
package com.cytavel.evvivio.module.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.rank.WeekRankActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.evvivio.view.CardPullToFreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The weekly ranking: a week's items, an older week by pulling up, a week picked from the dates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class WeekRankTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /** The item names of the list on screen. */
    private static List<String> shownItems(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Matches by view id rather than by type and casts to TextView. A hidden view stops the walk,
     * so items of cards that are not visible are not counted.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.tv_item_name) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Drags from y=600 up to y=200, moving the content upward as a pull at the list's end would.
     */
    private static void pullUp(View list) {
        pull(list, 600, 200);
    }

    /**
     * Sends a down, two moves and an up at x=100, sharing downTime t and spaced 50 ms apart. The
     * first move goes to the midpoint, for example (600+200)/2 = 400 for pullUp, so the gesture
     * has an intermediate step. settle then lets posted work and requests finish.
     */
    private static void pull(View list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, toY, 0));
        ProgramStart.settle();
    }

    @Test
    public void theWeeksRankingChangesByPullingAndByPickingAWeek() {
        Activity rank = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), WeekRankActivity.class));
        CardPullToFreshView cards = (CardPullToFreshView) rank.findViewById(R.id.card_content);
        TextView scheduleTitle = (TextView) rank.findViewById(R.id.tv_schedule_title);
        // The stub must yield three weeks; the first is shown on launch, and its time string is
        // the title.
        assertEquals(3, cards.getSchedules().size());
        assertEquals(cards.getSchedules().get(0).getTime(), scheduleTitle.getText().toString());
        List<String> items = shownItems(cards);
        assertEquals(items.toString(), "拍立得相机", items.get(0));
        assertEquals(6, items.size());

        // pulling up at the list's end brings the week before
        pullUp(rank.findViewById(R.id.lv_content_1));
        // Pulling up moves the index from 0 to 1. The second week's list then starts with a
        // different item, holds three entries and leaves out an item of the first week.
        assertEquals(1, cards.getCurrentScheduleIndex());
        assertEquals(cards.getSchedules().get(1).getTime(), scheduleTitle.getText().toString());
        items = shownItems(cards);
        assertEquals(items.toString(), "永生花礼盒", items.get(0));
        assertEquals(3, items.size());
        assertFalse(items.contains("香薰蜡烛套装"));

        // the dates: the oldest week
        scheduleTitle.performClick();
        ProgramStart.settle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView weeks = picker.getListView();
        // The dialog opens with the current week, index 1, checked. Clicking position 2 picks the
        // last of the three weeks, whose list holds two items.
        assertEquals(1, weeks.getCheckedItemPosition());
        weeks.performItemClick(weeks.getChildAt(2), 2, 2);
        ProgramStart.settle();
        assertEquals(cards.getSchedules().get(2).getTime(), scheduleTitle.getText().toString());
        items = shownItems(cards);
        assertEquals(items.toString(), "按摩靠枕", items.get(0));
        assertEquals(2, items.size());
    }

    @Test
    public void pullingDownAtTheNewestWeekKeepsItAndTheListStillPulls() {
        Activity rank = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), WeekRankActivity.class));
        CardPullToFreshView cards = (CardPullToFreshView) rank.findViewById(R.id.card_content);
        View list = rank.findViewById(R.id.lv_content_1);
        // Pulling down from 200 to 600 at index 0 must keep the index at 0 and the refresh header
        // GONE. The later pull up then shows the list still moves to index 1.
        pull(list, 200, 600);
        assertEquals(0, cards.getCurrentScheduleIndex());
        assertEquals(View.GONE, ((com.cytavel.evvivio.view.pulltorefresh.PullToRefreshListView) list).getFreshHeaderLayout().getVisibility());
        assertEquals("拍立得相机", shownItems(cards).get(0));

        pullUp(list);
        assertEquals(1, cards.getCurrentScheduleIndex());
    }

    @Test
    public void aFailedWeeksRequestHidesTheLoadingDialog() {
        // Stopping the server before launch makes the weeks request fail; the loading dialog must
        // then be neither loading nor showing.
        server.stop();
        Activity rank = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), WeekRankActivity.class));
        CardPullToFreshView cards = (CardPullToFreshView) rank.findViewById(R.id.card_content);
        assertFalse(cards.getLoadingDialog().isLoading());
        assertFalse(cards.getLoadingDialog().isShowing());
    }
}
