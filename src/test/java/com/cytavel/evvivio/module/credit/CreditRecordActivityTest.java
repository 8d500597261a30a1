/*
 * Tests the credit records screen and the two record detail screens against a new StubServer.
 * setUp gives the first user entry 600 credit on both the server and LocalConfig, then posts a
 * sign-in and a gift exchange straight to the server over HTTP, so each test starts with those two
 * records. Tests read the lists through each PtrLayout adapter's data count and through find, and
 * check results in the server's credit_records and users arrays under the server lock. Some tests
 * then switch to a second user, u2, to check that the first user's records stay hidden.
 */
package com.cytavel.evvivio.module.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.credit.view.BonusRecordLayout;
import com.cytavel.evvivio.module.credit.view.ExchangeRecordLayout;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The credit records list the bonus and the exchanges; a shipped gift is confirmed as received; a record's detail. */
@RunWith(RobolectricTestRunner.class)
public class CreditRecordActivityTest {

    /**
     * The application is fetched once per test instance and used by setUp, tearDown and every
     * launch.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            // The first user entry gets 600 credit, and that same entry, parsed by Gson, becomes
            // the app's local user, so the app and the server agree on the balance.
            server.getState().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("credit", 600);
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        }
        // today's sign-in, then a gift sent to the user's address
        post("v2/credit/signin", "");
        // The exchange sends address_id ad1 as its form body. Later tests treat this exchange as a
        // spend of 500 credit.
        post("v2/credit/gifts/cg1/exchange", "address_id=ad1");
    }

    @After
    public void tearDown() {
        LocalConfig.getInstance(app).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    @Test
    public void recordsListBonusAndExchangesAndAShippedGiftIsConfirmed() {
        // the credit pages' link (credit_records) ends at the blanked router: the screen opens by its intent
        Activity screen = ProgramStart.launch(new Intent(app, CreditRecordActivity.class));
        BonusRecordLayout bonusLayout = (BonusRecordLayout) screen.findViewById(R.id.bonus_record_layout);
        // getDataCount counts the adapter's data items, so a positive count means at least one
        // bonus record is listed.
        assertTrue(count(bonusLayout) > 0);
        List<View> bonus = find(bonusLayout, R.id.record_title);
        // The first visible title is today's sign-in, which setUp posted.
        assertTrue(((TextView) bonus.get(0)).getText().toString().startsWith("签到"));

        // The middle tab switches to the exchange list, and the asserts below check that the bonus
        // list has been hidden.
        screen.findViewById(R.id.widget_switch_tab_middle).performClick();
        ProgramStart.settle();
        ExchangeRecordLayout exchanges = (ExchangeRecordLayout) screen.findViewById(R.id.exchange_record_layout);
        int listed = count(exchanges);
        assertTrue(listed > 0);
        assertEquals(View.VISIBLE, exchanges.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bonus_record_layout).getVisibility());
        // The exchange posted in setUp shows as shipped, which is what makes its confirm button
        // usable.
        assertEquals("已发货", ((TextView) find(exchanges, R.id.product_status).get(0)).getText().toString());

        find(exchanges, R.id.product_status_button_o).get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStart.settle();
        synchronized (server) {
            int received = 0;
            for (JsonElement e : server.getState().getAsJsonArray("credit_records")) {
                JsonObject record = e.getAsJsonObject();
                // Counts exchange records whose status is 2, the value this test expects after
                // confirming. Exactly one such record means the confirmation reached the server.
                if ("exchange".equals(record.get("kind").getAsString()) && record.get("status").getAsInt() == 2) {
                    received++;
                }
            }
            assertEquals(1, received);
            // Worked example: 600 starting credit plus the sign-in gain minus the 500 exchange
            // cost; with a gain of 5 that is 105. Confirming receipt leaves the balance unchanged.
            assertEquals(600 + signinGain() - 500, server.getState().getAsJsonArray("users").get(0).getAsJsonObject().get("credit").getAsInt());
        }
        // the received record leaves the list
        assertEquals(listed - 1, count(exchanges));
    }

    @Test
    public void anExchangeShowsAsASpendNamedByItsGift() {
        Activity screen = ProgramStart.launch(new Intent(app, CreditRecordActivity.class));
        BonusRecordLayout bonusLayout = (BonusRecordLayout) screen.findViewById(R.id.bonus_record_layout);
        List<View> titles = find(bonusLayout, R.id.record_title);
        List<View> credits = find(bonusLayout, R.id.record_credit);
        // The loop keeps the last index whose title matches, or -1 if none does. Titles and
        // credits are paired by index, which holds as long as each row shows both views.
        int row = -1;
        for (int i = 0; i < titles.size(); i++) {
            row = "星空投影灯".equals(((TextView) titles.get(i)).getText().toString()) ? i : row;
        }
        assertTrue(row >= 0);
        // The spend shows as a negative credit figure, minus the exchange's 500.
        assertEquals("-500", ((TextView) credits.get(row)).getText().toString());
    }

    @Test
    public void anotherUserSeesNoneOfTheFirstUsersRecords() {
        // u2 starts with zero credit. Both the server session and the local user switch to u2, so
        // no u1 identity remains.
        JsonObject other = JsonParser.parseString("{\"id\":\"u2\",\"nickname\":\"阿乐\",\"credit\":0,\"gvip_level\":0}").getAsJsonObject();
        synchronized (server) {
            server.getState().getAsJsonArray("users").add(other);
            server.getState().getAsJsonObject("session").addProperty("user_id", "u2");
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(other, User.class));
        }
        Activity screen = ProgramStart.launch(new Intent(app, CreditRecordActivity.class));
        // Both lists must hold zero data items for u2.
        assertEquals(0, count((BonusRecordLayout) screen.findViewById(R.id.bonus_record_layout)));
        screen.findViewById(R.id.widget_switch_tab_middle).performClick();
        ProgramStart.settle();
        assertEquals(0, count((ExchangeRecordLayout) screen.findViewById(R.id.exchange_record_layout)));
    }

    /** The id of the user's first record of this kind (and prize type, for scratches). */
    private String recordId(String kind) {
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("credit_records")) {
                JsonObject record = e.getAsJsonObject();
                // Accepts a record that has no type field as well as one whose type is 0, so
                // exchange records and type-0 scratch records are both found. The first match in
                // array order is returned.
                if (kind.equals(record.get("kind").getAsString()) && (!record.has("type") || record.get("type").getAsInt() == 0)) {
                    return record.get("id").getAsString();
                }
            }
        }
        throw new AssertionError("no " + kind + " record");
    }

    /** A record's detail screen, as the record row's link opens it (its id under the screen's blanked query key). */
    private Activity openDetail(Class<? extends Activity> screen, String id) {
        return ProgramStart.launch(new Intent(app, screen).setData(Uri.parse("lwsal:///page?=" + id)));
    }

    @Test
    public void aWonGiftsDetailShowsItsPriceQuantityAndCost() throws Exception {
        // the prize table's fourth draw is the gift (s3)
        for (int i = 0; i < 4; i++) {
            post("v2/credit/lottery", "");
        }
        String price;
        synchronized (server) {
            // The price is read as a string from the third shop item and formatted with rmb_format
            // to build the text the detail screen must show.
            price = server.getState().getAsJsonArray("shop_items").get(2).getAsJsonObject().get("price").getAsString();
        }
        Activity detail = openDetail(LotteryDetailActivity.class, recordId("scratch"));
        assertEquals(String.format(app.getString(R.string.rmb_format), price), ((TextView) detail.findViewById(R.id.product_origin_price)).getText().toString());
        assertEquals(String.format(app.getString(R.string.quantity_f), 1), ((TextView) detail.findViewById(R.id.product_count)).getText().toString());
        assertEquals(String.format(app.getString(R.string.credit_number_f), "9"), ((TextView) detail.findViewById(R.id.product_cost_bonus)).getText().toString());
    }

    @Test
    public void anotherUserCannotOpenTheFirstUsersRecordDetail() {
        String id = recordId("exchange");
        TextView orderNo = (TextView) openDetail(ExchangeDetailActivity.class, id).findViewById(R.id.tv_order_number);
        // For the owner, the order number is C followed by the record id.
        assertEquals("C" + id, orderNo.getText().toString());
        synchronized (server) {
            server.getState().getAsJsonArray("users").add(JsonParser.parseString("{\"id\":\"u2\",\"nickname\":\"阿乐\",\"credit\":0,\"gvip_level\":0}"));
            // Only the server session changes to u2; the app's LocalConfig user stays u1, so the
            // refusal must come from the server.
            server.getState().getAsJsonObject("session").addProperty("user_id", "u2");
        }
        orderNo = (TextView) openDetail(ExchangeDetailActivity.class, id).findViewById(R.id.tv_order_number);
        // An empty order number means the detail screen got nothing to show for u2.
        assertEquals("", orderNo.getText().toString());
    }

    private int signinGain() {
        // Returns the credit of the first signin record, or 0 if there is none. It is called while
        // the server lock is held.
        for (JsonElement e : server.getState().getAsJsonArray("credit_records")) {
            if ("signin".equals(e.getAsJsonObject().get("kind").getAsString())) {
                return e.getAsJsonObject().get("credit").getAsInt();
            }
        }
        return 0;
    }

    private static int count(PtrLayout list) {
        // Casts the RecyclerView's adapter to a raw PtrAdapter to read its data count.
        return ((PtrAdapter) list.getRecyclerView().getAdapter()).getDataCount();
    }

    private void post(String path, String body) throws Exception {
        // Sends a form-encoded POST straight to the stub server, bypassing the app, and fails the
        // test unless the reply status is 200.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written as UTF-8. The stream is closed before the response code is read, so
        // the request is complete when the status is checked.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static List<View> find(View view, int id) {
        List<View> out = new ArrayList<>();
        // A view is matched only when its own visibility is VISIBLE. The search still enters every
        // group whatever that group's visibility, so a visible view inside a hidden layout is
        // still returned.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }
}
