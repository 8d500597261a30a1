/*
 * Wraps the cart and checkout server calls and hands results back through small callback types or
 * by driving the activity directly. The three submitOrder overloads all start from the shared map
 * built in orderFields, add address or phrase fields, and post it through submit, which dismisses
 * the activity's progress dialog in each of its three outcomes, so callers show that dialog first.
 * pay asks for a charge and passes its JSON to Pingpp. CartHolder's checked items, cart items and
 * coupon slots are the shared state read here.
 */
package com.cytavel.evvivio.module.shop.iflashbuy.loader;

import android.app.Activity;
import android.content.Context;

import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.bean.shop.Charge;
import com.cytavel.evvivio.bean.shop.OrderNos;
import com.cytavel.evvivio.bean.shopcart.Cart;
import com.cytavel.evvivio.bean.shopcart.CartApiObject;
import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.iflashbuy.CartParams;
import com.cytavel.evvivio.module.shop.iflashbuy.OrdersEntity;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pingplusplus.android.Pingpp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cart's server calls and paying for orders.
 */
public class CartLoader {

    /**
     * Used only by pay, to map the charge JSON onto Charge.
     */
    private static final Gson GSON = new Gson();

    /**
     * The user's cart from the server; items that were checked stay checked.
     */
    public static void loadCart(Context context, final CartLoadCallback callback) {
        ApiService.get(context).getCartApi().subscribe(new RxSubscriber<CartApiObject<Cart>>() {
            @Override
            public void onNext(CartApiObject<Cart> result) {
                // Checked flags come from CartHolder's checked map, not from the server, so a
                // reload keeps the user's selection; a sku missing from that map comes back
                // unchecked.
                List<CartItem> items = result.getData().getCart_items();
                for (CartItem item : items) {
                    item.setbChecked(CartHolder.getCheckedItems().containsKey(item.getSku_id()));
                }
                callback.onSuccess(items);
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                callback.onFailure(message);
            }
        });
    }

    /**
     * Puts count of the sku into the user's cart on the server.
     */
    public static void addToCart(Context context, SKU sku, int count, final FlashBuyCallback callback) {
        ApiService.get(context).addToCart(sku.getId(), count).subscribe(new RxSubscriber<CartApiObject<Cart>>() {
            @Override
            public void onNext(CartApiObject<Cart> result) {
                callback.onSuccess();
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                // The failure details are dropped; FlashBuyCallback only learns that the call
                // failed.
                callback.onFailure();
            }
        });
    }

    /**
     * Records a count the user set on a cart item, before the server has answered.
     */
    public static void updateCount(Context context, String skuId, int count) {
        // Changes only the items held in CartHolder and sends no request; every item with that sku
        // id gets the new count.
        for (CartItem item : CartHolder.getCartItems()) {
            if (skuId.equals(item.getSku_id())) {
                item.setQuantity(count);
            }
        }
    }

    /**
     * Places the confirmed orders, shipped to the address; cross-border orders with the buyer's
     * real name and ID number.
     */
    public static void submitOrder(LwsBaseActivity activity, OrdersEntity ordersEntity, boolean clearCart, String type, Address address,
                                   String identityNo, String identityName) {
        Map<String, String> fields = orderFields(activity, ordersEntity, clearCart, type);
        fields.put("address_id", address.getId());
        fields.put("ship_name", address.getShip_name());
        fields.put("ship_phone", address.getShip_phone());
        fields.put("ship_district_id", String.valueOf(address.getShip_district_id()));
        fields.put("ship_street", address.getShip_street());
        // Identity fields are sent only when an ID number is given; the five-argument overload
        // passes null, so ordinary orders carry neither field.
        if (identityNo != null) {
            fields.put("identity_no", identityNo);
            fields.put("identity_name", identityName);
        }
        submit(activity, fields);
    }

    public static void submitOrder(LwsBaseActivity activity, OrdersEntity ordersEntity, boolean clearCart, String type, Address address) {
        submitOrder(activity, ordersEntity, clearCart, type, address, null, null);
    }

    /**
     * Places an order sent to a friend, with the phrase that goes with it.
     */
    public static void submitOrder(LwsBaseActivity activity, OrdersEntity ordersEntity, boolean clearCart, String type, String phrase) {
        // A friend order carries the phrase but none of the address fields.
        Map<String, String> fields = orderFields(activity, ordersEntity, clearCart, type);
        fields.put("phrase", phrase);
        submit(activity, fields);
    }

    private static Map<String, String> orderFields(Context context, OrdersEntity ordersEntity, boolean clearCart, String type) {
        Map<String, String> fields = new HashMap<>();
        // skus lists every item of every confirmed order with its quantity, as built by
        // CartParams.buildCartParams.
        fields.put("skus", CartParams.buildCartParams(context, CartHolder.getCartItems(), ordersEntity));
        // Only the first coupon of each slot is sent, ids joined by commas; the value is an empty
        // string when no slot holds one.
        fields.put("coupons", CartParams.buildCouponParams(CartHolder.getCouponSlots()));
        // One array of gift boxes per order, each quantity raised to at least 1.
        fields.put("gifts", CartParams.buildGiftParams(ordersEntity));
        fields.put("type", type);
        fields.put("clean_cart", clearCart ? "1" : "0");
        return fields;
    }

    /**
     * On success the order numbers go to the cashier (cache key_order_nos) and the confirm page
     * closes.
     */
    private static void submit(final LwsBaseActivity activity, Map<String, String> fields) {
        ApiService.getService(activity).submitOrder(fields).subscribe(new RxSubscriber<BaseResult<OrderNos>>() {
            @Override
            public void onNext(BaseResult<OrderNos> result) {
                activity.getProgressDialog().dismiss();
                // Set before pageLocal, so the cache already holds the numbers when the cashier
                // page starts.
                Router.setCache("key_order_nos", result.getData());
                Router.pageLocal(activity, "com.cytavel.evvivio.module.shop.activity.CheckoutCounterActivity");
                activity.finish();
            }

            // Two failure forms are overridden: this one hands the raw response to
            // DiscountFormatter.handleFailure, the one below only toasts the message.
            @Override
            protected void onFailure(retrofit2.Response response, int errorCode, String message) {
                activity.getProgressDialog().dismiss();
                DiscountFormatter.handleFailure(activity, response);
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                activity.getProgressDialog().dismiss();
                ToastUtil.show(activity, message);
            }
        });
    }

    /**
     * Asks the server for a charge of the orders (numbers joined by ","), then hands it to the pay
     * SDK, whose result comes to the activity's onActivityResult with request code 1000.
     */
    public static void pay(Context context, String channel, String orderNos) {
        // Uses a PaymentCallback whose methods do nothing.
        pay(context, channel, orderNos, new PaymentCallback());
    }

    public static void pay(final Context context, String channel, String orderNos, final PaymentCallback callback) {
        ApiService.chargeApi(context).createCharge(channel, orderNos).subscribe(new RxSubscriber<BaseResult<JsonObject>>() {
            @Override
            public void onNext(BaseResult<JsonObject> result) {
                // onCharge runs before the pay SDK starts and onComplete right after createPayment
                // returns, so onComplete does not wait for the payment's outcome.
                callback.onCharge(GSON.fromJson(result.getData(), Charge.class));
                // The cast requires context to be an Activity; createPayment gets the charge JSON
                // as a string.
                Pingpp.createPayment((Activity) context, result.getData().toString());
                callback.onComplete();
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                // On failure the message is toasted, then onError runs before onComplete.
                ToastUtil.show(context, message);
                callback.onError();
                callback.onComplete();
            }
        });
    }

    public interface FlashBuyCallback {
        void onSuccess();

        void onFailure();
    }

    public interface CartLoadCallback {
        void onSuccess(List<CartItem> cartItems);

        /**
         * Receives the server's message text.
         */
        void onFailure(String msg);
    }

    /**
     * Told of the charge the server made, or of the failure to make one; onComplete comes last
     * either way.
     */
    public static class PaymentCallback {

        /**
         * Empty defaults, so a caller overrides only the steps it needs.
         */
        public void onCharge(Charge charge) {
        }

        public void onError() {
        }

        public void onComplete() {
        }
    }
}
