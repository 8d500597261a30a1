/*
 * A Robolectric test of the page shown after paying for a present: order 6001 is put on a per-test
 * stub server as a paid present order (type 4, state 2), and SettlementSuccessActivity is opened
 * with the present flag and that order's first item. A message is typed and the handle button
 * tapped, and the server's copy of the order must then carry that message as gift_phrase with
 * gift_status 1. setUp and tearDown start and stop the server and set and clear the address
 * property the API client reads.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After paying for a present, the message written goes with the share link the server makes. */
@RunWith(RobolectricTestRunner.class)
public class SettlementSuccessTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // Called after the property is set, so that a client made from here on uses this test's
        // server.
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after the stop, so a later test does not pick up this server's address.
        System.clearProperty("evvivio.server");
    }

    @Test
    public void presentMessageGoesWithTheShareLink() {
        long now = System.currentTimeMillis() / 1000;
        // The same item JSON goes into the server's order and into the page's extra, so both name
        // order 6001.
        String item = "{\"order_no\":\"6001\",\"sku_id\":\"k11\",\"item_id\":\"s1\",\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":1,"
                + "\"cover_image_url\":\"http://img.giftapp.example/s/s1.jpg\"}";
        synchronized (server) {
            server.getState().getAsJsonArray("orders").add(JsonParser.parseString("{\"order_no\":\"6001\",\"user_id\":\"u1\",\"type\":4,\"state\":2,"
                    + "\"state_cn\":\"待发货\",\"created_at\":" + now + ",\"total\":\"128.00\",\"coupon_ids\":[],\"order_items\":[" + item + "]}"));
        }
        // the order detail opens this page by its intent, with the first item of a present order
        SettlementSuccessActivity page = (SettlementSuccessActivity) launch(new Intent(RuntimeEnvironment.getApplication(), SettlementSuccessActivity.class)
                .putExtra("gift_for_present", true)
                .putExtra("present_info", new Gson().fromJson(item, OrderItemInfo.class)));
        ((EditText) page.findViewById(R.id.present_message)).setText("生日快乐");
        page.findViewById(R.id.tv_handle_button).performClick();
        // settle lets the request the tap starts reach the server before the order is read.
        settle();
        // The order read back is 6001, the only order on the server.
        JsonObject order = server.getOrders().get(0).getAsJsonObject();
        assertEquals("生日快乐", order.get("gift_phrase").getAsString());
        // gift_status is 1 once the message has been sent.
        assertEquals(1, order.get("gift_status").getAsInt());
    }
}
