package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.address.AddressTest;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonParser;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The cart's checked total, and settling it into an order priced by the server. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        AddressTest.forgetLastTap();
        CartHolder.getCheckedItems().clear();
        synchronized (server) {
            // two specs of the pen, with their counts, as adding them to the cart leaves them
            server.getCart().add(JsonParser.parseString("{\"id\":\"k21\",\"sku_id\":\"k21\",\"quantity\":2,\"created_at\":1}"));
            server.getCart().add(JsonParser.parseString("{\"id\":\"k22\",\"sku_id\":\"k22\",\"quantity\":1,\"created_at\":2}"));
        }
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void checkedTotalIsTheSumAndSettlingPricesTheOrder() {
        ShoppingCartActivity cart = (ShoppingCartActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        assertEquals(2, ((ListView) cart.findViewById(R.id.cart_list)).getAdapter().getCount() - 1);
        cart.findViewById(R.id.select_all).performClick();
        // 2 × 199.00 + 1 × 209.00
        assertEquals("¥607.00", ((TextView) cart.findViewById(R.id.tv_amount)).getText().toString());

        cart.findViewById(R.id.go_settlement_btn).performClick();
        settle();
        // its link to the confirm page goes through the router: the priced order waits in the cache the link sets
        OrdersEntity order = (OrdersEntity) Router.getCache("key_order_confirm_order_entity");
        assertEquals("607.00", order.getAmount());
        assertEquals(1, order.getOrderEntities().size());
        assertEquals(2, order.getOrderEntities().get(0).getOrderItemInfoEntities().size());
    }

    private TextView watchedLabel;
    private String labelAtReload;

    /** A row's label as the row asks the cart to reload (event 7), before the reload binds the row again. */
    public void onEvent(EventMessage event) {
        if (event.getType() == 7 && watchedLabel.getVisibility() == View.VISIBLE) {
            labelAtReload = watchedLabel.getText().toString();
        }
    }

    @Test
    public void aPlusPastTheStockLeavesTheRowAtTheStockAndTheCartSettles() {
        synchronized (server) {
            server.getState().getAsJsonArray("shop_items").get(1).getAsJsonObject().getAsJsonArray("skus").get(1).getAsJsonObject().addProperty("stock", 1);
        }
        ShoppingCartActivity cart = (ShoppingCartActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        ListView list = (ListView) cart.findViewById(R.id.cart_list);
        // the second row: the silver pen (k22), one in the cart, one in stock
        View row = list.getChildAt(1);
        View plus = row.findViewById(R.id.count_plus);
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        watchedLabel = (TextView) row.findViewById(R.id.label);
        EventBus.getDefault().register(this);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // the answer (code 3, stock 1) labelled the row over stock as it asked for the reload
        assertEquals(cart.getString(R.string.over_stock), labelAtReload);
        synchronized (server) {
            assertEquals(1, server.getCart().get(1).getAsJsonObject().get("quantity").getAsInt());
        }
        // reloaded, the row stands at the stock
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.count)).getText().toString());

        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.go_settlement_btn).performClick();
        settle();
        // 2 × 199.00 + 1 × 209.00: the pen at its stock settles
        assertEquals("607.00", ((OrdersEntity) Router.getCache("key_order_confirm_order_entity")).getAmount());
    }

    @Test
    public void aCartOfTwoMerchantsSettlesAsTwoOrders() {
        synchronized (server) {
            // the soap box comes from another merchant than the pens
            server.getCart().add(JsonParser.parseString("{\"id\":\"k11\",\"sku_id\":\"k11\",\"quantity\":1,\"created_at\":3}"));
        }
        ShoppingCartActivity cart = (ShoppingCartActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ShoppingCartActivity.class));
        cart.findViewById(R.id.select_all).performClick();
        cart.findViewById(R.id.go_settlement_btn).performClick();
        settle();
        OrdersEntity order = (OrdersEntity) Router.getCache("key_order_confirm_order_entity");
        assertEquals(2, order.getOrderEntities().size());
        assertEquals(2, order.getOrderEntities().get(0).getOrderItemInfoEntities().size());
        assertEquals(1, order.getOrderEntities().get(1).getOrderItemInfoEntities().size());
        // 607.00 for the pens, 128.00 for the soap, both past free postage
        assertEquals("735.00", order.getAmount());
    }
}
