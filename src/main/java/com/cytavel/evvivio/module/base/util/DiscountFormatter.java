package com.cytavel.evvivio.module.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cytavel.evvivio.bean.error.AssertError;
import com.cytavel.evvivio.bean.shop.AssertApiObject;
import com.cytavel.evvivio.bean.shop.Charge;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.FavoriteLists;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.mall.view.MallProDetailBottomBar;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.www.onesdk.AlibcHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DiscountFormatter {

    /**
     * The coupon tabs, in the order of the coupon states 0 (usable), 1 (used) and 2 (expired).
     */
    public static final String[] TAB_NAMES = {"未使用", "已使用", "已过期"};

    public static final String[] tabTitles = TAB_NAMES;

    /**
     * Puts the coupons' amounts in the form they are shown in: no trailing zeros.
     */
    public static void format(CouponsInfo couponsInfo) {
        for (Coupon coupon : couponsInfo.getObjects()) {
            coupon.setReduction(format(coupon.getReduction()));
            coupon.setLower_bound(format(coupon.getLower_bound()));
        }
    }

    /**
     * The user's Taobao orders, in the Taobao trade pages.
     */
    public static void openTaobao(Context context) {
        AlibcHelper.openOrderListPage((Activity) context, AppConfig.getString(AppConfig.KEY_TAOBAO_PID, null));
    }

    /**
     * A coupon amount without trailing zeros: "10.00" gives "10", "9.50" gives "9.5". A value that
     * is not a number comes back unchanged, null as "".
     */
    public static String format(String amount) {
        if (amount == null) {
            return "";
        }
        try {
            BigDecimal decimal = new BigDecimal(amount.trim()).stripTrailingZeros();
            return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * A discount as the number before "折": 0.85 or 8.5 gives "8.5", 0.8 gives "8".
     */
    public static String format(float discount) {
        float value = discount < 1f ? discount * 10f : discount;
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
    }

    /**
     * What the server knows the charge by when asked for its status.
     */
    public static String getReceipt(Charge charge) {
        return charge.getId();
    }

    public static void trackPayStart(Context context, List<OrderCompact> orders) {
        trackPay(context, "pay_start", orders);
    }

    public static void trackPaySuccess(Context context, List<OrderCompact> orders) {
        trackPay(context, "pay_success", orders);
    }

    public static void trackPayGiveUp(Context context, List<OrderCompact> orders) {
        trackPay(context, "pay_give_up", orders);
    }

    private static void trackPay(Context context, String event, List<OrderCompact> orders) {
        for (OrderCompact order : orders) {
            BiEventBuilder.create(context, event).setOrderNo(order.getOrderNo()).commit();
        }
    }

    /**
     * A picture file for a gift share: the app's icon, written to the cache once.
     */
    public static String getShareImagePath(Context context) {
        File file = new File(context.getCacheDir(), "share_gift.png");
        if (!file.exists()) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
            if (icon != null) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    icon.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return file.getPath();
    }

    /**
     * The action of a shipped order (state 3): confirming its receipt. The outcome is posted as
     * EventMessage 31 with the order, or 32 with the error message.
     */
    public static void handleOrderAction(Context context, final OrderCompact order) {
        ApiService.getOrderApi(context).confirmOrder(order.getOrderNo()).subscribe(new RxSubscriber<BaseResult<Object>>() {
            @Override
            public void onNext(BaseResult<Object> result) {
                EventBus.getDefault().post(new EventMessage(31, order));
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                EventBus.getDefault().post(new EventMessage(32, message));
            }
        });
    }

    /**
     * Tracks the orders a checkout made, one event per order.
     */
    public static void processOrders(Context context, List<OrderCompact> orders) {
        trackPay(context, "checkout", orders);
    }

    /**
     * A sale ratio as the number before "折": "0.85" gives "8.5".
     */
    public static String formatDiscount(String saleRatio) {
        return format(Float.parseFloat(saleRatio));
    }

    /**
     * Splits the coupons for the order at this position: first those of its group that the
     * items' price reaches, then the rest (left out when onlyUsable).
     */
    public static List<List<Coupon>> groupCoupons(Coupons coupons, double itemsPrice, Integer position, boolean onlyUsable) {
        List<String> groupIds = coupons.getGroups() != null && position < coupons.getGroups().length
                ? Arrays.asList(coupons.getGroups()[position]) : new ArrayList<String>();
        List<Coupon> usable = new ArrayList<>();
        List<Coupon> unusable = new ArrayList<>();
        for (Coupon coupon : coupons.getCoupons()) {
            if (groupIds.contains(coupon.getId()) && itemsPrice >= Double.parseDouble(coupon.getLower_bound())) {
                usable.add(coupon);
            } else if (!onlyUsable) {
                unusable.add(coupon);
            }
        }
        List<List<Coupon>> groups = new ArrayList<>();
        groups.add(usable);
        groups.add(unusable);
        return groups;
    }

    /**
     * Shows why the server refused a checkout: the text of its first error.
     */
    public static void handleFailure(Context context, retrofit2.Response response) {
        AssertApiObject apiObject = ApiService.parseErrorBody(AssertApiObject.class, response.errorBody());
        if (apiObject != null && apiObject.getErrors() != null && apiObject.getErrors().size() > 0) {
            ToastUtil.show(context, ((AssertError) apiObject.getErrors().get(0)).getText());
        }
    }

    /**
     * The number of pieces in the cart.
     */
    public static int countCartItems(List<CartItem> items) {
        int count = 0;
        for (CartItem item : items) {
            count += item.getQuantity();
        }
        return count;
    }

    /**
     * Clears the preview image of an earlier custom edit before the sku is edited again.
     */
    public static void prepareSku(Context context, SKU sku) {
        sku.setPuyin_base64_image(null);
    }

    /**
     * Adds the shop item to the user's first favourite list, or takes it out again when it is
     * favourited, and reports the new state.
     */
    public static void addFavorite(final Activity activity, final ItemInfo itemInfo, String source,
                                   final MallProDetailBottomBar.FavStateListener listener) {
        ApiService.favoriteService(activity).getFavoriteLists(new HashMap<String, String>())
                .subscribe(new RxSubscriber<BaseResult<FavoriteLists>>() {
                    @Override
                    public void onNext(BaseResult<FavoriteLists> result) {
                        String listId = result.getData().getFavorite_lists().get(0).getId();
                        (itemInfo.isFavorited()
                                ? ApiService.favoriteService(activity).removeProduct(listId, itemInfo.getId())
                                : ApiService.favoriteService(activity).addProduct(listId, itemInfo.getId()))
                                .subscribe(new RxSubscriber<BaseResult<Object>>() {
                                    @Override
                                    public void onNext(BaseResult<Object> o) {
                                        itemInfo.setFavorited(!itemInfo.isFavorited());
                                        listener.onFavStateChanged(itemInfo.isFavorited());
                                    }

                                    @Override
                                    protected void onFailure(int httpCode, int errorCode, String message) {
                                        ToastUtil.show(activity, message);
                                    }
                                });
                    }

                    @Override
                    protected void onFailure(int httpCode, int errorCode, String message) {
                        ToastUtil.show(activity, message);
                    }
                });
    }

    /**
     * Reports the sku chosen for a printed (puyin) item.
     */
    public static void reportSku(Context context, SKU sku) {
        BiEventBuilder.actionEvent(context, "sku_click").setSkuId(sku.getId()).commit();
    }
}
