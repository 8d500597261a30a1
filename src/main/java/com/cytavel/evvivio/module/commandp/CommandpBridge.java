/*
 * Each editor action becomes a call of one of the page's functions through
 * CommandpWebViewClient.call, with the argument text already written as JavaScript: strings are
 * wrapped by JSONObject.quote, and numbers are joined with ", ". After the page reports a saved
 * work, submitWork sends it to the server and answers through CommandpBridgeCallback. addToCart
 * chains two requests, the cart and then the order, and returns nothing. Every outcome is posted
 * on the default EventBus, so the one listener for message 52 has to tell an OrdersEntity payload
 * from the plain string.
 */
package com.cytavel.evvivio.module.commandp;

import android.app.Activity;
import android.webkit.WebView;

import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.specs.client.SpecsClient;
import com.cytavel.evvivio.specs.client.SpecsInfo;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The print editor's commands to its page (each a function of the page), and what becomes of a
 * saved work: it is submitted to the server for the sku, put into the cart and checked as an
 * order, which goes to the preview page as EventMessage 52 ("failed" when it can't be had).
 */
public class CommandpBridge {

    /**
     * Answer to submitWork: onSuccess when a result reaches the subscriber, onFailure when the
     * request fails.
     */
    public interface CommandpBridgeCallback {
        void onSuccess();

        void onFailure();
    }

    public static void initEditor(CommandpWebViewClient client, WebView webView) {
        client.call(webView, "initEditor", "");
    }

    public static void applyText(CommandpWebViewClient client, WebView webView, String text) {
        // JSONObject.quote adds the surrounding double quotes and escapes quotes, backslashes and
        // control characters, so text such as He said "hi" reaches the page as one string
        // argument.
        client.call(webView, "applyText", JSONObject.quote(text));
    }

    public static void updateText(CommandpWebViewClient client, WebView webView, String text) {
        client.call(webView, "updateText", JSONObject.quote(text));
    }

    public static void clearLayer(CommandpWebViewClient client, WebView webView) {
        client.call(webView, "clearLayer", "");
    }

    public static void loadImage(CommandpWebViewClient client, WebView webView, String image) {
        client.call(webView, "loadImage", JSONObject.quote(image));
    }

    public static void rotate(CommandpWebViewClient client, WebView webView, int direction, int quality) {
        // Both numbers go in unquoted, so rotate(client, view, 1, 80) makes the page run rotate(1,
        // 80).
        client.call(webView, "rotate", direction + ", " + quality);
    }

    public static void move(CommandpWebViewClient client, WebView webView, String direction, int distance) {
        // direction is not quoted, unlike the text in applyText, so the caller's string must
        // already be a JavaScript literal or expression; with distance 10 the arguments read
        // direction followed by ", 10".
        client.call(webView, "move", direction + ", " + distance);
    }

    public static void scale(CommandpWebViewClient client, WebView webView, double scale) {
        // String.valueOf writes the double in Java's form, such as 1.5 or 0.75, which JavaScript
        // reads as the same number.
        client.call(webView, "scale", String.valueOf(scale));
    }

    public static void checkLayerQuality(CommandpWebViewClient client, WebView webView) {
        client.call(webView, "checkLayerQuality", "");
    }

    public static void requestPreview(CommandpWebViewClient client, WebView webView) {
        client.call(webView, "requestPreview", "");
    }

    public static void loadPreviewImages(CommandpWebViewClient client, WebView webView) {
        client.call(webView, "loadPreviewImages", "");
    }

    public static void saveLayer(CommandpWebViewClient client, WebView webView) {
        client.call(webView, "saveLayer", "");
    }

    /**
     * Tells the server that the work saved at cb_url is the one printed on the sku.
     */
    public static void submitWork(Activity activity, String skuId, String cb_url, String remark, final CommandpBridgeCallback callback) {
        // The result's content is not read, so any answer that reaches onNext counts as success.
        ApiService.getShopApi(activity).submitPuyinWork(skuId, cb_url, remark).subscribe(new RxSubscriber<BaseResult<Object>>() {
            @Override
            public void onNext(BaseResult<Object> result) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                callback.onFailure();
            }
        });
    }

    /**
     * The order is created only after the cart accepts the sku, and it uses the same sku and
     * quantity; both failure paths post the same "failed" message, so the listener cannot tell
     * which step failed.
     */
    public static void addToCart(final Activity activity, final SpecsInfo specsInfo, final SKU sku, final int quantity) {
        CartLoader.addToCart(activity, sku, quantity, new CartLoader.FlashBuyCallback() {
            @Override
            public void onSuccess() {
                SpecsClient.createOrder(activity, specsInfo, sku, quantity, new SpecsClient.OrderCallback() {
                    @Override
                    public void onSuccess(OrdersEntity ordersEntity) {
                        EventBus.getDefault().post(new EventMessage(52, ordersEntity));
                    }

                    @Override
                    public void onFailure(int httpCode, AssertApiObject apiObject) {
                        EventBus.getDefault().post(new EventMessage(52, "failed"));
                    }
                });
            }

            @Override
            public void onFailure() {
                EventBus.getDefault().post(new EventMessage(52, "failed"));
            }
        });
    }
}
