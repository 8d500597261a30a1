package com.cytavel.evvivio.module.config.online;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote (online) configuration: string values by key that the server sends at start-up
 * (nav_one_title .. nav_five_title, LoginPassword, LoginMaskImageUrl, OpenWechatPayment,
 * ItemSendFriendIsOn, ShopCommonQuestionURL, GiftRemindSettingTip, ShowChristmasCheckinStyle,
 * DefaultShareIconUrl, BaidchuanPopWindowDim, CartSubOrdersTitleFormat, ImagePreviewAnimDisable,
 * ImagePreviewBackgroundAnimDisable, WebHostURL, WebViewAdoptTmall, WebViewFlagEnable,
 * WebViewGlobalEnable, WebViewGlobalParams, ShowGiftOrder, HideShopCart, ...). Until update has
 * run every key is unset, so callers get their own default (or null) and the feature flags keep
 * their defaults.
 */
public class AppConfig {

    public static final String KEY_SHOW_MALL = "ShowMall";
    public static final String KEY_HIDE_SHOP_CART = "HideShopCart";
    public static final String KEY_SHOW_PROMOTION = "ShowPromotion";
    public static final String KEY_SHOW_BAICHUAN = "ShowBaichuan";
    public static final String KEY_MERCHANT_SELF_CUSTOM = "MerchantSelfCustomEnabled";
    public static final String KEY_SHOW_BRAND_COLLECTION = "ShowBrandCollection";
    public static final String KEY_TAOBAO_PID = "TaobaoPid";
    public static final String KEY_PAGE_TRACKER_RULES = "PageTrackerRules";
    public static final String KEY_PAGE_TRACKER_SCRIPT = "PageTrackerScript";

    private static final Map<String, String> values = new HashMap<>();

    /**
     * Replaces the configuration with the values the server sent. A null map clears it.
     */
    public static synchronized void update(Map<String, String> config) {
        values.clear();
        if (config != null) {
            values.putAll(config);
        }
    }

    /**
     * The value of the key, or null when it is not set.
     */
    public static synchronized String getString(String key) {
        return values.get(key);
    }

    /**
     * The value of the key, or defaultValue when it is not set or empty.
     */
    public static String getString(String key, String defaultValue) {
        String value = getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    private static boolean getFlag(String key, boolean defaultValue) {
        String value = getString(key);
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value);
    }

    // ---- feature flags ----

    /**
     * Whether the own mall (home tab 2) is shown; on unless "ShowMall" is "false".
     */
    public static boolean isMallEnabled() {
        return getFlag(KEY_SHOW_MALL, true);
    }

    /**
     * The cart is shown unless "HideShopCart" has any value.
     */
    public static boolean isCartEnabled() {
        return TextUtils.isEmpty(getString(KEY_HIDE_SHOP_CART));
    }

    /**
     * Whether the promotion banners of the home feed are shown; on unless "ShowPromotion" is
     * "false".
     */
    public static boolean isPromoEnabled() {
        return getFlag(KEY_SHOW_PROMOTION, true);
    }

    /**
     * Whether the "my Taobao orders" entry is shown; only when "ShowBaichuan" is "true".
     */
    public static boolean isTaobaoEntryShown() {
        return getFlag(KEY_SHOW_BAICHUAN, false);
    }

    /**
     * Whether merchants' own order notes are shown at checkout; only when
     * "MerchantSelfCustomEnabled" is "true".
     */
    public static boolean isMerchantSelfCustomEnabled() {
        return getFlag(KEY_MERCHANT_SELF_CUSTOM, false);
    }

    /**
     * Whether a product page shows its brand's collection; on unless "ShowBrandCollection" is
     * "false".
     */
    public static boolean isBrandEnabled() {
        return getFlag(KEY_SHOW_BRAND_COLLECTION, true);
    }

    // ---- Taobao ----

    /**
     * The Taobao affiliate (taoke) pid for Baichuan pages; null when not set.
     */
    public static String getTaobaoPid() {
        return getString(KEY_TAOBAO_PID);
    }

    // ---- product page tracking (see ProductPageTracker) ----

    /**
     * Regular expression of the page URLs the tracking script runs on; empty means every page.
     */
    public static String getPageTrackerRules() {
        return getString(KEY_PAGE_TRACKER_RULES);
    }

    /**
     * JavaScript run on a tracked product page when it is left; empty means no tracking.
     */
    public static String getPageTrackerScript() {
        return getString(KEY_PAGE_TRACKER_SCRIPT);
    }
}
