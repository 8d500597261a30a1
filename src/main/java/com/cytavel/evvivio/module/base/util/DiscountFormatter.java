package com.cytavel.evvivio.module.base.util;

import android.app.Activity;
import android.content.Context;

import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.www.onesdk.AlibcHelper;

import java.math.BigDecimal;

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
}
