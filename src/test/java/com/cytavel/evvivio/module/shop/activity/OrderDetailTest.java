/*
 * Covers the order detail page against a stub server. Each test seeds an order in the server's
 * state and opens the page with a link in its intent data, as the router would. The link's
 * order_type and id pick the kind of order and which one. The tests cover an unpaid order's fields
 * and its cancel through the confirm dialog, a gift order's receivers and the receive page it
 * links to, and shipped orders naming their carrier and dialling the merchant. A paid order is
 * cancelled, with a refund, only once the dialog is confirmed. Times are seconds since the epoch.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.address.AddressTest;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** An order opens in detail and is cancelled, a shipped one names its carrier; who received a sent gift. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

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
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void unpaidOrderOpensInDetailAndIsCancelled() {
        // Seconds, matching created_at and expired_at. With expired_at 1800 s ahead, the order is
        // still open and can be cancelled.
        long now = System.currentTimeMillis() / 1000;
        synchronized (server) {
            server.getState().getAsJsonArray("orders").add(JsonParser.parseString("{\"order_no\":\"3001\",\"user_id\":\"u1\",\"type\":1,\"state\":1,"
                    + "\"state_cn\":\"待付款\",\"created_at\":" + now + ",\"expired_at\":" + (now + 1800) + ",\"total\":\"128.00\",\"amount\":\"128.00\","
                    + "\"postage\":\"0.00\",\"ship_name\":\"张三\",\"ship_phone\":\"13800000000\",\"ship_district\":\"北京朝阳\",\"ship_street\":\"建国路1号\",\"coupon_ids\":[],\"order_items\":[{\"order_no\":\"3001\",\"sku_id\":\"k11\",\"item_id\":\"s1\","
                    + "\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":1}]}"));
        }
        // The server's first user is stored locally before the page opens, in both tests that
        // cancel; the gift and shipped tests skip this.
        User user = new com.google.gson.Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class);
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(user);

        // the order list's link to the detail goes through the router: the detail opens by its intent with the link's query
        OrderDetailActivity detail = (OrderDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .setData(Uri.parse("lwsal:///page?type=order_detail&order_type=order_normal&id=3001")));
        TextView status = (TextView) detail.findViewById(R.id.tv_order_status);
        assertTrue(status.getText().toString().contains("待付款"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_order_number)).getText().toString().contains("3001"));
        // The page formats created_at with DateFormatter's default pattern, so the expected text
        // is built with the same call from the seeded seconds.
        assertTrue(((TextView) detail.findViewById(R.id.tv_order_create_at)).getText().toString().contains(DateFormatter.format(now, DateFormatter.DEFAULT_PATTERN)));
        // District and street are shown joined, with no separator between them.
        assertTrue(((TextView) detail.findViewById(R.id.tv_ship_address)).getText().toString().contains("北京朝阳建国路1号"));
        assertTrue(((TextView) detail.findViewById(R.id.tv_ship_name)).getText().toString().contains("张三 13800000000"));

        // The action bar's right title asks to cancel, and the dialog's positive button confirms
        // it.
        detail.findViewById(R.id.action_bar_right_title).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the cancel request through before the server and page are checked.
        settle();
        JsonElement order = server.getOrders().get(0);
        // State 5 is the closed state the cancel leaves on the server, and the same status view
        // now shows the closed text.
        assertEquals(5, order.getAsJsonObject().get("state").getAsInt());
        assertTrue(status.getText().toString().contains("已关闭"));
        // The page sets result code 257 for the screen that opened it once the order is cancelled.
        assertEquals(257, org.robolectric.Shadows.shadowOf(detail).getResultCode());
    }

    @Test
    public void giftOrderShowsWhoReceivedIt() {
        long now = System.currentTimeMillis() / 1000;
        synchronized (server) {
            // A gift order (type 4) of two soap boxes, of which one receiver has taken one.
            server.getState().getAsJsonArray("orders").add(JsonParser.parseString("{\"order_no\":\"3002\",\"user_id\":\"u1\",\"type\":4,\"state\":2,"
                    + "\"state_cn\":\"待发货\",\"created_at\":" + now + ",\"expired_at\":" + now + ",\"total\":\"256.00\",\"amount\":\"256.00\","
                    + "\"postage\":\"0.00\",\"coupon_ids\":[],\"receivers\":[{\"nickname\":\"小美\",\"quantity\":1,\"received_at\":" + now + "}],"
                    + "\"order_items\":[{\"order_no\":\"3002\",\"sku_id\":\"k11\",\"item_id\":\"s1\",\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":2}]}"));
        }
        OrderDetailActivity detail = (OrderDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .setData(Uri.parse("lwsal:///page?type=order_detail&order_type=order_gift&id=3002")));
        // The receiver count shown comes from the one receiver entry.
        assertTrue(((TextView) detail.findViewById(R.id.tv_receiver_count_info)).getText().toString().contains("1"));
        // The tap caches the order for the receive page and sends its link, which the next line
        // follows by a plain intent.
        detail.findViewById(R.id.rl_gift_receiver_info).performClick();

        // the detail's link to the receive page goes through the router: the page opens by its intent, with the cache entry the detail set
        ShopReceiveActivity receive = (ShopReceiveActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ShopReceiveActivity.class));
        android.view.ViewGroup record = (android.view.ViewGroup) receive.findViewById(R.id.shop_receive_record_wrapper);
        // Each receiver gets a line under the record wrapper, built from its nickname and
        // quantity.
        assertEquals("小美 领取了 1 件", ((TextView) record.getChildAt(0)).getText().toString());
        // One list row for the order's one item.
        assertEquals(1, ((android.widget.ListView) receive.findViewById(R.id.shop_list)).getAdapter().getCount());
    }

    /** A shipped order of u1 on the server, sent with this carrier (a code of the server's shippings) under this waybill. */
    private void addShipped(String orderNo, String expressNo, String carrier) {
        long now = System.currentTimeMillis() / 1000;
        synchronized (server) {
            // State 3 is the shipped state. express_type takes the carrier code, express_no the
            // waybill number shown.
            server.getState().getAsJsonArray("orders").add(JsonParser.parseString("{\"order_no\":\"" + orderNo + "\",\"user_id\":\"u1\",\"type\":1,\"state\":3,"
                    + "\"state_cn\":\"已发货\",\"created_at\":" + now + ",\"update_at\":" + now + ",\"expired_at\":" + now + ",\"total\":\"128.00\","
                    + "\"amount\":\"128.00\",\"postage\":\"0.00\",\"express_no\":\"" + expressNo + "\",\"express_type\":\"" + carrier + "\",\"coupon_ids\":[],\"order_items\":[{\"order_no\":\"" + orderNo + "\","
                    + "\"sku_id\":\"k11\",\"item_id\":\"s1\",\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":1}]}"));
        }
    }

    @Test
    public void shippedOrderShowsItsWaybillAndCallsItsMerchant() {
        // The code passed here is the carrier code; the page shows its display name, checked
        // below.
        addShipped("3003", "SF3003", "shunfeng");
        OrderDetailActivity detail = (OrderDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .setData(Uri.parse("lwsal:///page?type=order_detail&order_type=order_normal&id=3003")));
        assertTrue(((TextView) detail.findViewById(R.id.ship_bill_number)).getText().toString().contains("SF3003"));
        assertTrue(((TextView) detail.findViewById(R.id.ship_company)).getText().toString().contains("顺丰"));
        // the soap box's merchant, with no service hours: the dialler opens at once
        String phone;
        synchronized (server) {
            // The expected number is read from the server's merchant list, so the test does not
            // hard-code it.
            phone = server.getState().getAsJsonArray("merchants").get(1).getAsJsonObject().get("phone").getAsString();
        }
        assertEquals(phone, ((TextView) detail.findViewById(R.id.service_tel)).getText().toString());
        detail.findViewById(R.id.service_tel_wrapper).performClick();
        // Robolectric records the started dial intent instead of opening a dialler.
        Intent dial = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent's data is the tel: URI of the merchant's number.
        assertEquals("tel:" + phone, dial.getData().toString());
    }

    @Test
    public void twoShippedOrdersShowTheirOwnCarriers() {
        // Each entry holds an order number, its carrier code and the display name expected for
        // that code.
        String[][] shipped = {{"3005", "shunfeng", "顺丰"}, {"3006", "yuantong", "圆通"}};
        for (String[] o : shipped) {
            // Both orders are on the server before either page opens, so each page must pick its
            // own order's carrier.
            addShipped(o[0], "W" + o[0], o[1]);
        }
        for (String[] o : shipped) {
            OrderDetailActivity detail = (OrderDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                    .setData(Uri.parse("lwsal:///page?type=order_detail&order_type=order_normal&id=" + o[0])));
            assertTrue(((TextView) detail.findViewById(R.id.ship_company)).getText().toString().contains(o[2]));
        }
    }

    @Test
    public void paidOrderIsCancelledOnceTheUserConfirms() {
        long now = System.currentTimeMillis() / 1000;
        synchronized (server) {
            // State 2 is paid and waiting to ship, so cancelling it involves a refund.
            server.getState().getAsJsonArray("orders").add(JsonParser.parseString("{\"order_no\":\"3004\",\"user_id\":\"u1\",\"type\":1,\"state\":2,"
                    + "\"state_cn\":\"待发货\",\"created_at\":" + now + ",\"expired_at\":" + now + ",\"total\":\"128.00\",\"amount\":\"128.00\","
                    + "\"postage\":\"0.00\",\"coupon_ids\":[],\"order_items\":[{\"order_no\":\"3004\",\"sku_id\":\"k11\",\"item_id\":\"s1\","
                    + "\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":1}]}"));
        }
        User user = new com.google.gson.Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class);
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(user);
        OrderDetailActivity detail = (OrderDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .setData(Uri.parse("lwsal:///page?type=order_detail&order_type=order_normal&id=3004")));
        detail.findViewById(R.id.action_bar_right_title).performClick();
        // Run through before the checks below: the tap alone must only open the dialog, leaving
        // the server's order untouched.
        settle();
        // the confirmation is asked for first; nothing is cancelled yet
        synchronized (server) {
            assertEquals(2, server.getOrders().get(0).getAsJsonObject().get("state").getAsInt());
            assertEquals(false, server.getOrders().get(0).getAsJsonObject().has("refund"));
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        synchronized (server) {
            // After the confirm, the order is closed (state 5) and its refund amount equals the
            // 128.00 paid.
            assertEquals(5, server.getOrders().get(0).getAsJsonObject().get("state").getAsInt());
            assertEquals("128.00", server.getOrders().get(0).getAsJsonObject().getAsJsonObject("refund").get("amount").getAsString());
        }
        // The same result code as the unpaid cancel, 257, is set for the opening screen.
        assertEquals(257, org.robolectric.Shadows.shadowOf(detail).getResultCode());
    }
}
