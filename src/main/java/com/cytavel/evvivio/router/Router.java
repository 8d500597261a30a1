/*
 * Gives the app one router that turns page requests into URIs and sends them through the inherited
 * routing table. Each static helper starts from builder(), sets scheme "cytavel" for named page
 * types or host paths, or scheme "lwsal" for activity class names, then appends query parameters.
 * It then calls route() or route(callback) and returns only RouterResponse.isSuccess(). Every call
 * goes through the lazily created singleton from getInstance(). That singleton also owns a small
 * object cache: setCache stores a value and the first non-null read removes it, so a caller can
 * hand an object to the page it opens outside the URI.
 */
package com.cytavel.evvivio.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.evvivio.android.lib.base.router.BaseRouter;
import com.evvivio.android.lib.base.router.RouterBuilder;
import com.evvivio.android.lib.base.router.RouterCallback;
import com.evvivio.android.lib.base.router.RouterResponse;
import com.evvivio.android.lib.base.router.RouterTable;
import com.evvivio.android.lib.base.router.impl.RouterSimpleCallback;

import java.util.HashMap;
import java.util.Map;

public class Router extends BaseRouter implements RouterTablePageKey {

    /**
     * The key constants are plain strings. Several serve as query parameter names in the helpers
     * below, for example KEY_COMMENT_REPLY_PREFIX in comment() and KEY_SEARCH_KEYWORD in
     * searchArticleList(), so changing a value changes the name the receiving page must read.
     */
    public static final String KEY_ITEM = "key_item";

    public static final String KEY_ORDER_NUMBER = "key_order_number";
    public static final String KEY_ORDER_RECEIPT = "key_order_receipt";
    public static final String KEY_FAVORITE_COLLECTION = "key_favorite_collection";// 收藏页面主数据
    public static final String KEY_FAVORITE_COLLECTION_IS_NEW = "key_favorite_collection_is_new";// 从未同步过
    public static final String KEY_EXPRESS = "key_express";
    public static final String KEY_SUB_CATEGORY = "key_subcategry";
    public static final String KEY_COMMENT_ENTITY = "key_comment_entity";
    public static final String KEY_GO_ROUTER = "key_go_router";
    public static final String KEY_ADWARD_WORD = "key_award_word";
    public static final String KEY_SEARCH_KEYWORD = "key_search_keyword";
    public static final String KEY_ZEBRA_TOKEN = "key_zebra_token";
    public static final String KEY_BILLBOARD = "key_billboard";
    public static final String KEY_CREDIT_EXCHANGE_GIFT = "credit_exchange_gift";
    public static final String KEY_LOTTERY_EXCHANGE_GIFT = "lottery_exchange_gift";
    public static final String KEY_CREDIT_RECORD_SHOW_LOTTERY = "credit_record_show_lottery";
    public static final String KEY_LOTTERY_DETAIL_RECORD = "key_exchange_detail_type";
    public static final String KEY_EXCHANGE_DETAIL_RECORD = "key_exchange_detail_record";

    // 下单页

    public static final String KEY_ADDRESS_CALLBACK = "key_address_callback";
    public static final String KEY_ADDRESS = "key_address";
    public static final String KEY_LAUNCH_APP = "key_launch_app";
    public static final String KEY_ADDRESS_FROM = "key_address_from";

    // 图片预览
    public static final String KEY_IMAGE_PREVIEW_SESSION = "key_image_preview_session";
    public static final String KEY_IMAGE_PREVIEW_POSITION = "key_image_preview_position";
    public static final String KEY_IMAGE_PREVIEW_FINISH_ON_CLICK = "key_image_preview_finish_on_click";
    public static final String KEY_IMAGE_PREVIEW_ON_LONG_CLICK_SAVE = "key_image_preview_on_long_click_save";

    public static final String KEY_ORDER_TYPE = "key_order_type";
    public static final String KEY_ORDER_ITEM_INFO = "key_order_item_info";
    public static final String KEY_SEARCH_POSITION = "key_search_position";
    public static final String KEY_ORDER_SHARE_PHRASE = "key_order_share_phrase";
    public static final String KEY_BIND_THIRD_CALLBACK = "key_bind_third_callback";
    public static final String KEY_BIND_THIRD_ACCOUNT = "key_bind_third_account";
    public static final String KEY_BIND_THIRD_WEBVIEW = "key_bind_third_webview";

    // 今日送礼
    public static final String KEY_GIFT_REMIND_ENTITY = "key_gift_remind_entity";
    public static final String KEY_GIFT_REMIND_TYPE = "key_gift_remind_type";
    public static final String KEY_ITEM_GROUP_ID = "key_item_group_id";
    public static final String KEY_GIFT_REMIND_NOT_JUMP_FROM_LIST = "key_gift_remind_not_jump_from_list";
    public static final String KEY_GIFT_REMIND_REQUEST_COUPON = "present_reminder_request_coupon";
    public static final String KEY_GIFT_REMIND_ID = "present_reminder_id";
    public static final String KEY_GIFT_REMIND_COUPONS_CACHE = "key_gift_remind_coupon_cache";

    public static final String KEY_SHARE_WX_FRIEND_URL = "key_share_wx_friend_url";

    public static final String KEY_GROUP_CHANNELS = "key_group_channels";
    public static final String KEY_GROUP_CHANNELS_TITLE = "key_group_channels_title";

    public static final String KEY_ORDER_NOS = "key_order_nos";// 订单列表页支付
    public static final String KEY_ORDER_POSITION_FOR_CHOOSE_GIFT_BOX = "key_order_position_for_choose_gift_box";// 选择礼盒
    public static final String KEY_ORDER_PAY_CHANNEL = "key_order_pay_channel";// 支付：指定渠道

    public static final String KEY_TAOBAO_SEARCH_QUERY = "key_taobao_search_query";
    public static final String KEY_ARTICLE = "key_article";
    public static final String KEY_SCREEN_SHOT_BITMAP = "key_screen_shot_bitmap";

    public static final String KEY_INTENT_FLAG = "key_intent_flag";
    public static final String KEY_COMMENT_REPLY_PREFIX = "key_comment_reply_prefix";
    public static final String KEY_SEARCH_KEYWORDS = "key_search_keywords";
    public static final String KEY_SEARCH_TEXT_PLACE_HOLDER = "key_search_text_place_holder";
    public static final String KEY_IS_QR_CODE = "key_is_qr_code";
    public static final String KEY_TO_URL = "key_to_url";
    public static final String KEY_TO_URI = "key_to_uri";
    public static final String KEY_PRODUCT_CACHE = "key_product_cache";
    public static final String KEY_COMMANDP_CACHE = "key_commandp_cache";
    public static final String KEY_COMMANDP_SPECSINFO = "key_commandp_specsInfo";//skuProperty
    public static final String KEY_COMMANDP_SKU = "key_commandp_sku";//skuId
    public static final String KEY_COMMANDP_PRODUCT_QUANTITY = "key_commandp_product_quantity";
    public static final String KEY_COMMANDP_PRODUCT_WORKNAME = "key_commandp_product_workname";
    public static final String KEY_COMMANDP_PRODUCT_STYLE = "key_commandp_product_style";

    public static final String KEY_COUPONS_PICKER_LIST = "key_coupons_picker_list";

    // 跳转参数
    public static final String KEY_ITEM_JUMP_FROM = "key_item_jump_from";
    public static final String KEY_ITEM_SHOW_TOP = "key_item_show_top";
    public static final String KEY_ITEM_SHOW_TOP_POS = "key_item_show_top_pos";

    /**
     * Both collection keys hold the same query name "id", so commodityCollections and
     * brandCollections send their id under "id", as couponPicker and jumpLotteryDetail do with the
     * literal string.
     */
    public static final String KEY_COMMODITY_COLLECTION_ID = "id";
    public static final String KEY_SHOP_BRAND_COLLECTION_ID = "id";

    public static final String KEY_ORDER_CONFIRM_CLEAR_CART = "key_order_confirm_clear_cart";
    public static final String KEY_ORDER_CONFIRM_ORDER_ENTITY = "key_order_confirm_order_entity";

    public static final String KEY_REVIEW_AFTER_SALE_ID = "key_review_after_sale_id";

    public static final String KEY_APPLY_AFTER_SALE_ORDER_NO = "key_apply_after_sale_order_no";
    public static final String KEY_APPLY_AFTER_SALE_QUANTITY = "key_apply_after_sale_quantity";
    public static final String KEY_APPLY_AFTER_SALE_SKU_ID = "key_apply_after_sale_sku_id";

    public static final String KEY_TICKET_ID = "key_ticket_id";

    public static final String KEY_CREDIT_MALL_SKIP_TYPE = "key_credit_mall_skip_type";

    /**
     * Created on first use by either cache method. It keeps a non-null value only until the first
     * read, so it works as a one-shot handoff rather than a store.
     */
    private Map<String, Object> cache;

    /**
     * Private, so the only instance is the one Inner creates.
     */
    private Router() {

    }

    /**
     * Holder idiom: Inner is loaded and the Router built on the first call here, and JVM class
     * initialization runs that creation once even when threads call concurrently.
     */
    public static Router getInstance() {
        return Inner.instance;
    }

    /**
     * Adds the table to the routing table that the inherited getRouterTable() returns on the
     * singleton; unRegister removes it the same way.
     */
    public static void register(RouterTable routerTable) {
        getInstance().getRouterTable().register(routerTable);
    }

    public static void unRegister(RouterTable routerTable) {
        getInstance().getRouterTable().unRegister(routerTable);
    }

    /**
     * The four route overloads differ only in a String or Uri target and an optional callback;
     * each hands off to the inherited routeInternal on the singleton.
     */
    public static RouterResponse route(Context context, String to) {
        return getInstance().routeInternal(context, to);
    }

    public static RouterResponse route(Context context, Uri to) {
        return getInstance().routeInternal(context, to);
    }

    public static RouterResponse route(Context context, String to, RouterCallback callback) {
        return getInstance().routeInternal(context, to, callback);
    }

    public static RouterResponse route(Context context, Uri to, RouterCallback callback) {
        return getInstance().routeInternal(context, to, callback);
    }

    /**
     * Static front for getCacheInternal, so reading here consumes the entry.
     */
    public static Object getCache(String key) {
        return getInstance().getCacheInternal(key);
    }

    public static void setCache(String key, Object value) {
        getInstance().setCacheInternal(key, value);
    }

    /**
     * Looks the key up and removes it only when the value is non-null. Example: after
     * setCache("k", order), the first getCache("k") returns order and a second returns null. A key
     * stored with a null value stays in the map and always reads as null.
     */
    public Object getCacheInternal(String key) {
        if (cache == null)
            cache = new HashMap<>();
        Object o = cache.get(key);
        if (o != null) {
            cache.remove(key);
        }
        return o;
    }

    /**
     * A later set under the same key overwrites the earlier value. Entries leave the map only when
     * a read removes them.
     */
    public void setCacheInternal(String key, Object value) {
        if (cache == null)
            cache = new HashMap<>();
        cache.put(key, value);
    }

    /**
     * Falls back to false when the entry is missing or not a Boolean.
     */
    public static boolean getBooleanCache(String key) {
        return getBooleanCache(key, false);
    }

    public static boolean getBooleanCache(String key, boolean defaultVal) {
        Object o = null;
        try {
            // getCache removes the entry before the cast, so a value of the wrong type is lost as
            // well. Unboxing null throws NullPointerException and a non-Boolean throws
            // ClassCastException; both land in the empty catch and yield defaultVal.
            o = getCache(key);
            return (boolean) o;
        } catch (Exception e) {
        }
        return defaultVal;
    }

    public static String getStringCache(String key) {
        // The read consumes the entry even when it is not a String; in that case null is returned
        // and the value is gone.
        Object o = getCache(key);
        if (o != null && o instanceof String) {
            return (String) o;
        } else {
            return null;
        }
    }

    public static RouterBuilder builder(Context context) {
        // Each call makes a new RouterBuilder bound to the singleton, and every helper below
        // starts its route from here.
        return new RouterBuilder(context, getInstance());
    }

    /**
     * "cytavel" routes name a page type. onPageLocal and pageLocal use scheme "lwsal", where type
     * carries the target activity's fully qualified class name. Moving or renaming such an
     * activity class means changing its string here too.
     */
    public static RouterBuilder onPage(Context context, String page_type) {
        // No "login" query is added here. Callers that need it add it themselves, as urlWithLogin
        // and notification do with the string "true".
        return builder(context).schema("cytavel").path("/page").appendQuery("type", page_type);
    }

    public static boolean page(Context context, String page_type) {
        // The shorter page overloads fill login with false and params with null before reaching
        // the five-argument page().
        return page(context, page_type, false);
    }

    public static boolean page(Context context, String page_type, boolean login) {
        return page(context, page_type, login, null);
    }

    public static boolean page(Context context, String page_type, HashMap<String, String> params) {
        return page(context, page_type, false, params);
    }

    public static boolean page(Context context, String page_type, boolean login, HashMap<String, String> params) {
        return page("cytavel", context, page_type, login, params);
    }

    public static RouterBuilder onPageLocal(Context context, String page_type) {
        // Returns the builder without routing, so callers can append their own keys and choose
        // route() or route(callback).
        return builder(context).schema("lwsal").path("/page").appendQuery("type", page_type);
    }

    public static boolean pageLocal(Context context, String page_type) {
        return pageLocal(context, page_type, false);
    }

    public static boolean pageLocal(Context context, String page_type, boolean login) {
        return pageLocal(context, page_type, login, null);
    }

    public static boolean pageLocal(Context context, String page_type, HashMap<String, String> params) {
        return pageLocal(context, page_type, false, params);
    }

    public static boolean pageLocal(Context context, String page_type, boolean login, HashMap<String, String> params) {
        return page("lwsal", context, page_type, login, params);
    }

    public static boolean page(String schema, Context context, String page_type, boolean login, HashMap<String, String> params) {
        // Builds the /page route with type and login, and login is appended even when false.
        // Example: page(ctx, "topic_all") goes out with scheme cytavel, type=topic_all and
        // login=false. Entries in params follow, in HashMap iteration order, which is unspecified.
        RouterBuilder rb = builder(context).schema(schema).path("/page").appendQuery("type", page_type).appendQuery("login", login);
        if (params != null) {
            for (Map.Entry<String, String> item : params.entrySet()) {
                rb.appendQuery(item.getKey(), item.getValue());
            }
        }
        // The RouterResponse is dropped; callers see only whether it reported success.
        return rb.route().isSuccess();
    }

    public static boolean post(Context context, String post_id) {
        return post(context, post_id, null);
    }

    public static boolean post(Context context, String post_id, String providerType) {
        RouterBuilder rb = onPage(context, "post").appendQuery("post_id", post_id);
        // TextUtils.isEmpty is true for both null and "", so providerType is added under
        // RouterParam.QUERY_PROVIDER_TYPE only when it has text.
        if (!TextUtils.isEmpty(providerType)) {
            rb.appendQuery(RouterParam.QUERY_PROVIDER_TYPE, providerType);
        }
        return rb.route().isSuccess();

    }

    public static boolean item(Context context, String item_id) {
        // Also sends direct_to_item=true, which shopItem() does not send for shop_item.
        return onPage(context, "item").appendQuery("item_id", item_id).appendQuery("direct_to_item", "true").route().isSuccess();
    }

    public static boolean tags(Context context, String tag_id, String title) {
        // Unlike the /page routes, tags, topics and column put the id in the path under host
        // cytavel.com: tag_id "42" gives /tags/42. String.replace throws NullPointerException for
        // a null replacement, so the id must be non-null. A title is added only when it is
        // non-empty.
        RouterBuilder rb = builder(context).schema("cytavel").host("cytavel.com").path("/tags/{id}".replace("{id}", tag_id));
        if (!TextUtils.isEmpty(title))
            rb.appendQuery("title", title);
        return rb.route().isSuccess();
    }

    public static boolean topics(Context context, String topic_id) {
        return builder(context).schema("cytavel").host("cytavel.com").path("/topics/{id}".replace("{id}", topic_id)).route().isSuccess();
    }

    public static boolean column(Context context, String column_id) {
        // Same path-style route as topics, with the column id in place of {id}.
        return builder(context).schema("cytavel").host("cytavel.com").path("/columns/{id}".replace("{id}", column_id)).route().isSuccess();
    }

    public static boolean author(Context context, String author_id, String author_title) {
        // author_title is sent under the query name author_name.
        return onPage(context, "author").appendQuery("author_id", author_id).appendQuery("author_name", author_title).route().isSuccess();
    }

    public static boolean authorColumns(Context context, String author_id) {
        return onPage(context, "author_column").appendQuery("author_id", author_id).route().isSuccess();
    }

    public static boolean topicAll(Context context) {
        return page(context, "topic_all");
    }

    public static boolean shopItem(Context context, String item_id) {
        return onPage(context, "shop_item").appendQuery("item_id", item_id).route().isSuccess();
    }

    public static boolean luckyRecord(Context context) {
        return page(context, "daily_lucky_record");
    }

    public static boolean xuanlishenqi(Context context) {
        // This form goes through page() and so carries login=false; the titled overload below uses
        // onPage and sends title and id with no login key.
        return page(context, "xuanlishenqi");
    }

    public static boolean xuanlishenqi(Context context, String title, String id) {
        return onPage(context, "xuanlishenqi")
                .appendQuery("title", title)
                .appendQuery("id", id)
                .route().isSuccess();
    }

    public static boolean url(Context context, String url, boolean shareable) {
        // Delegates with an empty title.
        return url(context, url, "", shareable);
    }

    public static boolean url(Context context, String url, String activity_title, boolean shareable) {
        // A null activity_title is sent as "", so the key is always present; url is passed through
        // as given.
        return onPage(context, "url")
                .appendQuery("url", url)
                .appendQuery("activity_title", activity_title == null ? "" : activity_title)
                .appendQuery("shareable", shareable)
                .route().isSuccess();
    }

    public static boolean urlWithLogin(Context context, String url, String activity_title, boolean shareable) {
        // Same query as the titled url overload, plus login=true.
        return onPage(context, "url")
                .appendQuery("url", url)
                .appendQuery("activity_title", activity_title == null ? "" : activity_title)
                .appendQuery("shareable", shareable)
                .appendQuery("login", "true")
                .route().isSuccess();
    }

    public static boolean url(Context context, String url, String right_item_title, String right_item_callback) {
        // Sets a right-side item title and callback instead of title and shareable; only
        // right_item_title gets the null-to-empty guard.
        return onPage(context, "url")
                .appendQuery("url", url)
                .appendQuery("right_item_title", right_item_title == null ? "" : right_item_title)
                .appendQuery("right_item_callback", right_item_callback)
                .route().isSuccess();
    }

    public static boolean notification(Context context, String target) {
        return onPage(context, "notification")
                .appendQuery("target", target)
                .appendQuery("login", "true")
                .route().isSuccess();
    }

    public static boolean orderDetail(Context context, String id) {
        return onPage(context, "order_detail")
                .appendQuery("id", id)
                .route().isSuccess();
    }

    public static boolean login(Context context) {
        // Uses pageLocal, so this route also carries login=false; loginForResult builds the same
        // target through onPageLocal and adds no login key.
        return pageLocal(context, "com.cytavel.evvivio.module.account.login.activity.LoginActivity");
    }

    public static boolean loginForResult(Context context, int requestCode) {
        // Adds requestCode under activity_for_result_code, which login() does not send.
        return onPageLocal(context, "com.cytavel.evvivio.module.account.login.activity.LoginActivity")
                .appendQuery("activity_for_result_code", requestCode)
                .route().isSuccess();
    }

    public static boolean bindMobile(Context context) {
        // bindMobile, bindMobileForThirdPartyLogin and bindMobileForThirdPartySignUp open the same
        // bind_phone page and differ only in bind_type: 0, 2 and 1 respectively.
        return onPage(context, "bind_phone").appendQuery("bind_type", 0).route().isSuccess();
    }

    public static boolean bindMobileForThirdPartyLogin(Context context) {
        return onPage(context, "bind_phone").appendQuery("bind_type", 2).route().isSuccess();
    }

    public static boolean bindMobileForThirdPartySignUp(Context context) {
        return onPage(context, "bind_phone").appendQuery("bind_type", 1).route().isSuccess();
    }

    public static boolean changeMobile(Context context, String countryCode) {
        // Reuses bind_type 0 and adds change_mobile=true and the country code.
        return onPage(context, "bind_phone")
                .appendQuery("change_mobile", "true")
                .appendQuery("country_code", countryCode)
                .appendQuery("bind_type", 0)
                .route().isSuccess();
    }

    public static boolean selectUserType(Context context, boolean isJumpToMain) {
        // jump_to_main is sent only when true; otherwise the key is left out rather than sent as
        // false.
        if (isJumpToMain) {
            HashMap<String, String> params = new HashMap<>();
            params.put("jump_to_main", "true");
            return pageLocal(context, "com.cytavel.evvivio.module.userDataCollection.activity.UserDataCollectionActivity", params);
        }
        return pageLocal(context, "com.cytavel.evvivio.module.userDataCollection.activity.UserDataCollectionActivity");
    }

    public static boolean pickImage(Context context, RouterSimpleCallback simpleCallback) {
        // The picker, comment, search and gift reminder helpers route with a callback; the preview
        // helpers route without one.
        return onPageLocal(context, "com.cytavel.evvivio.module.base.imagepicker.ImagePickerActivity").route(simpleCallback).isSuccess();
    }

    public static boolean pickOneImage(Context context, RouterSimpleCallback simpleCallback) {
        return onPageLocal(context, "com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.OneImagePickerActivity").route(simpleCallback).isSuccess();
    }

    public static boolean previewImage(Context context) {
        return pageLocal(context, "com.cytavel.evvivio.module.base.imagepicker.ImagePreviewActivity");
    }

    public static boolean previewOneImage(Context context) {
        return pageLocal(context, "com.cytavel.evvivio.module.base.imagepicker.singleimagepicker.OneImagePreviewActivity");
    }

    public static boolean comment(Context context, String replyPrefix, RouterSimpleCallback routerSimpleCallback) {
        return onPageLocal(context, "com.cytavel.evvivio.module.comment.activity.EditCommentActivity").appendQuery(KEY_COMMENT_REPLY_PREFIX, replyPrefix).route(routerSimpleCallback).isSuccess();
    }

    public static boolean search(Context context, String textPlaceHolder, RouterSimpleCallback routerSimpleCallback) {
        return onPageLocal(context, "com.cytavel.evvivio.module.search.activity.SearchActivity").appendQuery(KEY_SEARCH_TEXT_PLACE_HOLDER, textPlaceHolder).route(routerSimpleCallback).isSuccess();
    }

    public static boolean searchArticleList(Context context, String keyword) {
        return onPageLocal(context, "com.cytavel.evvivio.module.search.activity.SearchArticleListActivity").appendQuery(KEY_SEARCH_KEYWORD, keyword).route().isSuccess();
    }

    public static boolean commodityCollections(Context context, String id) {
        return onPageLocal(context, "com.cytavel.evvivio.module.commodity.activity.CommodityCollectionActivity").appendQuery(KEY_COMMODITY_COLLECTION_ID, id).route().isSuccess();
    }

    public static boolean brandCollections(Context context, String id) {
        return onPageLocal(context, "com.cytavel.evvivio.module.commodity.activity.CommodityBrandActivity").appendQuery(KEY_SHOP_BRAND_COLLECTION_ID, id).route().isSuccess();
    }

    public static boolean applyAfterSale(Context context, String orderNo, String skuId, int quantity) {
        // quantity is appended as an int, while orderActivity converts its int with String.valueOf
        // first.
        return onPageLocal(context, "com.cytavel.evvivio.module.afterSale.activity.ApplyAfterSaleActivity")
                .appendQuery(KEY_APPLY_AFTER_SALE_ORDER_NO, orderNo)
                .appendQuery(KEY_APPLY_AFTER_SALE_SKU_ID, skuId)
                .appendQuery(KEY_APPLY_AFTER_SALE_QUANTITY, quantity).route().isSuccess();
    }

    public static boolean reviewAfterSale(Context context, String reviewAfterSaleId) {
        return onPageLocal(context, "com.cytavel.evvivio.module.afterSale.activity.ReviewAfterSaleActivity")
                .appendQuery(KEY_REVIEW_AFTER_SALE_ID, reviewAfterSaleId).route().isSuccess();
    }

    public static boolean commandpCustom(Context context, String reactInfo, String quantity, String style) {
        // reactInfo is sent under KEY_COMMANDP_PRODUCT_WORKNAME, next to quantity and style.
        return onPageLocal(context, "com.cytavel.evvivio.module.commandp.activity.CommandpWebActivity")
                .appendQuery(KEY_COMMANDP_PRODUCT_QUANTITY, quantity)
                .appendQuery(KEY_COMMANDP_PRODUCT_WORKNAME, reactInfo)
                .appendQuery(KEY_COMMANDP_PRODUCT_STYLE, style)
                .route().isSuccess();
    }

    public static boolean commandpPreview(Context context) {
        return onPageLocal(context, "com.cytavel.evvivio.module.commandp.activity.CommandpPreviewActivity").route().isSuccess();
    }

    public static boolean giftBoxes(Context context, int position) {
        return onPageLocal(context, "com.cytavel.evvivio.module.shop.activity.GiftBoxesActivity").appendQuery(KEY_ORDER_POSITION_FOR_CHOOSE_GIFT_BOX, position).route().isSuccess();
    }

    public static boolean couponPicker(Context context, String storeId, String itemId) {
        // itemId goes under "id" and storeId under "text", so the parameter order is the reverse
        // of the query keys.
        return onPageLocal(context, "com.cytavel.evvivio.module.shop.activity.CouponPickerActivity").appendQuery("id", itemId).appendQuery("text", storeId).route().isSuccess();
    }

    public static boolean giftReminder(Context context, RouterSimpleCallback routerSimpleCallback) {
        return onPageLocal(context, "com.cytavel.evvivio.module.giftReminder.activity.GiftReminderActivity").route(routerSimpleCallback).isSuccess();
    }

    public static boolean createGiftReminder(Context context, boolean notJumpFromList) {
        // The boolean is appended as is under KEY_GIFT_REMIND_NOT_JUMP_FROM_LIST.
        return onPageLocal(context, "com.cytavel.evvivio.module.giftReminder.activity.CreateAndEditGiftReminderActivity")
                .appendQuery(KEY_GIFT_REMIND_NOT_JUMP_FROM_LIST, notJumpFromList)
                .route().isSuccess();
    }

    public static boolean giftRemindDetail(Context context, String remindId, boolean requestCoupon) {
        // remindId and requestCoupon use the present_reminder keys, unlike the key_ naming of the
        // other gift reminder constants.
        return onPageLocal(context, "com.cytavel.evvivio.module.giftReminder.activity.GiftRemindDetailActivity")
                .appendQuery(KEY_GIFT_REMIND_ID, remindId)
                .appendQuery(KEY_GIFT_REMIND_REQUEST_COUPON, requestCoupon)
                .route()
                .isSuccess();
    }

    public static boolean creditMallSkuOrCoupon(Context context, int skipType) {
        return onPageLocal(context, "com.cytavel.evvivio.module.biz.creditmall.activity.CreditSkuOrCouponActivity")
                .appendQuery(KEY_CREDIT_MALL_SKIP_TYPE, skipType)
                .route()
                .isSuccess();
    }

    public static boolean creditLotteryRecord(Context context) {
        // Opens the credit record page with the lottery flag forced to true.
        return onPageLocal(context, "com.cytavel.evvivio.module.credit.CreditRecordActivity")
            .appendQuery(Router.KEY_CREDIT_RECORD_SHOW_LOTTERY, true)
            .route()
            .isSuccess();
    }

    public static boolean jumpLotteryDetail(Context context, String id) {
        return onPageLocal(context, "com.cytavel.evvivio.module.credit.LotteryDetailActivity").appendQuery("id", id).route().isSuccess();
    }

    public static boolean creditExchangeChooseAddress(Context context) {
        return onPageLocal(context, "com.cytavel.evvivio.module.address.ChooseAddressActivity").route().isSuccess();
    }

    public static boolean creditExchangeChooseAddress(Context context,String from) {
        // Sends from under query "id"; the one-argument overload opens the same page with no id.
        return onPageLocal(context, "com.cytavel.evvivio.module.address.ChooseAddressActivity").appendQuery("id", from).route().isSuccess();
    }

    public static boolean orderActivity(Context context, int id) {
        // The int id is turned into a String first, so 7 is sent as "7".
        return onPageLocal(context, "com.cytavel.evvivio.module.shop.activity.OrderActivity").appendQuery("id", String.valueOf(id)).route().isSuccess();
    }

    /****************************** 单例类 ************************************/
    private static class Inner {
        /**
         * Holds the sole instance, created when getInstance() first touches Inner.
         */
        public static final Router instance = new Router();
    }

}
