/*
 * Checks that one order for user u1 in the local StubServer's state shows up in the member centre
 * as growth and level. The test adds the order while holding the server's lock and then opens the
 * screen. It waits out the growth bar's animation in simulated time. Finally it reads the level,
 * the growth, the growth still needed and the privilege rows, and then the level the server itself
 * stored.
 */
package com.cytavel.evvivio.module.biz.membercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.biz.membercenter.activity.MemberCenterActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The member centre shows the signed-in user's level, growth and privileges from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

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

    @Test
    public void memberCentreShowsTheLevelReachedByPaidOrders() {
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            // The order's 600.00 total is what the screen must show as growth: 600.
            JsonObject order = new JsonObject();
            order.addProperty("order_no", "m1");
            order.addProperty("user_id", "u1");
            order.addProperty("state", 2);
            order.addProperty("total", "600.00");
            order.add("order_items", new JsonArray());
            server.getState().getAsJsonArray("orders").add(order);
        }

        Activity activity = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), MemberCenterActivity.class));
        // the growth bar moves for two seconds once the member's growth has come in, which may be late under load
        TextView growth = (TextView) activity.findViewById(R.id.current_growth);
        // At most 5 rounds of 3 simulated seconds each, 15 in all, every round longer than the
        // 2-second animation; the loop stops as soon as the text reads 600.
        for (int i = 0; i < 5 && !"600".equals(growth.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            ProgramStart.settle();
        }

        assertEquals("V1 会员", ((TextView) activity.findViewById(R.id.member_level_text)).getText().toString());
        assertEquals("600", growth.getText().toString());
        // level 2 starts at 2000
        assertEquals("1400", ((TextView) activity.findViewById(R.id.need_growth)).getText().toString());
        ViewGroup privileges = (ViewGroup) activity.findViewById(R.id.privilege_container);
        // With the member at V1, the first privilege is selected and the second is not.
        assertTrue(privileges.getChildAt(0).isSelected());
        assertFalse(privileges.getChildAt(1).isSelected());
        // The server's own user record must hold level 1 too, not only the screen.
        assertEquals(1, server.getUser().get("gvip_level").getAsInt());
    }
}
