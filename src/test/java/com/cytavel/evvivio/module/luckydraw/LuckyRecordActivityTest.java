/*
 * Opens the lucky records screen by its intent and checks that it lists the daily lucky tickets
 * the stub server holds for the session user. Each test writes the session user and tickets into a
 * fresh server's state under its monitor, then builds the activity and lets its requests settle.
 * It then gathers every non-empty text under the record list. Which ticket appears depends only on
 * the server's session user_id; no user is stored on the device here. Because the server is
 * started again for each test, tickets and sessions added in one test do not reach the other.
 */
package com.cytavel.evvivio.module.luckydraw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.luckydraw.activity.LuckyRecordActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/** My lucky records list the prizes the server holds for my tickets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LuckyRecordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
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
        ApiService.resetClient();
    }

    /**
     * Collects every non-empty TextView text in depth-first order, whether or not the view is
     * shown, so rows laid out off screen count as well.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theRecordsShowTheTicketsTheServerHolds() {
        synchronized (server) {
            // Makes u1 the server's session user and adds one ticket of theirs worth 5 credits;
            // the list is expected to show it as "5 积分".
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            JsonObject ticket = new JsonObject();
            ticket.addProperty("ticket_id", 77);
            ticket.addProperty("user_id", "u1");
            ticket.addProperty("day", "2026-12-01");
            ticket.addProperty("type", 2);
            ticket.addProperty("credit", 5);
            ticket.addProperty("image_url", "http://img.giftapp.example/lucky/award.jpg");
            ticket.addProperty("created_at", 1796083200L);
            server.getState().getAsJsonObject("daily_lucky").getAsJsonArray("tickets").add(ticket);
        }
        // the lucky draw screen's link to it ends at the blanked router: the screen opens by its intent
        LuckyRecordActivity records = Robolectric.buildActivity(LuckyRecordActivity.class, new Intent(app, LuckyRecordActivity.class)).setup().get();
        ProgramStart.settle();
        List<String> texts = new ArrayList<>();
        collect(records.findViewById(R.id.lucky_record_list), texts);
        assertTrue(texts.toString(), texts.contains("5 积分"));
    }

    @Test
    public void aUserSeesOnlyTheirOwnTickets() {
        synchronized (server) {
            // Adds a second user, u2, and makes them the session user.
            server.getState().getAsJsonArray("users").add(JsonParser.parseString("{\"id\":\"u2\",\"nickname\":\"阿乐\",\"credit\":0}"));
            server.getState().getAsJsonObject("session").addProperty("user_id", "u2");
            JsonArray tickets = server.getState().getAsJsonObject("daily_lucky").getAsJsonArray("tickets");
            // One ticket for each user: 5 credits for u1 and 7 for u2, so each shows as a distinct
            // credit text.
            tickets.add(JsonParser.parseString("{\"ticket_id\":77,\"user_id\":\"u1\",\"day\":\"2026-12-01\",\"type\":2,\"credit\":5,\"created_at\":1796083200}"));
            tickets.add(JsonParser.parseString("{\"ticket_id\":78,\"user_id\":\"u2\",\"day\":\"2026-12-02\",\"type\":2,\"credit\":7,\"created_at\":1796169600}"));
        }
        LuckyRecordActivity records = Robolectric.buildActivity(LuckyRecordActivity.class, new Intent(app, LuckyRecordActivity.class)).setup().get();
        ProgramStart.settle();
        List<String> texts = new ArrayList<>();
        collect(records.findViewById(R.id.lucky_record_list), texts);
        assertTrue(texts.toString(), texts.contains("7 积分"));
        // Finding u2's 7 and not u1's 5 shows that the list follows the session user and does not
        // show every ticket the server holds.
        assertFalse(texts.toString(), texts.contains("5 积分"));
    }
}
