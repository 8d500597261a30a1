/*
 * Checks that the won-prize address screen sends the award word and a ship name to a local
 * StubServer. Setup points the API client at a fresh server, signs in the server's first user both
 * in the server session and in LocalConfig, and POSTs to the daily lucky tickets endpoint so a
 * ticket exists. The test then fills the router cache with that ticket's id, an award word and the
 * server's first address. It launches the screen, taps the action bar's right title and settles.
 * Finally it reads the server's own ticket object to confirm the word and the ship name arrived.
 * Teardown undoes each global change so the next test starts with no user and a fresh client.
 */
package com.cytavel.evvivio.module.luckydraw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.luckydraw.activity.WinningAddressActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

/** The address and award word for today's won prize are sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class WinningAddressActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; the base URL read back from it is what the
        // system property hands to the client.
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // The client is rebuilt so it reads the new server property; a client kept from an earlier
        // test would still point at that test's stopped server.
        ApiService.resetClient();
        // Server state is changed and read only under the server's own lock, since the server
        // answers requests on another thread.
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        }
        // A raw HttpURLConnection, not the app's client, creates the ticket before any screen
        // runs; asserting 200 makes setup fail at once if the endpoint rejects the POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "v2/daily_lucky/tickets").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @After
    public void tearDown() {
        LocalConfig.getInstance(app).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    @Test
    public void theAddressAndAwardWordOfAWonPrizeAreSent() {
        JsonObject ticket;
        synchronized (server) {
            // The ticket is kept as a live reference into the server's JSON state, so after the
            // tap the same object shows what the server wrote into it.
            ticket = server.getState().getAsJsonObject("daily_lucky").getAsJsonArray("tickets").get(0).getAsJsonObject();
            // the lucky records' "give address" caches what the screen reads
            Router.setCache("key_address", new Gson().fromJson(server.getState().getAsJsonArray("addresses").get(0), Address.class));
        }
        Router.setCache("key_ticket_id", ticket.get("ticket_id").getAsString());
        Router.setCache("key_award_word", "好运");
        Activity screen = ProgramStart.launch(new Intent(app, WinningAddressActivity.class));
        // The award word is checked before sending, to show the cached word prefilled the field.
        assertEquals("好运", ((EditText) screen.findViewById(R.id.award_word)).getText().toString());
        screen.findViewById(R.id.action_bar_right_title).performClick();
        // Settling lets the request started by the tap finish before the server's ticket is read.
        ProgramStart.settle();
        synchronized (server) {
            assertEquals("好运", ticket.get("award_word").getAsString());
            assertEquals(server.getState().getAsJsonArray("addresses").get(0).getAsJsonObject().get("ship_name").getAsString(),
                    ticket.get("ship_name").getAsString());
        }
    }
}
