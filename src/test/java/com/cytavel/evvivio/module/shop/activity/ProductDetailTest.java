/*
 * Robolectric tests of the shop item page against a per-test stub server. setUp zeroes
 * ClickGuard's static last-tap time, points the API client at the new server, signs user u1 in
 * both on the server session and in LocalConfig, and puts item s2 on sale with stock. Each test
 * opens ProductDetailActivity by an intent whose data URI names the item, then drives the buy
 * buttons, the spec picker and the count view. Results are read from the server's cart, orders and
 * favourites, from the Router cache the page fills for the confirm page, or from the page's text
 * views.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.ShopCountView;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The shop item page opens by its intent; a picked spec goes into the server's cart or is bought at once. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // the tap guard is kept for the process; each test starts as a new process would
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // The session, the local user and the item edits are all made under the server's lock.
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            // The local user is parsed from the server's own user JSON, so the page's user and the
            // server session agree on u1.
            LocalConfig.getInstance(RuntimeEnvironment.getApplication())
                    .setUser(new Gson().fromJson(server.getUser(), User.class));
            // the pen on sale (status 0) with its stock, as the page's buy buttons need
            shopItem("s2").addProperty("status", 0);
            shopItem("s2").addProperty("total_stock", 25);
        }
    }

    @After
    public void tearDown() {
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /** A shop item on the server, by its id. */
    private JsonObject shopItem(String id) {
        for (JsonElement e : server.getState().getAsJsonArray("shop_items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no shop item " + id);
    }

    /**
     * Quantity of the first cart line with this sku, or 0 when the cart has none.
     */
    private static int quantityInCart(StubServer server, String skuId) {
        synchronized (server) {
            for (JsonElement e : server.getCart()) {
                JsonObject line = e.getAsJsonObject();
                if (skuId.equals(line.get("sku_id").getAsString())) {
                    return line.get("quantity").getAsInt();
                }
            }
        }
        return 0;
    }

    @Test
    public void itemShowsAndAPickedSpecGoesIntoTheCart() {
        // the app's links to the page end at the router: the page runs from its intent with the item id
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s2")));
        assertEquals("刻字钢笔", ((TextView) page.findViewById(R.id.item_title)).getText().toString());

        // The add-to-cart button opens the spec picker; settle lets it load before options are
        // looked up.
        page.findViewById(R.id.purchase_add_to_cart).performClick();
        settle();
        // the second option of the first spec row: 银色 (k22)
        ViewGroup options = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sku_property_wrapper1)).getChildAt(1);
        assertEquals("银色", ((TextView) options.getChildAt(1)).getText().toString());
        options.getChildAt(1).performClick();
        // Runs the main looper one second forward, so work the page posts after a pick runs before
        // confirm is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.confirm_btn).performClick();
        settle();
        // One of the picked spec k22 went into the cart, and none of the other spec k21.
        assertEquals(1, quantityInCart(server, "k22"));
        assertEquals(0, quantityInCart(server, "k21"));
    }

    @Test
    public void buyNowPricesTheOrderOfThePickedSpec() {
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s2")));
        // The buy button, not add-to-cart, so confirm leads to an order rather than to the cart.
        page.findViewById(R.id.purchase_button).performClick();
        settle();
        ViewGroup options = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sku_property_wrapper1)).getChildAt(1);
        options.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the picker shows the item's title and the picked spec apart
        View picker = page.findViewById(R.id.sku_select_picker);
        assertEquals("刻字钢笔", ((TextView) picker.findViewById(R.id.item_title_text_view)).getText().toString());
        // Shows the picked option in quotes after "已选", apart from the title above it.
        assertEquals("已选 \"银色\"", ((TextView) picker.findViewById(R.id.selected_info_text_view)).getText().toString());
        page.findViewById(R.id.confirm_btn).performClick();
        settle();
        // the link to the confirm page goes through the router: the checked order waits in the cache it sets
        OrdersEntity order = (OrdersEntity) Router.getCache("key_order_confirm_order_entity");
        // The order priced by the server for one silver pen comes to "209.00".
        assertEquals("209.00", order.getAmount());
        assertEquals("k22", order.getOrderEntities().get(0).getOrderItemInfoEntities().get(0).getSku().getId());
        // false, so the confirm page leaves the cart as it is; the cart really has no k22 line.
        assertEquals(false, Router.getCache("key_order_confirm_clear_cart"));
        assertEquals(0, quantityInCart(server, "k22"));
    }

    @Test
    public void countdownShowsTheTimeLeft() {
        synchronized (server) {
            // the pen's sale ends in two hours and fifty seconds
            server.getState().getAsJsonArray("shop_items").get(1).getAsJsonObject()
                    .addProperty("activity_ended_at", System.currentTimeMillis() / 1000 + 2 * 3600 + 50);
        }
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s2")));
        String countdown = ((TextView) page.findViewById(R.id.remain_time).findViewById(R.id.time_text)).getText().toString();
        // Any time between 02:00:00 and 02:00:50 passes, so the check holds while under 50 s pass;
        // the message carries the actual text.
        assertTrue(countdown, countdown.contains("02:00:"));
    }

    @Test
    public void favouritePutsTheItemIntoTheUsersList() {
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s2")));
        // settle lets the favourite request reach the server before its lists are read.
        page.findViewById(R.id.button_fav).performClick();
        settle();
        synchronized (server) {
            String items = server.getState().getAsJsonArray("favorite_lists").get(0).getAsJsonObject().getAsJsonArray("items").toString();
            // A string match on the JSON, so the item's key order (type before id) matters as well
            // as its values.
            assertEquals(true, items.contains("{\"type\":\"shop_item\",\"id\":\"s2\"}"));
        }
    }

    @Test
    public void anOwnStoreItemShowsItsFeatureLine() {
        synchronized (server) {
            // merchant_type 1 is the own-store case, for which the feature line must be shown.
            shopItem("s2").addProperty("merchant_type", 1);
        }
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s2")));
        TextView feature = (TextView) page.findViewById(R.id.feature_lay).findViewById(R.id.feature_text);
        assertEquals("支持礼盒定制", feature.getText().toString());
        // Height above 0 means the feature line is laid out, not hidden.
        assertEquals(true, feature.getHeight() > 0);
    }

    @Test
    public void aMemberSeesTheMemberPricesAndTheItemsMerchant() {
        synchronized (server) {
            // 600 paid: level 1 (from 500, 0.95), next level 2 (0.9)
            server.getOrders().add(JsonParser.parseString("{\"order_no\":\"7001\",\"user_id\":\"u1\",\"state\":2,\"total\":\"600.00\",\"order_items\":[]}"));
        }
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s2")));
        // the pen from 199.00
        assertEquals("189.05", ((TextView) page.findViewById(R.id.current_vip_level)).getText().toString());
        // 199.00 * 0.9 = 179.10, shown as "179.1" without the trailing zero.
        assertEquals("179.1", ((TextView) page.findViewById(R.id.next_vip_level)).getText().toString());
        assertEquals("匠心文具", ((TextView) page.findViewById(R.id.brand_name_text)).getText().toString());
    }

    @Test
    public void buyingMoreThanTheItemsLimitResetsTheCount() {
        synchronized (server) {
            // The scarf (s4) put on sale with stock, as setUp does for the pen.
            shopItem("s4").addProperty("status", 0);
            shopItem("s4").addProperty("total_stock", 30);
        }
        // the scarf: two at most per order
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s4")));
        page.findViewById(R.id.purchase_button).performClick();
        settle();
        // its one spec is picked already
        ShopCountView count = (ShopCountView) page.findViewById(R.id.stock_count_view);
        // Each tap goes through touch dispatch: the count goes 1, 2, then 3.
        tap(count.findViewById(R.id.count_plus));
        tap(count.findViewById(R.id.count_plus));
        assertEquals(3, count.getCurrentCount());
        page.findViewById(R.id.confirm_btn).performClick();
        settle();
        // Confirming 3 against a limit of 2 sets the count back to 1, not down to the limit.
        assertEquals(1, count.getCurrentCount());
    }

    private static void tap(View view) {
        // A down and then an up event at (0,0) with time 0 go through the view's own touch
        // handling, rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
