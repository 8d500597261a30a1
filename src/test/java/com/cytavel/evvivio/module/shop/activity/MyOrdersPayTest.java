/*
 * Pays an unpaid order from the order list against a stub server. Setup seeds order 4001 of u1 in
 * state 1 and stores the server's first user locally. The payment screen is set to report success,
 * and the test taps the row's status button and picks the dialog's first item. The payment
 * activity is then launched by hand and its result handed back to the list. The server is expected
 * to move the order to state 2 and the list to show the new state text. setPaid is static, so
 * tearDown sets it back.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.view.OrderListLayout;
import com.cytavel.evvivio.module.address.AddressTest;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Paying an unpaid order from the order list. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersPayTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        AddressTest.forgetLastTap();
    }

    @After
    public void tearDown() {
        // Reset here so a later test does not start with payments reported as paid.
        PaymentActivity.setPaid(false);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void unpaidOrderIsPaidFromTheList() {
        // Seconds, because created_at and expired_at are kept in seconds. expired_at is now +
        // 1800, 30 minutes later, so the order has not expired when the list loads.
        long now = System.currentTimeMillis() / 1000;
        synchronized (server) {
            server.getState().getAsJsonArray("orders").add(JsonParser.parseString("{\"order_no\":\"4001\",\"user_id\":\"u1\",\"type\":1,\"state\":1,"
                    + "\"state_cn\":\"待付款\",\"created_at\":" + now + ",\"expired_at\":" + (now + 1800) + ",\"total\":\"128.00\",\"coupon_ids\":[],"
                    + "\"order_items\":[{\"order_no\":\"4001\",\"sku_id\":\"k11\",\"item_id\":\"s1\",\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":1}]}"));
        }
        // The server's first user is stored locally before the list opens, so the list loads that
        // user's orders.
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        // Set before the payment screen is started, so its result reports a payment.
        PaymentActivity.setPaid(true);

        MyOrdersActivity screen = (MyOrdersActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class));
        OrderListLayout list = (OrderListLayout) screen.findViewById(R.id.list);
        RecyclerView rows = list.getRecyclerView();
        rows.measure(0, 0);
        // Measured and laid out so the first row's view holder exists.
        rows.layout(0, 0, 1080, 1920);
        // The status button of the unpaid first row starts paying.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_status_button).performClick();
        // Picks the first entry of the dialog the button opened.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        settle();

        // Robolectric records the started activity rather than running it. The test launches it
        // itself and hands its result code and intent back to the list through receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity payment = launch(started.intent);
        shadowOf(screen).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        settle();

        // After the returned result, the server holds the order in state 2 and the list's row
        // shows the matching state text.
        assertEquals(2, server.getOrders().get(0).getAsJsonObject().get("state").getAsInt());
        assertEquals("待发货", ((OrderCompact) list.getAdapter().getItems().get(0)).getStateCn());
    }
}
