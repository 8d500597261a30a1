package com.cytavel.evvivio.module.commandp;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.commandp.activity.CommandpPreviewActivity;
import com.cytavel.evvivio.module.commandp.activity.CommandpWebActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.activity.ProductDetailActivity;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.bean.shop.SKU;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The print editor, opened from a printable item's sku picker, saves a work that goes into the cart and on to the order. */
@RunWith(RobolectricTestRunner.class)
public class CommandpEditorTest {

    private StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            LocalConfig.getInstance(RuntimeEnvironment.getApplication())
                    .setUser(new Gson().fromJson(server.getUser(), User.class));
            // the pen on sale as a printed item: its silver sku names the editor's product and template
            for (JsonElement e : server.getState().getAsJsonArray("shop_items")) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("id").getAsString().equals("s2")) {
                    item.addProperty("status", 0);
                    item.addProperty("is_puyin", true);
                    JsonObject silver = item.getAsJsonArray("skus").get(1).getAsJsonObject();
                    silver.addProperty("puyin_product_key", "PEN-K22");
                    silver.addProperty("puyin_template_id", 7);
                }
            }
        }
    }

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    private static String png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private WebView web;
    private CommandpWebViewClient client;
    private String front;

    /** The editor as a printed item's page links to it, a front and a back made by the page, and their preview. */
    private CommandpPreviewActivity previewOfAWork() {
        // the item page's buy button opens the sku picker as a printed item; confirming a spec links to the editor
        ProductDetailActivity page = (ProductDetailActivity) launch(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .setData(Uri.parse("cytavel://shop_item?item_id=s2")));
        page.findViewById(R.id.purchase_button).performClick();
        settle();
        ViewGroup options = (ViewGroup) ((ViewGroup) page.findViewById(R.id.sku_property_wrapper1)).getChildAt(1);
        options.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.confirm_btn).performClick();
        settle();

        // that link ends at the router: the editor opens by its intent, with the sku and specs the picker cached
        Uri link = Router.onPageLocal(page, CommandpWebActivity.class.getName())
                .appendQuery(Router.KEY_COMMANDP_PRODUCT_QUANTITY, "1")
                .appendQuery(Router.KEY_COMMANDP_PRODUCT_WORKNAME, "刻字钢笔")
                .appendQuery(Router.KEY_COMMANDP_PRODUCT_STYLE, "已选 \"银色\"").build();
        CommandpWebActivity editor = open(CommandpWebActivity.class, new Intent(page, CommandpWebActivity.class).setData(link));
        web = (WebView) ((ViewGroup) editor.findViewById(R.id.web_view_container)).getChildAt(0);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.startsWith("https://www.giftstore.example/puyin?model=PEN-K22&workname="));
        assertTrue(pageUrl, pageUrl.endsWith("&version=2&id=7"));

        // the page as it would call the app: its links through the client, its callbacks through jsCallback
        client = (CommandpWebViewClient) shadowOf(web).getWebViewClient();
        CommandpWebActivity.JsCallbackBridge jsCallback = (CommandpWebActivity.JsCallbackBridge) shadowOf(web).getJavascriptInterface("jsCallback");
        assertTrue(client.shouldOverrideUrlLoading(web, "cytavel://initEditorFinished?code=0&message=ok&showExampleEdit=1&showSelectPhoto=1"));
        assertEquals("javascript:initEditor();", shadowOf(web).getLastLoadedUrl());
        assertTrue(editor.findViewById(R.id.preview_btn).isEnabled());

        editor.findViewById(R.id.preview_btn).performClick();
        assertEquals("javascript:requestPreview();", shadowOf(web).getLastLoadedUrl());
        front = png();
        jsCallback.getCodePreview(front + "," + png());
        settle();

        // the preview link ends at the router too: the preview opens by its intent with what the editor cached
        CommandpPreviewActivity preview = open(CommandpPreviewActivity.class, new Intent(editor, CommandpPreviewActivity.class));
        assertEquals("银色", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        assertEquals("刻字钢笔  (x1)", ((TextView) preview.findViewById(R.id.shot_description)).getText().toString());
        assertEquals("209", ((TextView) preview.findViewById(R.id.price)).getText().toString());
        return preview;
    }

    @Test
    public void aSavedWorkGoesIntoTheCartAndOnToTheOrder() throws Exception {
        CommandpPreviewActivity preview = previewOfAWork();
        // confirming asks the page to save the layer; the page answers with the saved work's address. The
        // page's 20 s upload countdown runs on animation frames: they follow the clock the test advances
        ShadowChoreographer.setPaused(true);
        preview.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("javascript:saveLayer();", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "cytavel://saveWorkFinished?code=0&message=success&cb_url="
                + Uri.encode("https://works.giftstore.example/w/88"));

        OrdersEntity order = awaitConfirmOrder();
        synchronized (server) {
            JsonObject work = server.getState().getAsJsonArray("puyin_works").get(0).getAsJsonObject();
            assertEquals("k22", work.get("sku_id").getAsString());
            assertEquals("u1", work.get("user_id").getAsString());
            assertEquals("https://works.giftstore.example/w/88", work.get("cb_url").getAsString());
            JsonObject line = server.getCart().get(0).getAsJsonObject();
            assertEquals("k22", line.get("sku_id").getAsString());
            assertEquals(1, line.get("quantity").getAsInt());
        }
        // the order the confirm page gets carries the work's front picture on its sku
        SKU sku = order.getOrderEntities().get(0).getOrderItemInfoEntities().get(0).getSku();
        assertEquals("k22", sku.getId());
        assertEquals(front, sku.getPuyin_base64_image());
        assertEquals("209.00", order.getAmount());
        assertEquals(false, Router.getCache("key_order_confirm_clear_cart"));
    }

    @Test
    public void aSaveThePageReportsAsFailedIsNotSubmitted() {
        CommandpPreviewActivity preview = previewOfAWork();
        ShadowChoreographer.setPaused(true);
        preview.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(preview.uploadProgress.isShowing());
        // a save without the work's address counts as failed: nothing goes to the server, the preview says so
        client.shouldOverrideUrlLoading(web, "cytavel://saveWorkFinished?code=0&message=success&cb_url=");
        settle();
        assertEquals("保存作品失败...", ShadowToast.getTextOfLatestToast());
        assertEquals(false, preview.uploadProgress.isShowing());
        assertEquals("上传失败", ((TextView) preview.uploadProgress.findViewById(R.id.upload_message)).getText().toString());
        synchronized (server) {
            assertEquals(null, server.getState().get("puyin_works"));
            assertEquals(0, server.getCart().size());
        }
    }

    @Test
    public void aConfirmAfterTheCountdownRanOutStillOpensTheOrder() throws Exception {
        CommandpPreviewActivity preview = previewOfAWork();
        Router.getCache("key_order_confirm_order_entity");
        ShadowChoreographer.setPaused(true);
        preview.findViewById(R.id.confirm_btn).performClick();
        // the page never answers this save and the 20 s countdown runs out; the user closes it and confirms again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        preview.onBackPressed();
        preview.findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        client.shouldOverrideUrlLoading(web, "cytavel://saveWorkFinished?code=0&message=success&cb_url="
                + Uri.encode("https://works.giftstore.example/w/88"));

        assertTrue("the confirm page opens with the order", awaitConfirmOrder() != null);
    }

    /** Waits for the confirm page's order, which the app caches once the work is in the cart. */
    private static OrdersEntity awaitConfirmOrder() throws InterruptedException {
        OrdersEntity order = null;
        for (int i = 0; i < 1000 && order == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            order = (OrdersEntity) Router.getCache("key_order_confirm_order_entity");
        }
        return order;
    }
}
