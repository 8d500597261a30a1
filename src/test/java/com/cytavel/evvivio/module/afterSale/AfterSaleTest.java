/*
 * Drives the after-sale flow against a local stub HTTP server. A shipped order is seeded into the
 * server's JSON state, and the apply form is launched by an intent whose query carries the order
 * number, SKU and quantity. The review screen is then launched with the id of the request the
 * server stored. Each test starts a fresh server, points the evvivio.server system property at its
 * address and only then resets the API client. tearDown stops the server and clears the property.
 */
package com.cytavel.evvivio.module.afterSale;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.address.AddressTest;
import com.cytavel.evvivio.module.afterSale.activity.ApplyAfterSaleActivity;
import com.cytavel.evvivio.module.afterSale.activity.ReviewAfterSaleActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An after-sale request for an item of a paid order is sent, then reviewed. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {

    private StubServer server;

    @Before
    public void setUp() {
        // The server's real address is read back through baseUrl() rather than built from the
        // argument.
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

    /**
     * Option n is child 2n of the group, so option 2 is child 4.
     */
    private static void choose(ApplyAfterSaleActivity form, int group, int index) {
        // the options come as radio buttons with a divider between each two
        ((ViewGroup) form.findViewById(group)).getChildAt(index * 2).performClick();
    }

    @Test
    public void requestIsSentOnceCompleteAndReviewed() {
        // Seconds since the epoch, used as the seeded order's created_at.
        long now = System.currentTimeMillis() / 1000;
        // The seeded order is added while holding the server object's lock. It has state 3 and one
        // item of 2 units at 128.00, for a total of 256.00.
        synchronized (server) {
            server.getState().getAsJsonArray("orders").add(JsonParser.parseString("{\"order_no\":\"5001\",\"user_id\":\"u1\",\"type\":1,\"state\":3,"
                    + "\"state_cn\":\"已发货\",\"created_at\":" + now + ",\"total\":\"256.00\",\"coupon_ids\":[],\"order_items\":[{\"order_no\":\"5001\","
                    + "\"sku_id\":\"k11\",\"item_id\":\"s1\",\"title\":\"手工皂礼盒\",\"unit_price\":\"128.00\",\"quantity\":2}]}"));
        }
        // the order's link (Router.applyAfterSale) goes through the router: the form opens by its intent with the link's query
        ApplyAfterSaleActivity form = (ApplyAfterSaleActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ApplyAfterSaleActivity.class)
                .setData(Uri.parse("lwsal:///page?key_apply_after_sale_order_no=5001&key_apply_after_sale_sku_id=k11&key_apply_after_sale_quantity=2")));
        TextView refund = (TextView) form.findViewById(R.id.after_sale_refund);
        // The refund shown is the unit price times the linked quantity: 128.00 × 2 = 256.00.
        assertEquals("退款金额：¥256.00", refund.getText().toString());

        // Only a type is chosen here. The submit tap that follows must be refused because no
        // reason is set.
        choose(form, R.id.after_sale_types, 0);
        form.findViewById(R.id.action_bar_right_title).performClick();
        settle();
        JsonArray sent = server.getState().getAsJsonArray("after_sales");
        // This same JsonArray instance is checked again after the second submit, so the test
        // relies on the server appending to it rather than replacing it.
        assertEquals("no reason chosen yet: nothing is sent", 0, sent.size());

        // Reason option 2 is child 4 of its group. It is the option that must read back as 不想要了
        // below.
        choose(form, R.id.after_sale_reasons, 2);
        // Lowers the quantity from 2 to 1, so the refund falls to 128.00 × 1.
        form.findViewById(R.id.count_less).performClick();
        settle();
        assertEquals("退款金额：¥128.00", refund.getText().toString());
        form.findViewById(R.id.action_bar_right_title).performClick();
        settle();
        assertEquals(1, sent.size());
        JsonObject request = sent.get(0).getAsJsonObject();
        assertEquals("退货退款", request.get("type_cn").getAsString());
        assertEquals("不想要了", request.get("reason_cn").getAsString());
        // The stored request carries the lowered quantity, not the 2 from the link.
        assertEquals(1, request.get("quantity").getAsInt());

        // its link to the review (Router.reviewAfterSale) goes through the router too
        ReviewAfterSaleActivity review = (ReviewAfterSaleActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ReviewAfterSaleActivity.class)
                .setData(Uri.parse("lwsal:///page?key_review_after_sale_id=" + request.get("id").getAsString())));
        // In the type row, child 1 holds the value, after its label.
        ViewGroup type = (ViewGroup) review.findViewById(R.id.after_sale_type);
        assertEquals("退货退款", ((TextView) type.getChildAt(1)).getText().toString());
        ViewGroup flow = (ViewGroup) review.findViewById(R.id.after_sale_flow);
        // A request that has just been submitted shows a single flow entry.
        assertEquals(1, flow.getChildCount());
    }
}
