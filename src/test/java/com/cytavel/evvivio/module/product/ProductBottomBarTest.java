/*
 * Tests the product page's bottom bar (buy, favourite heart, share) against a StubServer. setUp
 * points the client at a fresh server and zeroes ClickGuard's static last-tap time, so that taps
 * in one test are not blocked by taps in another. openProduct sets the shared controller and
 * activity, which tap then uses to click a view by id and settle. listed reads a favourite list's
 * item ids straight from server state, so the assertions check what the server stored rather than
 * what the screen shows. The tests cover buying through the in-app browser, the heart in direct
 * and list modes, and share reporting except for the clipboard choice. tearDown destroys the page,
 * signs out and stops the server.
 */
package com.cytavel.evvivio.module.product;

import static com.cytavel.evvivio.ProgramStart.recordRoutes;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.base.webview.activity.BrowserActivity;
import com.cytavel.evvivio.module.base.webview.view.BrowserWebView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The product page's bottom bar (buy, favourite, share) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProductBottomBarTest {

    private StubServer server;
    private ActivityController<ProductActivity> controller;
    private ProductActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // the double-tap guard remembers the last tap across tests
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        // setLong with a null target works because the field is static; it is reached by
        // reflection.
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before openProduct, and the check keeps tearDown
        // from throwing over the real failure.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private void signIn() {
        JsonObject user = server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(user, User.class));
    }

    private void openProduct(String itemId) {
        // productIntent comes from ProductTest in the same package; settle lets the page's product
        // request finish before any tap.
        controller = Robolectric.buildActivity(ProductActivity.class, ProductTest.productIntent(itemId)).setup();
        activity = controller.get();
        settle();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private List<String> listed(String listId) {
        List<String> ids = new ArrayList<>();
        // Every list whose id matches adds its items; an unknown id gives an empty result, so
        // contains on it is false.
        for (JsonElement list : server.getState().getAsJsonArray("favorite_lists")) {
            if (list.getAsJsonObject().get("id").getAsString().equals(listId)) {
                for (JsonElement item : list.getAsJsonObject().getAsJsonArray("items")) {
                    ids.add(item.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    @Test
    public void buyOpensThePurchasePageInTheBrowserWhichHandsTheItemToTheTradeStandIn() {
        // A package with this name is registered as installed before the page opens; the button
        // label asserted next is the one the page shows with it present.
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(taobao);
        // recordRoutes returns a list that routed links are added to, so its last entry is the
        // link the buy tap produced.
        final List<Uri> routed = recordRoutes();
        openProduct("i2");

        assertEquals("去淘宝购买", ((android.widget.TextView) activity.findViewById(R.id.action_market)).getText().toString());
        tap(R.id.action_market);

        // The routed link carries the item id both in its path and as the m_gift_pid parameter.
        assertEquals(Uri.parse("http://item.taobao.example/i2?m_gift_pid=i2"), routed.get(routed.size() - 1));

        // the link opens in the in-app browser; the page's load of the item link goes to its client (the
        // WebView runs no page: the test hands it the link), which gives a Taobao item to the trade stand-in
        ActivityController<BrowserActivity> browser =
                Robolectric.buildActivity(BrowserActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        settle();
        BrowserWebView web = (BrowserWebView) browser.get().findViewById(R.id.web);
        assertEquals("http://item.taobao.example/i2?m_gift_pid=i2", shadowOf(web).getLastLoadedUrl());
        // A true result means the client handled the link itself instead of letting the WebView
        // load it.
        assertTrue(web.getBrowserWebViewClient().shouldOverrideUrlLoading(web, "http://item.taobao.example/i2?m_gift_pid=i2"));
        settle();
        boolean shown = false;
        // The handoff is seen only through the log: any message under this tag ending with the
        // detail-page text and the item id counts.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AlibcTrade")) {
            shown |= log.msg.endsWith("AlibcDetailPage i2");
        }
        assertTrue(shown);
        assertTrue(browser.get().isFinishing());
        // The browser is not stored in controller, so it is destroyed here rather than in
        // tearDown.
        browser.pause().stop().destroy();
    }

    @Test
    public void heartLikesTheProductIntoTheDefaultListAndTheSecondTapTakesItOut() {
        signIn();
        openProduct("i2");

        // Each tap settles first, so the toast, the selected state and the server list all reflect
        // the finished request; f1 is the default list.
        tap(R.id.button_fav);
        assertEquals("已喜欢", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.button_fav).isSelected());
        assertTrue(listed("f1").contains("i2"));

        tap(R.id.button_fav);
        assertEquals("已取消喜欢", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.button_fav).isSelected());
        assertFalse(listed("f1").contains("i2"));
    }

    @Test
    public void inListModeTheHeartPicksAListAndWithoutUserNothingIsAdded() {
        // favorite_mode 0 in the local_config preferences puts the heart in list mode; commit
        // writes before the page opens and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_config", Context.MODE_PRIVATE)
                .edit().putInt("favorite_mode", 0).commit();
        openProduct("i2");
        tap(R.id.button_fav);
        // With no user signed in, the tap shows no dialog and the server list stays without the
        // item.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(listed("f1").contains("i2"));

        signIn();
        tap(R.id.button_fav);
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView lists = (ListView) popup.findViewById(R.id.list);
        // The signed-in user has one favourite list on the server, so the popup offers one row.
        assertEquals(1, lists.getAdapter().getCount());
        // performItemClick with a view from the adapter fires the list's item listener for row 0,
        // which picks list f1.
        lists.performItemClick(lists.getAdapter().getView(0, null, lists), 0, 0);
        settle();

        assertEquals("已添加到清单", ShadowToast.getTextOfLatestToast());
        // Picking a list closes the popup, and the heart ends selected as it does in direct mode.
        assertFalse(popup.isShowing());
        assertTrue(listed("f1").contains("i2"));
        assertTrue(activity.findViewById(R.id.button_fav).isSelected());
    }

    @Test
    public void shareReportsToTheServerExceptForTheClipboard() {
        openProduct("i2");

        tap(R.id.button_share);
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // Share item 0 reports the share: the second server item, i2, goes to a shares_count of 1.
        shadowOf(panel).clickOnItem(0);
        settle();
        assertEquals(1, server.getState().getAsJsonArray("items").get(1).getAsJsonObject().get("shares_count").getAsInt());
        assertEquals("shared 1", ShadowToast.getTextOfLatestToast());

        tap(R.id.button_share);
        // Share item 5 copies the link; shares_count staying at 1 shows this choice reports
        // nothing to the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the plain item link, without the m_gift_pid parameter the buy route
        // adds.
        assertEquals("http://item.taobao.example/i2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(1, server.getState().getAsJsonArray("items").get(1).getAsJsonObject().get("shares_count").getAsInt());
    }
}
