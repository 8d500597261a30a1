package com.cytavel.evvivio.module.shop.iflashbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.cytavel.evvivio.bean.shop.Areas;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.OrderEntity;
import com.cytavel.evvivio.bean.shop.OrderGiftBox;
import com.cytavel.evvivio.bean.shop.OrderItemInfoEntity;
import com.cytavel.evvivio.bean.shop.Postage;
import com.cytavel.evvivio.bean.shop.Postages;
import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Builds the form values of the checkout calls from the cart, and keeps the region tree of the
 * address picker.
 */
public class CartParams {

    private static final String PREFS_NAME = "cart_params";
    private static final String KEY_AREAS = "areas";
    private static final Gson GSON = new Gson();

    public static void cacheAreas(Context context, Areas areas) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_AREAS, GSON.toJson(areas)).apply();
    }

    public static Areas getCachedAreas(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_AREAS, null);
        return json == null ? null : GSON.fromJson(json, Areas.class);
    }

    /**
     * The items of the checked-out groups with their quantities: [{"sku_id":..,"quantity":..}].
     */
    public static String buildItemsJson(Context context, String[][] groups) {
        JsonArray items = new JsonArray();
        for (String[] group : groups) {
            for (String skuId : group) {
                CartItem item = CartHolder.getCheckedItems().get(skuId);
                JsonObject line = new JsonObject();
                line.addProperty("sku_id", skuId);
                line.addProperty("quantity", item.getQuantity());
                items.add(line);
            }
        }
        return GSON.toJson(items);
    }

    /**
     * The postage options are asked for the same items.
     */
    public static String buildPostageJson(String[][] groups) {
        return buildItemsJson(null, groups);
    }

    /**
     * The sku ids of each order: [["k1","k2"],["k3"]].
     */
    public static String buildOrdersJson(String[][] orders) {
        return GSON.toJson(orders);
    }

    /**
     * The chosen postage option of each order (the first one until the user picks another).
     */
    public static String postagesToJson(Postages postages) {
        JsonArray kinds = new JsonArray();
        for (List<Postage> options : postages.getPostages()) {
            int chosen = 0;
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getSelectStatus() == 1) {
                    chosen = i;
                }
            }
            kinds.add(chosen);
        }
        return GSON.toJson(kinds);
    }

    /**
     * Tells why the server refused the checkout; closes the page when asked to.
     */
    public static void showAssertError(final Activity activity, String text, final boolean finish) {
        new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface dialog) {
                        if (finish) {
                            activity.finish();
                        }
                    }
                }).show();
    }

    /**
     * The checked ones of these cart items with their quantities.
     */
    public static String buildItemParams(List<CartItem> items) {
        JsonArray lines = new JsonArray();
        for (CartItem item : items) {
            if (CartHolder.getCheckedItems().containsKey(item.getSku_id())) {
                lines.add(line(item.getSku_id(), item.getQuantity()));
            }
        }
        return GSON.toJson(lines);
    }

    /**
     * The items of the orders being confirmed with their quantities.
     */
    public static String buildCartParams(Context context, List<CartItem> items, OrdersEntity ordersEntity) {
        JsonArray lines = new JsonArray();
        for (OrderEntity order : ordersEntity.getOrderEntities()) {
            for (OrderItemInfoEntity item : order.getOrderItemInfoEntities()) {
                lines.add(line(item.getSku().getId(), item.getQuantity()));
            }
        }
        return GSON.toJson(lines);
    }

    /**
     * The ids of the coupons picked for the orders, joined by ",".
     */
    public static String buildCouponParams(Coupon[][] slots) {
        StringBuilder ids = new StringBuilder();
        for (Coupon[] slot : slots) {
            if (slot[0] != null) {
                ids.append(ids.length() == 0 ? "" : ",").append(slot[0].getId());
            }
        }
        return ids.toString();
    }

    /**
     * The gift boxes chosen for each order: [[{"id":..,"quantity":..}], ...].
     */
    public static String buildGiftParams(OrdersEntity ordersEntity) {
        JsonArray orders = new JsonArray();
        for (OrderEntity order : ordersEntity.getOrderEntities()) {
            JsonArray boxes = new JsonArray();
            if (order.getOrder_giftboxes() != null) {
                for (OrderGiftBox box : order.getOrder_giftboxes()) {
                    JsonObject line = new JsonObject();
                    line.addProperty("id", box.getId());
                    line.addProperty("quantity", Math.max(box.getQuantity(), 1));
                    boxes.add(line);
                }
            }
            orders.add(boxes);
        }
        return GSON.toJson(orders);
    }

    /**
     * What each order came to when last priced.
     */
    public static String buildAmountParams(OrdersEntity ordersEntity) {
        JsonArray amounts = new JsonArray();
        for (OrderEntity order : ordersEntity.getOrderEntities()) {
            amounts.add(order.getAmount());
        }
        return GSON.toJson(amounts);
    }

    private static JsonObject line(String skuId, int quantity) {
        JsonObject line = new JsonObject();
        line.addProperty("sku_id", skuId);
        line.addProperty("quantity", quantity);
        return line;
    }
}
