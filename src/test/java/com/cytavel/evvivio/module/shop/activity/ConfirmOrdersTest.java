/*
 * Drives checkout against a stub server started fresh for each test. setUp makes u1 the session's
 * user and puts two of the pen spec k21 in the server's cart. confirmPage settles that cart from
 * the cart screen and then opens the confirm page, which works from the priced order the
 * settlement cached. The tests then change what the page prices from: coupon slots in CartHolder,
 * a box id in LocalConfig, and messages on the default EventBus. They check the shown amount, the
 * stored order, the toast for a refused ID, the recorded picker link and the number of title
 * views.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.recordRoutes;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.OrderGiftBox;
import com.cytavel.evvivio.module.address.AddressTest;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.evvivio.view.ConfirmOrderItemView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The confirm page priced by the server with the address, a coupon and a gift box, then submitted; a bad ID number is refused. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrdersTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The server's own base URL is read back and passed to the app, so nothing here depends on
        // a fixed port.
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // The property is set first and the client reset after it; tearDown clears the property
        // again, so each test talks only to its own server.
        ApiService.resetClient();
        AddressTest.forgetLastTap();
        // CartHolder and AddressTest keep static state across tests, so both are cleared before
        // each one.
        CartHolder.getCheckedItems().clear();
        // The server's state and cart are changed while holding the server's lock, as the other
        // setup edits in these tests are.
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            // Unlike CartTest's setup, only one spec is added here, two of it, which is what gives
            // the 2 × 199.00 the first test checks.
            server.getCart().add(JsonParser.parseString("{\"id\":\"k21\",\"sku_id\":\"k21\",\"quantity\":2,\"created_at\":1}"));
        }
    }

    @After
    public void tearDown() {
        // The server is stopped and the property removed, so a later test cannot reach this
        // server's address.
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /** Settles the whole cart and opens the confirm page as its link would (the router finds no route). */
    private ConfirmOrdersActivity confirmPage() {
        ShoppingCartActivity cart = (ShoppingCartActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.go_settlement_btn).performClick();
        // Runs the settlement request through, so the priced order is in the router cache before
        // the confirm page opens.
        settle();
        // Cleared again after the cart screen's taps, before the confirm page takes its own.
        AddressTest.forgetLastTap();
        // A plain intent with no data: the page finds its order in the cache the settlement set,
        // not in the link.
        return (ConfirmOrdersActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ConfirmOrdersActivity.class));
    }

    /**
     * The settlement label holds only the number, with no currency sign, unlike the cart's amount
     * label.
     */
    private String amount(ConfirmOrdersActivity page) {
        return ((TextView) page.findViewById(R.id.settlement_amount)).getText().toString();
    }

    @Test
    public void orderIsPricedWithCouponAndGiftBoxAndSubmitted() {
        ConfirmOrdersActivity page = confirmPage();
        // 2 × 199.00, postage free from 99.00
        assertEquals("398.00", amount(page));

        // what the coupon picker and the gift box list leave behind them
        Coupon cp1 = new Gson().fromJson(server.getState().getAsJsonArray("coupons").get(0), Coupon.class);
        // Slot [0][0] is the first coupon slot of order 0, the only order here. Posting message 9
        // then has the page price again with it.
        CartHolder.getCouponSlots()[0][0] = cp1;
        EventBus.getDefault().post(new EventMessage(9));
        settle();
        // 378.00 is 20.00 below the 398.00 before the coupon.
        assertEquals("378.00", amount(page));

        // Records box id 2 for order position 0, as the gift box list does when a row is tapped
        // (see GiftBoxesTest).
        LocalConfig.getInstance(page).setBoxId(0, 2);
        OrderGiftBox box = new Gson().fromJson("{\"id\":2,\"title\":\"丝绒礼盒\",\"unit_price\":\"15.00\",\"quantity\":1}", OrderGiftBox.class);
        box.setOrderPosition(0);
        // Message 55 carries the box for order position 0. The following 9 re-prices the order,
        // now with the box.
        EventBus.getDefault().post(new EventMessage(55, box));
        EventBus.getDefault().post(new EventMessage(9));
        settle();
        // 378.00 + 1 × 15.00 for the box = 393.00.
        assertEquals("393.00", amount(page));

        page.findViewById(R.id.settlement_btn).performClick();
        settle();
        // The submitted order is the first the server holds, and its total is the amount the page
        // last showed.
        JsonObject order = server.getOrders().get(0).getAsJsonObject();
        assertEquals("393.00", order.get("total").getAsString());
        assertEquals(1, order.get("state").getAsInt());
        assertEquals("张三", order.get("ship_name").getAsString());
        // The new order numbers are left in the router cache for the page that follows, and the
        // confirm page closes.
        assertNotNull(Router.getCache("key_order_nos"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void crossBorderOrderRefusesBadIdNumber() {
        synchronized (server) {
            // Marks the shop item with id s2 as cross-border, so the confirm page asks for an
            // identity name and number.
            for (JsonElement e : server.getState().getAsJsonArray("shop_items")) {
                if ("s2".equals(e.getAsJsonObject().get("id").getAsString())) {
                    e.getAsJsonObject().addProperty("is_haitao", 1);
                }
            }
        }
        ConfirmOrdersActivity page = confirmPage();
        ((EditText) page.findViewById(R.id.confirm_order_identity_name)).setText("张三");
        ((EditText) page.findViewById(R.id.confirm_order_identity_no)).setText("11010519491231002");
        // The number entered has 17 digits, so the page refuses it before any order is sent.
        page.findViewById(R.id.settlement_btn).performClick();
        settle();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        // No order reached the server, and the page stays open for a corrected number.
        assertEquals(0, server.getOrders().size());
        assertFalse(page.isFinishing());
    }

    @Test
    public void tappingTheCouponRowOpensTheCouponPickerForTheOrder() {
        ConfirmOrdersActivity page = confirmPage();
        // Started before the tap, so the last recorded link is the one the coupon row sends.
        final List<Uri> routed = recordRoutes();
        View coupon = page.findViewById(R.id.rl_coupon);
        // A nonzero height means the coupon row is laid out and shown for this order.
        assertTrue(coupon.getHeight() > 0);
        coupon.performClick();
        // the picker's link ends at the blanked router: the link itself names the picker and the order
        Uri link = routed.get(routed.size() - 1);
        assertEquals("com.cytavel.evvivio.module.shop.activity.CouponPickerActivity", link.getQueryParameter("type"));
        // id is the order's position, 0 for the only order, and the picker's list is cached under
        // its key before the link goes out.
        assertEquals("0", link.getQueryParameter("id"));
        assertNotNull(Router.getCache("key_coupons_picker_list"));
    }

    /**
     * Counts views in the tree under view, the view itself included, that are instances of type.
     * An id of 0 matches any id. For example, a ViewGroup holding two matching TextViews gives 2
     * when type is TextView.
     */
    private static int count(View view, Class<?> type, int id) {
        int n = type.isInstance(view) && (id == 0 || view.getId() == id) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type, id);
            }
        }
        return n;
    }

    @Test
    public void eachOrderShowsItsTitleOnce() {
        ConfirmOrdersActivity page = confirmPage();
        View content = page.findViewById(android.R.id.content);
        // One order gives exactly one order item view and one title, with no duplicate titles from
        // nested layouts.
        assertEquals(1, count(content, ConfirmOrderItemView.class, 0));
        assertEquals(1, count(content, View.class, R.id.order_title));
    }
}
