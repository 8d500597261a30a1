/*
 * Wins a gift on the scratch card through the StubServer, then confirms an address for it on
 * ChooseAddressActivity. setUp signs in the server's first user both on the server and in
 * LocalConfig, sets the draw count, and makes one lottery draw over HttpURLConnection, so the
 * prize record exists before each test. tearDown clears the local user and resets the API client.
 * The test reads the scratch record from the server's credit records before and after the confirm
 * tap.
 */
package com.cytavel.evvivio.module.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.credit.ScratchRecord;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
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

import java.net.HttpURLConnection;
import java.net.URL;

/** A gift won on the credit scratch card gets the chosen shipping address. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAddressActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            // The local user is built from the same JSON as the server's first user, so the device
            // and the server agree on who is signed in.
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
            // the fourth prize of the table is a gift
            server.getState().getAsJsonObject("scratch").addProperty("draws", 3);
        }
        // The draw is a plain POST to v2/credit/lottery, and setUp fails unless it answers 200.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "v2/credit/lottery").openConnection();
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
    public void aWonGiftGetsTheChosenAddress() {
        JsonObject won = prize();
        // The record starts at status -1. The confirm tap must move it to 0 and fill in a name.
        assertEquals(-1, won.get("status").getAsInt());
        // the lottery records' "add address" button caches the record and links to the screen
        Router.setCache("lottery_exchange_gift", new Gson().fromJson(won, ScratchRecord.class));
        Activity screen = ProgramStart.launch(new Intent(app, ChooseAddressActivity.class).setData(Uri.parse("evvivio://choose_address")));
        screen.findViewById(R.id.action_bar_right_title).performClick();
        ProgramStart.settle();
        JsonObject record = prize();
        assertEquals(0, record.get("status").getAsInt());
        assertTrue(record.has("name") && !record.get("name").isJsonNull());
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns the first credit record of kind scratch, read under the server's monitor, or null if
     * there is none.
     */
    private JsonObject prize() {
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("credit_records")) {
                if ("scratch".equals(e.getAsJsonObject().get("kind").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
