/*
 * Robolectric tests of the cashier: an unpaid order is seeded on a per-test stub server and its
 * OrderNos are put into the Router cache under "key_order_nos", then CheckoutCounterActivity is
 * launched and its pay button tapped. The payment screen it starts for a result is launched in
 * turn, and its result code and intent are passed back to the cashier through the shadow.
 * PaymentActivity.setPaid decides whether that screen reports the charge paid; tearDown turns it
 * off again. Each test then checks the latest toast, that the cashier is finishing, the order's
 * state on the server (1 unpaid, 2 paid) and which panel of OrderPayResultActivity is visible.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderNos;
import com.cytavel.evvivio.module.address.AddressTest;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Paying an order at the cashier; the pay stand-in leaves it unpaid unless a test sets it paid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // Static state kept by AddressTest is reset before each test as well.
        AddressTest.forgetLastTap();
    }

    @After
    public void tearDown() {
        // Reset first in tearDown, so a test that set the order paid cannot carry that into the
        // next test.
        PaymentActivity.setPaid(false);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /** An unpaid order on the server, and the order numbers its checkout hands to the cashier. */
    private OrderNos unpaidOrder(String orderNo) {
        // expired_at is 1800 s ahead, the same figure the cashier gets as order_remain_time below.
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"order_no\":\"" + orderNo + "\",\"user_id\":\"u1\",\"type\":1,\"state\":1,\"state_cn\":\"待付款\",\"created_at\":" + now
                + ",\"expired_at\":" + (now + 1800) + ",\"total\":\"128.00\",\"coupon_ids\":[],\"order_items\":[{\"order_no\":\"" + orderNo
                + "\",\"sku_id\":\"k11\",\"item_id\":\"s1\",\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":1}]}";
        JsonObject order = JsonParser.parseString(json).getAsJsonObject();
        synchronized (server) {
            server.getState().getAsJsonArray("orders").add(order);
        }
        // The same order JSON goes in as the only entry of order_nos, with amount 128.00 equal to
        // its total, and Gson parses it into the OrderNos the cashier reads.
        return new Gson().fromJson("{\"order_nos\":[" + json + "],\"amount\":\"128.00\",\"order_remain_time\":1800}", OrderNos.class);
    }

    /**
     * Returns the server's state number for the order, read under the server's lock; a missing
     * order fails the test.
     */
    private int state(String orderNo) {
        synchronized (server) {
            for (com.google.gson.JsonElement e : server.getOrders()) {
                if (orderNo.equals(e.getAsJsonObject().get("order_no").getAsString())) {
                    return e.getAsJsonObject().get("state").getAsInt();
                }
            }
        }
        throw new AssertionError("no order " + orderNo);
    }

    /** Taps pay at the cashier, and hands the pay screen's answer back to it as the system would. */
    private CheckoutCounterActivity pay(OrderNos orderNos) {
        // The cashier's intent carries no extras, so the orders to pay reach it only through this
        // cache entry, which must be in place before launch.
        Router.setCache("key_order_nos", orderNos);
        CheckoutCounterActivity cashier = (CheckoutCounterActivity) launch(new Intent(RuntimeEnvironment.getApplication(), CheckoutCounterActivity.class));
        cashier.findViewById(R.id.tv_pay_btn).performClick();
        // Lets the request that follows the tap finish before the started screen is looked for.
        settle();
        ShadowActivity.IntentForResult started = shadowOf(cashier).getNextStartedActivityForResult();
        // The payment screen must have been started for a result with request code 1000.
        assertEquals(1000, started.requestCode);
        Activity payment = launch(started.intent);
        // Hands the payment screen's result code and intent to the cashier, as the system does
        // when that screen finishes.
        shadowOf(cashier).receiveResult(started.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        // Lets the cashier's handling of the result, with its toast and any server call, run to
        // the end.
        settle();
        return cashier;
    }

    @Test
    public void payingEndsUnpaidAndOrderStaysUnpaid() {
        CheckoutCounterActivity cashier = pay(unpaidOrder("2001"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());
        // The order is still in state 1 on the server.
        assertEquals(1, state("2001"));

        // the result page, opened for this charge, finds it unpaid on the server
        Router.setCache("key_order_pay_channel", "alipay");
        // The receipt is the id of the first charge on the server, the one the cashier created for
        // this order.
        Router.setCache("key_order_receipt", server.getState().getAsJsonArray("charges").get(0).getAsJsonObject().get("id").getAsString());
        Activity result = launch(new Intent(RuntimeEnvironment.getApplication(), OrderPayResultActivity.class));
        assertEquals(View.VISIBLE, result.findViewById(R.id.order_pay_result_fail).getVisibility());
        // The fail panel shows and the success panel is GONE, since the server has the charge
        // unpaid.
        assertEquals(View.GONE, result.findViewById(R.id.order_pay_result_success).getVisibility());
    }

    @Test
    public void paidStandInShowsSuccessPage() {
        // Set before the cashier opens, so the payment screen reports success.
        PaymentActivity.setPaid(true);
        CheckoutCounterActivity cashier = pay(unpaidOrder("2002"));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The server now has the order in state 2.
        assertEquals(2, state("2002"));
        // the cashier's link to the result page goes through the router: the page opens by its intent, with the cache entries the cashier set
        assertTrue(cashier.isFinishing());
        // Launched with a plain intent, so anything the page shows must come from the Router cache
        // entries the cashier left.
        Activity result = launch(new Intent(RuntimeEnvironment.getApplication(), OrderPayResultActivity.class));
        assertEquals(View.VISIBLE, result.findViewById(R.id.order_pay_result_success).getVisibility());
        // Once the page has opened, no receipt entry is left in the cache.
        assertNull(Router.getCache("key_order_receipt"));
    }
}
