/*
 * Checks the credit mall and the coupon list screen, whose rows come from the local StubServer's
 * state. Two recursive helpers walk a view tree depth-first. collect gathers every non-empty
 * TextView text, which the assertions search and print on failure, and find returns the first view
 * of a given class. The exchange test confirms a coupon's dialog and then reads the user's
 * remaining credit and the new credit record back from the server state.
 */
package com.cytavel.evvivio.module.biz.creditmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.biz.creditmall.activity.CreditMallActivity;
import com.cytavel.evvivio.module.biz.creditmall.activity.CreditSkuOrCouponActivity;
import com.cytavel.evvivio.module.biz.creditmall.view.CreditCouponView;
import com.cytavel.evvivio.module.biz.creditmall.view.CreditSkuView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The credit mall shows the server's gifts and coupons; a coupon is exchanged for credits. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CreditMallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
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
        ApiService.resetClient();
    }

    private static void collect(View view, List<String> out) {
        // Empty texts are skipped, so labels that are not yet filled never enter the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Pre-order search: a matching view is returned before its children are looked at, and null
     * comes back only when no view in the tree matches.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theMallShowsTheServersItemsAndACouponIsExchangedForCredits() {
        synchronized (server) {
            // The exchange is made for session user u1; the credits checked later are those of the
            // first entry in users.
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        }
        // the user tab's link (Router.pageLocal) ends at the blanked router: the screen opens by its intent
        CreditMallActivity mall = Robolectric.buildActivity(CreditMallActivity.class, new Intent(app, CreditMallActivity.class)).setup().get();
        ProgramStart.settle();
        View list = mall.findViewById(R.id.credit_mall_list);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        // Passing texts.toString() as the message prints every collected text when the assertion
        // fails.
        assertTrue(texts.toString(), texts.contains("积分可兑换礼物与礼券"));
        // a gift card shows its shop item's short description
        String giftTitle = null;
        // The gift's text is taken from shop item s3's short_description, so the assertion follows
        // the stub data instead of a fixed string.
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("shop_items")) {
                if ("s3".equals(e.getAsJsonObject().get("id").getAsString())) {
                    giftTitle = e.getAsJsonObject().get("short_description").getAsString();
                }
            }
        }
        assertTrue(texts.toString(), texts.contains(giftTitle));
        // each gift shows its credits
        assertTrue(((TextView) find(list, CreditSkuView.class).findViewById(R.id.product_credit)).getText().toString().contains("500"));
        assertTrue(texts.toString(), texts.contains("满 100 减 20"));

        CreditCouponView coupon = find(list, CreditCouponView.class);
        assertNotNull(coupon);
        assertTrue(((TextView) coupon.findViewById(R.id.credit)).getText().toString().contains("100"));
        coupon.findViewById(R.id.credit_coupon_exchange).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation message names the same 100-credit price shown on the coupon's card.
        assertEquals("确定使用 100 积分兑换吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStart.settle();

        synchronized (server) {
            // 20 left after a 100-credit exchange means the user held 120 before: 120 − 100 = 20.
            assertEquals(20, server.getState().getAsJsonArray("users").get(0).getAsJsonObject().get("credit").getAsInt());
            boolean recorded = false;
            for (JsonElement e : server.getState().getAsJsonObject("credit").getAsJsonArray("records")) {
                // a spend of the gift's cost, named by the gift
                recorded |= "exchange".equals(e.getAsJsonObject().get("kind").getAsString())
                        && "满 100 减 20".equals(e.getAsJsonObject().get("title").getAsString()) && e.getAsJsonObject().get("credit").getAsInt() == -100;
            }
            assertTrue(recorded);
        }
    }

    @Test
    public void theCouponListShowsTheServersCoupons() {
        // the screen's link (a page link with the skip type) ends at the blanked router: it opens by its intent
        Intent intent = new Intent(app, CreditSkuOrCouponActivity.class)
                .setData(Uri.parse("lwsal:///page?type=" + CreditSkuOrCouponActivity.class.getName() + "&key_credit_mall_skip_type=1"));
        // ProgramStart.launch returns the started activity, which is cast here to the screen named
        // by the intent.
        CreditSkuOrCouponActivity screen = (CreditSkuOrCouponActivity) ProgramStart.launch(intent);
        View list = screen.findViewById(R.id.credit_sku_or_coupon_list);
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        assertTrue(texts.toString(), texts.contains("满 100 减 20"));
        assertNotNull(find(list, CreditCouponView.class));
    }
}
