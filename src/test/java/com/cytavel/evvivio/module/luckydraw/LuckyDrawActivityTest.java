/*
 * Checks the daily lucky draw screen against the stub server. A scratch gesture on the mask makes
 * the app draw today's ticket, and the server records it and adds its credits to the user. A
 * second scratch on the same day is refused. The past awards tab lists tickets the test adds to
 * the server state. setUp signs in the first stub user on both sides: it sets the session user_id
 * on the server and stores the matching User on the device. tearDown clears that user and resets
 * the client.
 */
package com.cytavel.evvivio.module.luckydraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.luckydraw.activity.LuckyDrawActivity;
import com.cytavel.evvivio.module.scratch.view.ScratchResultView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Today's lucky ticket is scratched once; the past awards page lists the server's draws. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LuckyDrawActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            // The server session and the device's local user are both set here, so requests and
            // screen agree on who is signed in.
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        }
    }

    @After
    public void tearDown() {
        LocalConfig.getInstance(app).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /**
     * setup() takes the activity through create, start and resume, and settle() lets its first
     * requests finish before the screen is used.
     */
    private static LuckyDrawActivity open() {
        // the user tab's link (Router.pageLocal) ends at the blanked router: the screen opens by its intent
        LuckyDrawActivity screen = Robolectric.buildActivity(LuckyDrawActivity.class, new Intent(RuntimeEnvironment.getApplication(), LuckyDrawActivity.class)).setup().get();
        ProgramStart.settle();
        return screen;
    }

    /** A finger scratches across the card, far enough for the mask to go. */
    private static void scratch(View mask) {
        // One continuous stroke, from (10, 10) through (200, 150) to (320, 300), over 200 ms.
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 200, 150, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 320, 300, 0));
        ProgramStart.settle();
    }

    /**
     * Depth-first collection of the non-empty texts of TextViews that are actually shown; rows
     * scrolled out of view are skipped, which is why the past awards test scrolls before its
     * second check.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void todaysTicketShowsTheAwardTheServerDrewAndASecondScratchIsRefused() {
        LuckyDrawActivity screen = open();
        View mask = screen.findViewById(R.id.scratch_mask_view);
        scratch(mask);

        ScratchResultView result = (ScratchResultView) screen.findViewById(R.id.scratch_result_view);
        assertEquals(View.GONE, mask.getVisibility());
        assertTrue(result.isShown());
        JsonObject ticket;
        synchronized (server) {
            // Exactly one ticket must exist after the scratch, and it must belong to u1.
            JsonArray tickets = server.getState().getAsJsonObject("daily_lucky").getAsJsonArray("tickets");
            assertEquals(1, tickets.size());
            ticket = tickets.get(0).getAsJsonObject();
            assertEquals("u1", ticket.get("user_id").getAsString());
            // The user's credit must equal the starting 120 plus the ticket's credit; a ticket
            // worth 5 leaves the user with 125.
            assertEquals(120 + ticket.get("credit").getAsInt(), server.getState().getAsJsonArray("users").get(0).getAsJsonObject().get("credit").getAsInt());
        }
        // the server's prize is credits: the card shows the credits award with its amount
        assertEquals(ScratchResultView.ResultType.TYPE_THIRD, result.getResultType());
        // The card's award data must carry the same credit and ticket id that the server stored.
        assertEquals(ticket.get("credit").getAsInt(), result.getAwardInfo().getCredit());
        assertEquals(ticket.get("ticket_id").getAsInt(), result.getAwardInfo().getTickedId());

        // the same day, the screen opened again: the server refuses the ticket and the card shows the error
        LuckyDrawActivity again = open();
        // The second screen scratches its own mask; the server refuses the ticket, the card shows
        // the error type and net_error text, and the ticket count stays at one.
        scratch(again.findViewById(R.id.scratch_mask_view));
        ScratchResultView refused = (ScratchResultView) again.findViewById(R.id.scratch_result_view);
        assertEquals(ScratchResultView.ResultType.TYPE_ERROR, refused.getResultType());
        assertEquals(app.getString(R.string.net_error), ((TextView) refused.findViewById(R.id.tv_result)).getText().toString());
        synchronized (server) {
            assertEquals(1, server.getState().getAsJsonObject("daily_lucky").getAsJsonArray("tickets").size());
        }
    }

    @Test
    public void thePastAwardsPageListsTheDaysTheServerHolds() {
        synchronized (server) {
            JsonArray tickets = server.getState().getAsJsonObject("daily_lucky").getAsJsonArray("tickets");
            // Each row holds a day, a user id, a credit and a created_at value, and becomes one
            // ticket of type 2.
            String[][] days = {{"2026-12-01", "u1", "3", "1796083200"}, {"2026-12-02", "u2", "8", "1796169600"}};
            for (String[] day : days) {
                JsonObject ticket = new JsonObject();
                // The ticket id is the hash of the created_at string, which gives each row a fixed
                // id.
                ticket.addProperty("ticket_id", day[3].hashCode());
                ticket.addProperty("user_id", day[1]);
                ticket.addProperty("day", day[0]);
                ticket.addProperty("type", 2);
                ticket.addProperty("credit", Integer.parseInt(day[2]));
                ticket.addProperty("image_url", "http://img.giftapp.example/lucky/award.jpg");
                ticket.addProperty("award_word", "谢谢");
                ticket.addProperty("created_at", Long.parseLong(day[3]));
                tickets.add(ticket);
            }
        }
        LuckyDrawActivity screen = open();
        // The first child of the action bar tab container holds the tab views; index 1 must carry
        // the passed_lucky label before it is clicked.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.action_bar_tabs)).getChildAt(0);
        assertEquals(app.getString(R.string.passed_lucky), ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ProgramStart.settle();

        // newest first: the 2 Dec draw fills the page, the 1 Dec draw follows further down
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.passed_lucky_list).findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        assertTrue(texts.toString(), texts.contains("8 积分"));
        // The newer day's draw is listed first, so the first shown text belongs to it.
        assertTrue(texts.toString(), texts.get(0).startsWith("12月02日"));
        // Scrolling to the last item brings the older draw into view, since collect only reads
        // shown views.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ProgramStart.settle();
        texts.clear();
        collect(list, texts);
        assertTrue(texts.toString(), texts.contains("小礼"));
    }
}
