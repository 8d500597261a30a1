/*
 * Robolectric tests that seed a local stub server with orders or coupons, open an orders,
 * express-track or coupons screen, and check what its tabs, lists and text views show. Each test
 * gets its own StubServer: setUp points the "evvivio.server" property at it and resets the API
 * client, and tearDown stops it and clears the property. Every change to the server's JSON state
 * is made while holding the server's monitor. Tab pages are found through the fragment manager by
 * the argument key and value each tab was built with, and their rows are read from the tab's list
 * adapter.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.activity.MyOrderActivity;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.evvivio.view.ReceiverButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Orders under their state tabs, an order's express track, coupons by state. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * A new server for each test, so orders and coupons added by one test never show up in the
     * next.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The address is read from the server after it has started, so the property holds whatever
        // address this run's server got.
        System.setProperty("evvivio.server", server.baseUrl());
        // Comes after the property is set, so that a client made from here on uses this test's
        // server and not an earlier one.
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after the stop, so no later test finds an address whose server is already gone.
        System.clearProperty("evvivio.server");
    }

    /** An order in the given state, put on the server as its checkout would have left it. */
    private void addOrder(String orderNo, int state, String stateCn) {
        // Times are in seconds: the order was made 600 s (10 min) ago, was last updated now, and
        // expires in 1200 s (20 min), so an unpaid order has not run out while the test runs.
        long now = System.currentTimeMillis() / 1000;
        // The express number is "SF" followed by the order number, e.g. "SF1003", which the
        // express-track test looks for.
        JsonObject order = JsonParser.parseString("{\"order_no\":\"" + orderNo + "\",\"user_id\":\"u1\",\"type\":1,\"state\":" + state
                + ",\"state_cn\":\"" + stateCn + "\",\"created_at\":" + (now - 600) + ",\"update_at\":" + now + ",\"expired_at\":" + (now + 1200)
                + ",\"total\":\"128.00\",\"ship_name\":\"李雷\",\"ship_phone\":\"13800000000\",\"ship_district\":\"北京市 北京市 朝阳区\",\"ship_street\":\"建国路 1 号\",\"express_no\":\"SF" + orderNo + "\",\"express_type\":\"shunfeng\",\"coupon_ids\":[],\"order_items\":[{\"order_no\":\"" + orderNo
                + "\",\"sku_id\":\"k11\",\"item_id\":\"s1\",\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":1}]}").getAsJsonObject();
        // Held while appending, as the server's orders array is shared state.
        synchronized (server) {
            server.getState().getAsJsonArray("orders").add(order);
        }
    }

    /** The items of the list layout that the tab with these arguments shows. */
    private static List<Object> items(FragmentActivity screen, String key, String value) {
        // Matches on String.valueOf of the argument, so an int state 1 matches "1" and a missing
        // argument matches only "null"; the all-orders tab is picked with an empty value.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (value.equals(String.valueOf(page.getArguments().get(key)))) {
                // The root view of each tab page is taken as a PtrLayout; its items are copied
                // into a new list so later assertions work on a snapshot.
                return new ArrayList<Object>(((PtrLayout) page.getView()).getAdapter().getItems());
            }
        }
        // No tab matched, so the test fails with a message naming the key and value it looked for.
        throw new AssertionError("no tab " + key + "=" + value);
    }

    /**
     * Keeps the adapter's order, so the result can be compared with a List.of the expected
     * numbers; every item must be an OrderCompact.
     */
    private static List<String> orderNos(List<Object> orders) {
        List<String> out = new ArrayList<>();
        for (Object o : orders) {
            out.add(((OrderCompact) o).getOrderNo());
        }
        return out;
    }

    @Test
    public void ordersShowUnderTheirStateTabs() {
        // One order in each of the states 1 to 3: the empty-value tab should list all three and
        // each state tab only its own.
        addOrder("1001", 1, "待付款");
        addOrder("1002", 2, "待发货");
        addOrder("1003", 3, "已发货");
        OrderActivity screen = (OrderActivity) launch(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        assertEquals(3, items(screen, "states", "").size());
        assertEquals(List.of("1001"), orderNos(items(screen, "states", "1")));
        assertEquals(List.of("1002"), orderNos(items(screen, "states", "2")));
        assertEquals(List.of("1003"), orderNos(items(screen, "states", "3")));
    }

    @Test
    public void expressTrackOfShippedOrderShows() {
        // Only a shipped order (state 3) is seeded; its express type and the number SF1003 are
        // what the track page shows.
        addOrder("1003", 3, "已发货");
        ExpressInfoActivity screen = (ExpressInfoActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ExpressInfoActivity.class)
                .setData(Uri.parse("cytavel:///page?id=1003")));
        assertTrue(((TextView) screen.findViewById(R.id.ship_company)).getText().toString().contains("顺丰"));
        assertTrue(((TextView) screen.findViewById(R.id.ship_bill_number)).getText().toString().contains("SF1003"));
        ListView track = (ListView) screen.findViewById(R.id.ship_bill_info);
        // Counts the rows the track list's adapter holds, not the rows laid out on screen.
        assertEquals(2, track.getAdapter().getCount());
    }

    @Test
    public void couponsShowByState() {
        // No coupons are added here, so the tabs show only what the server already holds: two
        // usable, none in status 1, one in status 2.
        CouponsActivity screen = (CouponsActivity) launch(new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
        List<Object> usable = items(screen, "status", "0");
        assertEquals(2, usable.size());
        // The list's first coupon is read as a Coupon, and its reduction is compared as the string
        // "20".
        assertEquals("20", ((Coupon) usable.get(0)).getReduction());
        assertEquals(0, items(screen, "status", "1").size());
        assertEquals(1, items(screen, "status", "2").size());
    }

    @Test
    public void couponsThatGrowPastAPageDropTheNoMoreFooterOnReload() {
        CouponsActivity screen = (CouponsActivity) launch(new Intent(RuntimeEnvironment.getApplication(), CouponsActivity.class));
        com.cytavel.evvivio.module.shop.view.CouponListLayout usable = null;
        // There is no break, so if several pages matched, the last one would be kept.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if ("0".equals(String.valueOf(page.getArguments().get("status")))) {
                usable = (com.cytavel.evvivio.module.shop.view.CouponListLayout) page.getView();
            }
        }
        // both usable coupons on the one page: "no more" stands under them
        assertEquals(1, usable.getAdapter().getFooterCount());
        // Copies of the first coupon are added with ids cpm0 to cpm19, giving the server 20
        // coupons more than before.
        synchronized (server) {
            JsonArray coupons = server.getState().getAsJsonArray("coupons");
            for (int i = 0; i < 20; i++) {
                // deepCopy is needed so that setting the id changes only the copy and not the
                // coupon already in the array.
                JsonObject more = coupons.get(0).getAsJsonObject().deepCopy();
                more.addProperty("id", "cpm" + i);
                coupons.add(more);
            }
        }
        // The reload starts a new request; settle lets it finish before the adapter is read.
        usable.reload();
        settle();
        // Exactly 20 rows are expected after the reload, a full first page rather than every
        // coupon now on the server, and with more left to load the footer count must drop to 0.
        assertEquals(20, usable.getAdapter().getItems().size());
        assertEquals(0, usable.getAdapter().getFooterCount());
    }

    private static String text(View view, int id) {
        TextView text = (TextView) view.findViewById(id);
        // Fails when the field has zero width or height, so text that is set but hidden or
        // collapsed does not pass.
        assertTrue(text.getWidth() > 0 && text.getHeight() > 0);
        return text.getText().toString();
    }

    /** The first version's order list (MyOrderActivity, as its home and checkout open it) shows the server's orders. */
    @Test
    public void firstVersionOrderListShowsTheOrders() {
        addOrder("1001", 1, "待付款");
        addOrder("1003", 3, "已发货");
        // Opened with a plain intent and no extras, so the list can only come from the server's
        // two orders.
        FragmentActivity screen = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // getChildCount counts the rows laid out on screen, so each of the two orders must have a
        // visible row.
        assertEquals(2, list.getChildCount());
        assertEquals("手工皂礼盒", text(list.getChildAt(0), R.id.gift_name));
        assertEquals("收件人：李雷", text(list.getChildAt(0), R.id.receiver));
        // The rows follow the order in which the orders were added: 1001 (state 1) first, then
        // 1003 (state 3).
        assertEquals(List.of("待付款", "已发货"), List.of(text(list.getChildAt(0), R.id.order_status), text(list.getChildAt(1), R.id.order_status)));
    }

    /** With the server out of reach, that list stops loading and says so. */
    @Test
    public void firstVersionOrderListStopsLoadingWhenTheOrdersFail() {
        // Stopped before the screen opens, so its first request for orders fails.
        server.stop();
        FragmentActivity screen = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        View progress = screen.findViewById(R.id.progressbar);
        // Settles at most five times and stops early once the progress bar has left VISIBLE, so a
        // screen that never stops loading fails at the assertion instead of hanging.
        for (int i = 0; i < 5 && progress.getVisibility() == View.VISIBLE; i++) {
            settle();
        }
        // Must be INVISIBLE, not GONE, after the failure.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.list).getVisibility());
        // Some toast must have been shown; its wording is not checked.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /** Tapping an order in that list opens the first version's order detail, which shows the order and its receiver. */
    @Test
    public void firstVersionOrderDetailShowsTheOrder() {
        addOrder("1001", 1, "待付款");
        // The order edited is the one added just above, the only order on the server.
        synchronized (server) {
            // a first-version order: placed for the voice gift on the seeded code QG8801
            server.getOrders().get(0).getAsJsonObject().addProperty("qrcode_sn", "QG8801");
        }
        FragmentActivity orders = (FragmentActivity) launch(new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class));
        ListView list = (ListView) orders.findViewById(android.R.id.list);
        // Taps row 0 with position 0 and id 0; the screen it starts is recorded by its shadow
        // rather than opened.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The recorded intent is launched by hand to get the detail screen.
        Activity detail = launch(shadowOf(orders).getNextStartedActivity());
        ReceiverButton receiver = (ReceiverButton) detail.findViewById(R.id.receiver_button);
        assertEquals("李雷", text(receiver, R.id.text_name));
        assertEquals("13800000000", text(receiver, R.id.text_phone));
        // The district's parts are joined without their spaces and the street follows with its own
        // spaces kept: "北京市 北京市 朝阳区" and "建国路 1 号" give "北京市北京市朝阳区建国路 1 号".
        assertEquals("北京市北京市朝阳区建国路 1 号", text(receiver, R.id.text_location));
        ListView rows = (ListView) detail.findViewById(R.id.order_detail);
        assertEquals("手工皂礼盒", text(rows.getChildAt(0), R.id.gift_name));
        // The unit price "128.00" is shown with "¥" in front.
        assertEquals("¥128.00", text(rows.getChildAt(0), R.id.gift_price));
        // The fourth row (index 3) shows the order's state_cn text in its right-hand field.
        assertEquals("待付款", text(rows.getChildAt(3), R.id.right_text));
    }
}
