/*
 * Builds the data of the spec picker for a shop item and checks a direct purchase of one sku with
 * the server. fromItem loads the item's skus into the static SkuCache, and getSpecsInfo and row
 * read only that cache. So fromItem must run before a choice is evaluated, and a later item
 * replaces the skus for every caller. createOrder chains two requests, postages first and the
 * checkout check second, and reports through OrderCallback.
 */
package com.cytavel.evvivio.specs.client;

import android.app.Activity;
import android.content.Context;

import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Asserts;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.bean.shop.Postages;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shop.Specs;
import com.cytavel.evvivio.module.shop.iflashbuy.CartParams;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.specs.SkuCache;
import com.cytavel.evvivio.specs.sku.SkuResolver;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The spec tree of a shop item (first and second spec rows over its skus) and the order check
 * for buying one sku at once.
 */
public class SpecsClient {

    private static SpecsClient instance;

    /**
     * onSuccess gets the filled order entity; onFailure gets the HTTP code and, only when the
     * server sent an error body, that body parsed, otherwise null.
     */
    public interface OrderCallback {
        void onSuccess(OrdersEntity ordersEntity);

        void onFailure(int httpCode, AssertApiObject apiObject);
    }

    public static SpecsClient getInstance(Context context) {
        if (instance == null) {
            instance = new SpecsClient();
        }
        return instance;
    }

    /**
     * The spec tree of the item; its skus become the cached ones the picker chooses from.
     */
    public SpecsInfo fromItem(ItemInfo item) {
        // Replaces the cached skus (null becomes an empty list) and makes the first one current,
        // before getSpecsInfo reads them.
        SkuCache.setSkus(item.getSkus());
        SpecsInfo info = getSpecsInfo(null, null);
        info.setCode(item.getTitle());
        info.setTitle(item.getTitle());
        info.setCoverImageUrl(item.getCoverImageUrl());
        info.setLabel(item.getCoverImageUrl());
        Map<String, String> attributes = new HashMap<>();
        // Maps each first-row property to a sku cover image; when several skus share a property
        // the last one wins, and skus without specs are skipped.
        for (SKU sku : SkuCache.getSkus()) {
            if (!sku.getSpecs().isEmpty()) {
                attributes.put(sku.getSpecs().get(0).getProperty(), sku.getCover_image_url());
            }
        }
        info.setAttributes(attributes);
        return info;
    }

    /**
     * For a choice (null = none in that row): all options of both rows, the options of each row
     * still in stock with the other row's choice, the stock of the choice, and the chosen sku's
     * image and price.
     */
    public SpecsInfo getSpecsInfo(Specs first, Specs second) {
        SpecsInfo info = new SpecsInfo();
        // Primary and tertiary rows list every option regardless of stock; secondary and
        // quaternary list only options in stock with the other row's choice.
        info.setPrimarySpecs(row(0, null, null, false));
        info.setTertiarySpecs(row(1, null, null, false));
        info.setSecondarySpecs(row(0, null, second, true));
        info.setQuaternarySpecs(row(1, first, null, true));
        // Example with skus red/M stock 2 price 10, red/L stock 0 price 12, blue/M stock 3 price
        // 9, and first = red, second = null: quantity is 2 and the lowest price is 10. Secondary
        // holds red and blue, and quaternary holds only M. findSku returns null because two-row
        // skus need both choices, so the description becomes ¥10.
        int quantity = 0;
        String price = null;
        for (SKU sku : SkuCache.getSkus()) {
            if (SkuResolver.matches(sku, first, second)) {
                quantity += sku.getStock();
                if (price == null || Float.valueOf(sku.getPrice()) < Float.valueOf(price)) {
                    price = sku.getPrice();
                }
            }
        }
        info.setQuantity(quantity);
        // Once the choice names exactly one sku, its image and its own price replace the lowest
        // price; findSku also makes it the current sku in the cache.
        SKU sku = SkuResolver.findSku(first, second);
        if (sku != null) {
            info.setLabel(sku.getCover_image_url());
            price = sku.getPrice();
        }
        if (price != null) {
            info.setDescription("¥" + price);
        }
        return info;
    }

    private List<Specs> row(int index, Specs first, Specs second, boolean inStockOnly) {
        List<Specs> list = new ArrayList<>();
        for (SKU sku : SkuCache.getSkus()) {
            // Options keep the order in which skus first carry them, duplicates are dropped
            // through Specs.equals, and skus with fewer spec rows than index are skipped.
            if (sku.getSpecs().size() > index && !list.contains(sku.getSpecs().get(index))
                    && (!inStockOnly || (sku.getStock() > 0 && SkuResolver.matches(sku, first, second)))) {
                list.add(sku.getSpecs().get(index));
            }
        }
        return list;
    }

    /**
     * Checks an order of count of the sku with the server (postage, prices, limits) and hands
     * back the order entity for the confirm page.
     */
    public static void createOrder(final Activity activity, final SpecsInfo info, final SKU sku, int count, final OrderCallback callback) {
        // The items JSON is a one-element array holding sku_id and quantity, sent both to the
        // postage request and to the checkout check.
        JsonObject line = new JsonObject();
        line.addProperty("sku_id", sku.getId());
        line.addProperty("quantity", count);
        JsonArray items = new JsonArray();
        items.add(line);
        final String itemsJson = items.toString();
        final String ordersJson = CartParams.buildOrdersJson(new String[][]{{sku.getId()}});
        // The checkout check only starts after postages arrive, because it carries them as JSON; a
        // postage failure ends the chain with callback.onFailure and no error body.
        ApiService.getShopApi(activity).getPostages(itemsJson).subscribe(new RxSubscriber<BaseResult<Postages>>() {
            @Override
            public void onNext(final BaseResult<Postages> postages) {
                ApiService.getShopApi(activity).checkoutsAsserts("", "", "", "", itemsJson, ordersJson, "1",
                        CartParams.postagesToJson(postages.getData()), "")
                        .subscribe(new RxSubscriber<AssertApiObject<Asserts>>() {
                            @Override
                            public void onNext(AssertApiObject<Asserts> asserts) {
                                OrdersEntity ordersEntity = new OrdersEntity();
                                ordersEntity.applyAssertsWithSku(asserts.getData(), info, sku, postages.getData());
                                callback.onSuccess(ordersEntity);
                            }

                            @Override
                            protected void onFailure(retrofit2.Response response, int errorCode, String message) {
                                callback.onFailure(response.code(), ApiService.parseErrorBody(AssertApiObject.class, response.errorBody()));
                            }

                            @Override
                            protected void onFailure(int httpCode, int errorCode, String message) {
                                callback.onFailure(httpCode, null);
                            }
                        });
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                callback.onFailure(httpCode, null);
            }
        });
    }
}
