/*
 * Turns one analytics event record into a nested map whose shape depends on the record's event
 * name. Each handler method carries an EventMapping whose value is one of the string constants
 * below. The first call to getAnnotateMethod scans the class's own methods by reflection and
 * caches name-to-method pairs in methodMap. mapData looks up the handler for data.getEvent() and
 * invokes it statically. Every handler starts from the four top-level fields in KEYS through
 * simpleEvent. The two session handlers return just those four; the rest add a nested "properties"
 * map holding the keys named in that handler.
 */
package com.cytavel.evvivio.module.analysis.bi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state: every member is static, and the class is used only through mapData,
 * which dispatches by event name to one of the annotated handlers.
 */
public class Event {

    // SESSION
    public static final String SESSION_OPEN = "session_open";
    public static final String SESSION_CLOSE = "session_close";

    // INSTALLATION
    public static final String INSTALLATION = "installation";
    public static final String SIGNUP = "signup";

    // OPEN_APP
    public static final String PUSH_CLICK = "push_click";

    public static final String WEBVIEW_IMPRESSION = "webview_impression";
    public static final String WEBVIEW_OPEN = "webview_open";

    // AD
    public static final String SPLASH_CLICK = "splash_click";
    public static final String POPUP_CLICK = "popup_click";
    /**
     * The value is "popup_ad", which does not spell out the constant's name, so callers must send
     * that exact string to reach popupAdAction.
     */
    public static final String POPUP_ADD = "popup_ad";
    public static final String BANNER_CLICK = "banner_click";
    public static final String BANNER_IMPRESSION = "banner_impression";
    public static final String PROMOTION_CLICK = "promotion_click";
    public static final String PROMOTION_IMPRESSION = "promotion_impression";

    // Main tab
    public static final String HOME_TAB_CLICK = "home_tab_click";
    public static final String HOT_TAB_CLICK = "hot_tab_click";
    public static final String CHANNEL_TAB_CLICK = "channel_tab_click";
    public static final String SHOP_TAB_CLICK = "shop_tab_click";
    public static final String SEARCH_TAB_CLICK = "search_tab_click";
    public static final String ME_TAB_CLICK = "me_tab_click";

    // Card
    public static final String HOME_IMPRESSION = "home_impression";
    public static final String SEARCH_RESULTS_IMPRESSION = "search_results_impression";
    public static final String SEARCH = "search";
    public static final String CHANNEL_CLICK = "channel_click";
    public static final String CHANNEL_IMPRESSION = "channel_impression";
    public static final String COLLECTION_CLICK = "collection_click";
    public static final String COLLECTION_IMPRESSION = "collection_impression";
    public static final String SKU_CLICK = "sku_click";
    public static final String SKU_IMPRESSION = "sku_impression";
    public static final String ORDER_SKU_CLICK = "order_sku_click";
    public static final String ADD_CART_CLICK = "add_cart_click";
    public static final String SKU_DETAIL_CLICK = "sku_detail_click";
    public static final String SKU_COMMENT_CLICK = "sku_comment_click";
    public static final String SKU_GIFT_CLICK = "sku_gift_click";
    public static final String SKU_SLIDE_BUTTON = "sku_slide_button";
    public static final String OPEN_TAOBAO = "open_taobao";

    public static final String FAVORITE_LIST_CLICK = "favorite_list_click";
    public static final String FAVORITE_SKU_LIST_CLICK = "favorite_sku_list_click";
    public static final String FAVORITE_POST_LIST_CLICK = "favorite_post_list_click";
    public static final String POST_CLICK = "post_click";
    public static final String POST_IMPRESSION = "post_impression";
    public static final String SUBCATEGORY_CLICK = "subcategory_click";
    public static final String SUBCATEGORY_IMPRESSION = "subcategory_impression";
    public static final String GIFT_SCENE_CLICK = "gift_scene_click";

    // ME page
    public static final String SETTING_CLICK = "settings_click";
    public static final String AVATAR_CLICK = "avatar_click";
    public static final String SCAN_CODE_CLICK = "scan_code_click";
    public static final String MY_MESSAGE_CLICK = "my_message_click";

    // Post actions
    public static final String SHARE_POST = "share_post";
    public static final String SHARE_SKU = "share_sku";
    public static final String SHARE_WEBVIEW = "share_webview";
    public static final String LIKE_POST = "like_post";
    public static final String LIKE_SKU = "like_sku";
    public static final String LIKE_COLLECTION = "like_collection";

    // Settings actions
    public static final String NIGHT_MODE_CLICK = "night_mode_click";

    // User actions
    public static final String LOGIN_IMPRESSION = "login_impression";
    public static final String LOGIN_CLICK = "login_click";
    public static final String LOGIN_TYPE_CHANGE_CLICK = "login_type_change_click";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAILED = "login_failed";

    public static final String FETCH_CAPTCHA = "fetch_captcha";
    public static final String REFETCH_CAPTCHA = "refetch_captcha";
    public static final String VERIFY_CAPTCHA_SUCCESS = "verify_captcha_success";
    public static final String VERIFY_CAPTCHA_FAILED = "verify_captcha_failed";

    public static final String SIGN_IN_ICON_CLICK = "sign_in_icon_click";
    public static final String SIGN_IN_CLICK = "sign_in_click";
    public static final String SIGN_IN_IMPRESSION = "sign_in_impression";
    public static final String REPLENISH_SIGN = "replenish_sign";
    public static final String SIGN_IN_GIFTS_CLICK = "sign_in_gifts_click";
    public static final String DAILY_LUCKY_CLICK = "daily_lucky_click";
    public static final String DAILY_LUCKY_SCRATCH = "daily_lucky_scratch";
    public static final String SHARE_SIGN_IN = "share_sign_in";
    public static final String PAST_AWARDS_CLICK = "past_awards_click";

    // Taobao actions
    public static final String BAICHUAN_ORDER_CLICK = "baichuan_order_click";
    public static final String BAICHUAN_ORDER_CONFIRM_CLICK = "baichuan_order_confirm_click";
    public static final String BAICHUAN_SHOP_CLICK = "baichuan_shop_click";
    public static final String BAICHUAN_ADD_CART = "baichuan_add_cart";

    // Column actions
    public static final String COLUMN_IMPRESSION = "column_impression";
    public static final String COLUMN_CLICK = "column_click";
    public static final String COLUMN_LIST_IMPRESSION = "column_list_impression";
    public static final String COLUMN_LIST_CLICK = "column_list_click";
    public static final String AUTHOR_IMPRESSION = "author_impression";
    public static final String AUTHOR_CLICK = "author_click";
    public static final String SHARE_COLUMN = "share_column";
    public static final String FOLLOW_COLUMN = "follow_column";
    public static final String UNFOLLOW_COLUMN = "unfollow_column";
    public static final String COLUMN_TIMELINE_CLICK = "column_timeline_click";

    // Me actions
    public static final String MY_CART_CLICK = "my_cart_click";
    public static final String MY_ORDER_CLICK = "my_order_click";
    public static final String MY_COUPON_CLICK = "my_coupon_click";
    public static final String MY_FOLLOW_LIST_CLICK = "my_follow_list_click";
    /**
     * The value reads "customer_services_click", plural, which is the string an incoming event
     * must carry to reach customerServiceClick.
     */
    public static final String CUSTOMER_SERVICE_CLICK = "customer_services_click";

    // Credit actions
    public static final String MY_CREDIT_CLICK ="my_credit_click";
    public static final String CREDIT_GUIDE_CLICK = "credit_guide_click";
    public static final String CREDIT_RECORD_CLICK="credit_record_click";
    public static final String CREDIT_BUTTON_CLICK = "credit_button_click";
    public static final String CREDIT_REDEEM_RECORD_CLICK ="credit_redeem_record_click";

    public static final String ADD_REMIND_GIFT_GIVING_CLICK = "add_remind_gift_giving_click";
    public static final String CREDIT_GIFT_ICON_CLICK = "credit_gift_icon_click";
    public static final String CREDIT_GIFT_EXCHANGE_CLICK = "credit_gift_exchange_click";
    public static final String REMIND_GIFT_GIVING_ICON_CLICK = "remind_gift_giving_icon_click";
    public static final String CREDIT_COUPON_ICON_CLICK = "credit_coupon_icon_click";
    public static final String CREDIT_COUPON_EXCHANGE_CLICK = "credit_coupon_exchange_click";
    public static final String CREDIT_DRAW_ICON_CLICK = "credit_draw_icon_click";
    public static final String REMIND_GIFT_GIVING_IMPRESSION = "remind_gift_giving_impression";
    public static final String REMIND_GIFT_GIVING_LIST_IMPRESSION = "remind_gift_giving_list_impression";
    public static final String REMIND_GIVING_MASK_SKIP_CLICK = "remind_giving_mask_skip_click";
    public static final String REMIND_GIVING_MASK_CLICK = "remind_giving_mask_click";
    public static final String REMIND_GIFT_GIVING_POPUP = "remind_gift_giving_popup";
    public static final String CREDIT_GIFT_IMPRESSION = "credit_gift_impression";
    public static final String CREDIT_COUPON_IMPRESSION = "credit_coupon_impression";
    public static final String CREDIT_DRAW_IMPRESSION = "credit_draw_impression";

    // Post comment
    public static final String POST_COMMENT_DETAIL_CLICK = "post_comment_detail_click";
    public static final String POST_COMMENT_ADD_PIC_CLICK = "post_comment_add_pic_click";
    public static final String POST_COMMENT_ADD_PIC = "post_comment_add_pic";
    public static final String POST_COMMENT_ADD_PIC_FAIL = "post_comment_add_pic_fail";
    public static final String POST_COMMENT_INPUT_CLICK = "post_comment_input_click";
    public static final String SKU_COMMENT_INPUT_CLICK = "sku_comment_input_click";
    public static final String REVIEW_SIGN_IN_CLICK = "review_sign_in_click";
    /**
     * The value starts with "goto_" rather than "go_", and only the value takes part in the
     * handler lookup.
     */
    public static final String GO_FOLLOW_COLUMN_CLICK = "goto_follow_column_click";

    // Rank
    public static final String RANK_CLICK = "rank_click";
    public static final String SHARE_RANK = "share_rank";

    // Checkout
    public static final String CHECKOUT_CLICK = "checkout_click";
    public static final String CONFIRM_ORDER_CLICK = "confirm_order_click";
    public static final String ORDER_PAYMENTS_CLICK = "order_payments_click";
    public static final String ORDER_PAYMENTS_CANCEL_CLICK = "order_payments_cancel_click";
    public static final String ORDER_PAYMENTS_SUCCESS = "order_payments_success";

    // Giftbox
    public static final String GIFTBOX_CLICK = "giftbox_click";
    public static final String GIFTBOX_CONFIRM_CLICK = "giftbox_confirm_click";

    // After-Sale
    public static final String AFTER_SALE_CLICK = "after_sale_click ";
    public static final String AFTER_SALE_SUBMIT = "after_sale_submit ";

    // Shop
    public static final String CUSTOM_NOW_CLICK = "custom_now_click";
    /**
     * SELECT_PHOTO, CUSTOM_PREVIEW and CONFIRM_CUSTOM_CLICK end in a space while CUSTOM_NOW_CLICK
     * does not; lookup uses the exact string, space included.
     */
    public static final String SELECT_PHOTO = "select_photo ";
    public static final String CUSTOM_PREVIEW = "custom_preview ";
    public static final String CONFIRM_CUSTOM_CLICK = "confirm_custom_click ";

    public static final String SHOP_BANNER_CLICK = "shop_banner_click";
    public static final String SHOP_BANNER_IMPRESSION = "shop_banner_impression";
    public static final String MERCHANT_CLICK = "merchant_click";
    public static final String SHOP_COLLECTION_CLICK = "shop_collection_click";
    public static final String SHOP_COLLECTION_IMPRESSION = "shop_collection_impression";
    public static final String SHOP_CHANNEL_CLICK = "shop_channel_click";
    public static final String SHOP_CHANNEL_IMPRESSION = "shop_channel_impression";
    public static final String SCAN_CODE = "scan_code";
    /**
     * This value also ends in a space, which an incoming event name must match for myTbOrderClick
     * to be found.
     */
    public static final String MY_TB_ORDER_CLICK = "my_tb_order_click ";



    /**
     * Top-level keys that every mapped event carries; both simpleEvent and withPropertyEvent pass
     * this array to data.map, so adding a name here adds it to the outer map of every handler's
     * result.
     */
    private final static String[] KEYS = new String[]{
            "event",
            "created_at",
            "duration",
            "type",
    };

    /**
     * Builds the outer map from whatever data.map yields for the KEYS names; the session handlers
     * return this map unchanged.
     */
    private static Map<String, Object> simpleEvent(EventMetaData data) {
        return data.map(KEYS);
    }

    /**
     * Builds the outer map first, then nests a second map built from the caller's keys under
     * "properties", giving a two-level result.
     */
    private static Map<String, Object> withPropertyEvent(EventMetaData data,String... keys) {
        // The outer map is built by simpleEvent, so it holds the same four KEYS fields that the
        // session handlers get.
        Map<String, Object> event = simpleEvent(data);
        // The put needs the map from data.map to accept additions; a key named "properties" in
        // KEYS would be replaced here by the nested map.
        event.put("properties", data.map(keys));
        return event;
    }

    /**
     * The home impression handler and the six tab-click handlers after it each pass only "source",
     * so their nested maps hold one key; each passes its own list, so changing one leaves the
     * others as they are.
     */
    @EventMapping(value = HOME_IMPRESSION)
    protected static Map<String, Object> homeImpression(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = HOME_TAB_CLICK)
    protected static Map<String, Object> homeTabClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = HOT_TAB_CLICK)
    protected static Map<String, Object> hotTabClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = CHANNEL_TAB_CLICK)
    protected static Map<String, Object> channelTabClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = SHOP_TAB_CLICK)
    protected static Map<String, Object> shopTabClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = SEARCH_TAB_CLICK)
    protected static Map<String, Object> searchTabClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = ME_TAB_CLICK)
    protected static Map<String, Object> meTabClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    /**
     * Both popup handlers send the same two property keys; popupAdAction is reached through the
     * value "popup_ad".
     */
    @EventMapping(value = POPUP_ADD)
    protected static Map<String, Object> popupAdAction(EventMetaData data) {
        return withPropertyEvent(data, "source", "popup_id");
    }

    @EventMapping(value = POPUP_CLICK)
    protected static Map<String, Object> popupClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "popup_id");
    }

    /**
     * For example, a record whose event is "splash_click" is routed here by mapData and yields the
     * four KEYS fields plus a "properties" map with "source", "splash_id" and "url".
     */
    @EventMapping(value = SPLASH_CLICK)
    protected static Map<String, Object> splashClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "splash_id", "url");
    }

    /**
     * The banner click and impression handlers pass the same four keys, so a click and an
     * impression of one banner share the same nested fields.
     */
    @EventMapping(value = BANNER_CLICK)
    protected static Map<String, Object> bannerClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "banner_id", "banner_position", "banner_type");
    }

    @EventMapping(value = BANNER_IMPRESSION)
    protected static Map<String, Object> bannerImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "banner_id", "banner_position", "banner_type");
    }

    /**
     * The promotion click and impression handlers pass the same key list, built like the banner
     * pair but with promotion_ keys.
     */
    @EventMapping(value = PROMOTION_CLICK)
    protected static Map<String, Object> promotionClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "promotion_id", "promotion_position", "promotion_type");
    }

    @EventMapping(value = PROMOTION_IMPRESSION)
    protected static Map<String, Object> promotionImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "promotion_id", "promotion_position", "promotion_type");
    }

    /**
     * Sends fourteen property keys; postClick below adds "banner_position" and
     * "promotion_position" to the same set and lists them in another order.
     */
    @EventMapping(value = POST_IMPRESSION)
    protected static Map<String, Object> postImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "search_type", "keywords", "post_id", "banner_id", "promotion_id", "channel_id", "collection_id", "splash_id", "popup_id", "step", "referer", "column_id", "author_id");
    }

    /**
     * Sends sixteen property keys, the fourteen of postImpression plus the two position keys.
     */
    @EventMapping(value = POST_CLICK)
    protected static Map<String, Object> postClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "post_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "column_id", "author_id", "step", "referer");
    }

    /**
     * The two favorite-list handlers carry only "source"; favoiteListClick further down instead
     * adds "favorite_list_id" and repeats "created_at" and "type" inside properties.
     */
    @EventMapping(value = FAVORITE_SKU_LIST_CLICK)
    protected static Map<String, Object> favoriteSkuListClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = FAVORITE_POST_LIST_CLICK)
    protected static Map<String, Object> favoritePostListClick(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    /**
     * The channel, collection and subcategory pairs below each share one list per pair: "source"
     * plus the id and name keys of that kind.
     */
    @EventMapping(value = CHANNEL_IMPRESSION)
    protected static Map<String, Object> channelImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "channel_id", "channel_name");
    }

    @EventMapping(value = CHANNEL_CLICK)
    protected static Map<String, Object> channelClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "channel_id", "channel_name");
    }

    @EventMapping(value = COLLECTION_CLICK)
    protected static Map<String, Object> collectionClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "collection_id", "collection_name");
    }

    @EventMapping(value = COLLECTION_IMPRESSION)
    protected static Map<String, Object> collectionImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "collection_id", "collection_name");
    }

    @EventMapping(value = SUBCATEGORY_IMPRESSION)
    protected static Map<String, Object> subcategoryImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "category_id", "category_name");
    }

    @EventMapping(value = SUBCATEGORY_CLICK)
    protected static Map<String, Object> subcategoryClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "category_id", "category_name");
    }

    /**
     * Sends "target_id", "scene_id", "personality_id" and "price" besides "source"; no other
     * handler here names "scene_id", "personality_id" or "price".
     */
    @EventMapping(value = GIFT_SCENE_CLICK)
    protected static Map<String, Object> giftSceneClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "target_id", "scene_id", "personality_id", "price");
    }

    /**
     * The search event and the search results impression pass the same three keys, "source",
     * "search_type" and "keywords".
     */
    @EventMapping(value = SEARCH)
    protected static Map<String, Object> searchEvent(EventMetaData data) {
        return withPropertyEvent(data, "source", "search_type", "keywords");
    }

    @EventMapping(value = SEARCH_RESULTS_IMPRESSION)
    protected static Map<String, Object> searchResultsImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "search_type", "keywords");
    }

    /**
     * Sends twenty-six property keys; skuClikcEvent below sends the same twenty-six plus
     * "variation".
     */
    @EventMapping(value = SKU_IMPRESSION)
    protected static Map<String, Object> skuImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step", "rank_id", "merchant_id", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * Same list as skuImpression with "variation" inserted before the utm_ keys, giving
     * twenty-seven property keys.
     */
    @EventMapping(value = SKU_CLICK)
    protected static Map<String, Object> skuClikcEvent(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step", "rank_id", "merchant_id", "variation", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * Differs from skuClikcEvent by carrying "order_id" and "from_cart" and by leaving out
     * "rank_id", "merchant_id" and "variation".
     */
    @EventMapping(value = ORDER_SKU_CLICK)
    protected static Map<String, Object> orderSkuClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "step", "referer", "order_id", "utm_source", "utm_medium", "utm_campaign", "from_cart");
    }

    /**
     * Uses the order-click list with "cart_id" in place of "order_id", and without "from_cart".
     */
    @EventMapping(value = ADD_CART_CLICK)
    protected static Map<String, Object> addCartClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "step", "referer", "cart_id", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * The detail, comment and gift click handlers send identical lists, each with "variation" but
     * without "rank_id" and "merchant_id".
     */
    @EventMapping(value = SKU_DETAIL_CLICK)
    protected static Map<String, Object> skuDetailClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "variation", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    @EventMapping(value = SKU_COMMENT_CLICK)
    protected static Map<String, Object> skuCommentClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "variation", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    @EventMapping(value = SKU_GIFT_CLICK)
    protected static Map<String, Object> skuGiftClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "variation", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * Same list as the three handlers above plus "to_button" right after "variation".
     */
    @EventMapping(value = SKU_SLIDE_BUTTON)
    protected static Map<String, Object> skuSlideButton(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "variation", "to_button", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * A shorter list than the other product handlers: it lacks "sku_type", "category_id", the
     * sign-in keys, "step", "referer" and the utm_ keys.
     */
    @EventMapping(value = OPEN_TAOBAO)
    protected static Map<String, Object> openTaobao(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_source", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id");
    }

    /**
     * The nested map holds only "gender" and "generation", with no "source".
     */
    @EventMapping(value = INSTALLATION)
    protected static Map<String, Object> installation(EventMetaData data) {
        return withPropertyEvent(data, "gender", "generation");
    }

    /**
     * Carries the three utm_ keys along with "third_oauth_type", "registered_by_mobile" and
     * "mobile".
     */
    @EventMapping(value = SIGNUP)
    protected static Map<String, Object> signup(EventMetaData data) {
        return withPropertyEvent(data, "third_oauth_type", "registered_by_mobile", "mobile", "utm_campaign", "utm_source", "utm_medium");
    }

    /**
     * The session open and close handlers skip withPropertyEvent, so their results hold the four
     * KEYS fields with no "properties" entry.
     */
    @EventMapping(value = SESSION_OPEN)
    protected static Map<String, Object> sessionOpen(EventMetaData data) {
        return simpleEvent(data);
    }

    @EventMapping(value = SESSION_CLOSE)
    protected static Map<String, Object> sessionClose(EventMetaData data) {
        return simpleEvent(data);
    }

    /**
     * Sends "sku_id", "post_id" and "schema" without "source", so its nested map is built from
     * three keys.
     */
    @EventMapping(value = PUSH_CLICK)
    protected static Map<String, Object> pushClick(EventMetaData data) {
        return withPropertyEvent(data, "sku_id", "post_id", "schema");
    }

    /**
     * Adds "collection_name" and "share_to" to the fields that likePost sends.
     */
    @EventMapping(value = SHARE_POST)
    protected static Map<String, Object> sharePost(EventMetaData data) {
        return withPropertyEvent(data, "source", "search_type", "keywords", "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "collection_name", "splash_id", "popup_id", "share_to");
    }

    /**
     * Sends the like-product list with "share_to" inserted before the utm_ keys.
     */
    @EventMapping(value = SHARE_SKU)
    protected static Map<String, Object> shareSku(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "step", "referer", "share_to", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * Sends "target_url" plus the banner, promotion, splash and popup keys and "share_to".
     */
    @EventMapping(value = SHARE_WEBVIEW)
    protected static Map<String, Object> shareWebView(EventMetaData data) {
        return withPropertyEvent(data, "source", "target_url", "banner_id", "banner_position", "promotion_id", "promotion_position", "splash_id", "popup_id", "share_to");
    }

    /**
     * Sends twelve keys: "source", "post_id", the search pair, and the banner, promotion, channel,
     * collection, splash and popup keys.
     */
    @EventMapping(value = LIKE_POST)
    protected static Map<String, Object> likePost(EventMetaData data) {
        return withPropertyEvent(data, "source", "post_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id");
    }

    /**
     * Matches shareSku apart from "share_to", and carries "step", "referer" and the utm_ keys.
     */
    @EventMapping(value = LIKE_SKU)
    protected static Map<String, Object> likeSku(EventMetaData data) {
        return withPropertyEvent(data, "source", "sku_id", "sku_type", "sku_source", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * Lists the banner, promotion, channel, collection, splash and popup keys together with
     * "collection_name".
     */
    @EventMapping(value = LIKE_COLLECTION)
    protected static Map<String, Object> likeCollection(EventMetaData data) {
        return withPropertyEvent(data, "source", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "collection_name", "channel_id", "splash_id", "popup_id");
    }

    /**
     * Sends "source" and "button" only.
     */
    @EventMapping(value = NIGHT_MODE_CLICK)
    protected static Map<String, Object> nightModeClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "button");
    }

    /**
     * Every login handler sends "source" and "variation"; this one adds "to_variation".
     */
    @EventMapping(value = LOGIN_TYPE_CHANGE_CLICK)
    protected static Map<String, Object> loginTypeChangeClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "variation", "to_variation");
    }

    @EventMapping(value = LOGIN_IMPRESSION)
    protected static Map<String, Object> loginImpression(EventMetaData data) {
        return withPropertyEvent(data, "source", "variation");
    }

    /**
     * The login click and login success handlers send the same list, ending with "mobile" and the
     * utm_ keys.
     */
    @EventMapping(value = LOGIN_CLICK)
    protected static Map<String, Object> loginClick(EventMetaData data) {
        return withPropertyEvent(data, "source", "variation", "mobile", "utm_campaign", "utm_source", "utm_medium");
    }

    @EventMapping(value = LOGIN_SUCCESS)
    protected static Map<String, Object> loginSuccess(EventMetaData data) {
        return withPropertyEvent(data, "source", "variation", "mobile", "utm_campaign", "utm_source", "utm_medium");
    }

    /**
     * The failure handler adds "reason" to "source" and "variation" and does not carry "mobile" or
     * the utm_ keys.
     */
    @EventMapping(value = LOGIN_FAILED)
    protected static Map<String, Object> loginFailed(EventMetaData data) {
        return withPropertyEvent(data, "source", "variation", "reason");
    }

    /**
     * The fetch, refetch and failed-verify captcha handlers send only "source"; the successful
     * verify handler also carries "mobile" and the utm_ keys.
     */
    @EventMapping(value = FETCH_CAPTCHA)
    protected static Map<String, Object> fetchCaptcha(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = REFETCH_CAPTCHA)
    protected static Map<String, Object> refetchCaptcha(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = VERIFY_CAPTCHA_SUCCESS)
    protected static Map<String, Object> verifyCaptchaSuccess(EventMetaData data) {
        return withPropertyEvent(data, "source", "mobile", "utm_campaign", "utm_source", "utm_medium");
    }

    @EventMapping(value = VERIFY_CAPTCHA_FAILED)
    protected static Map<String, Object> verifyCapchaFailed(EventMetaData data) {
        return withPropertyEvent(data, "source");
    }
    /**
     * The sign-in icon, click, impression, replenish and gifts handlers all send "source", "step"
     * and "referer".
     */
    @EventMapping(value = SIGN_IN_ICON_CLICK)
    protected static Map<String, Object> signInIconClick(EventMetaData data){
        return withPropertyEvent(data, "source", "step", "referer");
    }

    @EventMapping(value = SIGN_IN_CLICK)
    protected static Map<String, Object> signInClick(EventMetaData data){
        return withPropertyEvent(data, "source", "step", "referer");
    }

    @EventMapping(value = SIGN_IN_IMPRESSION)
    protected static Map<String, Object> signInImpression(EventMetaData data){
        return withPropertyEvent(data, "source", "step", "referer");
    }

    @EventMapping(value = REPLENISH_SIGN)
    protected static Map<String, Object> replenishSign(EventMetaData data){
        return withPropertyEvent(data, "source", "step", "referer");
    }

    @EventMapping(value = SIGN_IN_GIFTS_CLICK)
    protected static Map<String, Object> signInGiftsClick(EventMetaData data){
        return withPropertyEvent(data, "source", "step", "referer");
    }

    /**
     * Adds "third_type" and "share_to" to the common sign-in keys.
     */
    @EventMapping(value = SHARE_SIGN_IN)
    protected static Map<String, Object> shareSign(EventMetaData data){
        return withPropertyEvent(data, "source", "third_type", "step", "referer", "share_to");
    }

    /**
     * Sends the promotion id and position; the past-awards and scratch handlers below send only
     * "source".
     */
    @EventMapping(value = DAILY_LUCKY_CLICK)
    protected static Map<String, Object> dailyLuckyClick(EventMetaData data){
        return withPropertyEvent(data, "source", "promotion_id", "promotion_position");
    }

    @EventMapping(value = PAST_AWARDS_CLICK)
    protected static Map<String, Object> pastAwardsClick(EventMetaData data){
        return withPropertyEvent(data, "source");
    }

    @EventMapping(value = DAILY_LUCKY_SCRATCH)
    protected static Map<String, Object> dailyLuckyScratch(EventMetaData data){
        return withPropertyEvent(data, "source");
    }

    /**
     * The four handlers from here to addCart send one identical list that starts with "url" and
     * ends with the utm_ keys.
     */
    @EventMapping(value = BAICHUAN_ORDER_CLICK)
    protected static Map<String, Object> orderClick(EventMetaData data){
        return withPropertyEvent(data, "source", "url", "sku_id", "sku_source", "search_type", "keywords", "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    @EventMapping(value = BAICHUAN_ORDER_CONFIRM_CLICK)
    protected static Map<String, Object> orderConfirmClick(EventMetaData data){
        return withPropertyEvent(data, "source", "url", "sku_id", "sku_source", "search_type", "keywords", "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    @EventMapping(value = BAICHUAN_SHOP_CLICK)
    protected static Map<String, Object> shopClick(EventMetaData data){
        return withPropertyEvent(data, "source", "url", "sku_id", "sku_source", "search_type", "keywords", "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    @EventMapping(value = BAICHUAN_ADD_CART)
    protected static Map<String, Object> addCart(EventMetaData data){
        return withPropertyEvent(data, "source", "url", "sku_id", "sku_source", "search_type", "keywords", "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * The column impression and column click handlers send the same sixteen keys, including
     * "column_id" and the sign-in keys.
     */
    @EventMapping(value = COLUMN_IMPRESSION)
    protected static Map<String, Object> columnImpression(EventMetaData data){
        return withPropertyEvent(data, "source", "url", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "collection_id", "splash_id", "popup_id", "column_id", "sign_in", "past_awards", "step", "referer");
    }

    @EventMapping(value = COLUMN_CLICK)
    protected static Map<String, Object> columnClick(EventMetaData data){
        return withPropertyEvent(data, "source", "url", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "collection_id", "splash_id", "popup_id", "column_id", "sign_in", "past_awards", "step", "referer");
    }

    /**
     * Lists "created_at", "type" and "duration" among the property keys, so those values appear
     * both at the top level from KEYS and again inside "properties".
     */
    @EventMapping(value = COLUMN_LIST_IMPRESSION)
    protected static Map<String, Object> columnListImpression(EventMetaData data){
        return withPropertyEvent(data, "source", "created_at", "type", "duration", "referer", "step", "post_id");
    }

    /**
     * Like columnListImpression but without "duration", so only "created_at" and "type" repeat
     * inside "properties".
     */
    @EventMapping(value = COLUMN_LIST_CLICK)
    protected static Map<String, Object> columnListClick(EventMetaData data){
        return withPropertyEvent(data, "source", "created_at", "type", "referer", "step", "post_id");
    }

    /**
     * Repeats "created_at", "type" and "duration" inside properties and adds the author id and
     * name; authorClick below adds "column_id" to this list.
     */
    @EventMapping(value = AUTHOR_IMPRESSION)
    protected static Map<String, Object> authorImpression(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "duration", "author_id", "author_name", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "collection_id", "splash_id", "popup_id", "referer", "step", "post_id");
    }

    @EventMapping(value = AUTHOR_CLICK)
    protected static Map<String, Object> authorClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "duration", "author_id", "author_name", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "collection_id", "splash_id", "popup_id", "referer", "step", "post_id", "column_id");
    }

    /**
     * The share, follow and unfollow column handlers send the same list, except that the share
     * handler adds "share_to" at the end.
     */
    @EventMapping(value = SHARE_COLUMN)
    protected static Map<String, Object> shareColumn(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "column_id", "column_name", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step", "share_to");
    }

    @EventMapping(value = FOLLOW_COLUMN)
    protected static Map<String, Object> followColumn(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "column_id", "column_name", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step");
    }

    @EventMapping(value = UNFOLLOW_COLUMN)
    protected static Map<String, Object> unfollowColumn(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "column_id", "column_name", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step");
    }

    /**
     * Sends "created_at", "type", "source", "popup_id", "referer" and "step".
     */
    @EventMapping(value = COLUMN_TIMELINE_CLICK)
    protected static Map<String, Object> columnTimelineClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "popup_id", "referer", "step");
    }

    /**
     * The seven handlers from here to creditGuideClick send the same five keys: "created_at",
     * "type", "source", "referer" and "step".
     */
    @EventMapping(value = CUSTOMER_SERVICE_CLICK)
    protected static Map<String, Object> customerServiceClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }

    @EventMapping(value = MY_CART_CLICK)
    protected static Map<String, Object> myCartClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }

    @EventMapping(value = MY_ORDER_CLICK)
    protected static Map<String, Object> myOrderClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }

    @EventMapping(value = MY_COUPON_CLICK)
    protected static Map<String, Object> myCouponClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }

    @EventMapping(value = MY_FOLLOW_LIST_CLICK)
    protected static Map<String, Object> myFollowListClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }

    @EventMapping(value = MY_CREDIT_CLICK)
    protected static Map<String, Object> myCreditClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }

    @EventMapping(value = CREDIT_GUIDE_CLICK)
    protected static Map<String, Object> creditGuideClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }

    /**
     * Adds "favorite_list_id" to the five keys of the handlers above it.
     */
    @EventMapping(value = FAVORITE_LIST_CLICK)
    protected static Map<String, Object> favoiteListClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "favorite_list_id", "referer", "step");
    }

    /**
     * The five post-comment handlers from here to postCommentInputClick send one identical
     * fifteen-key list that starts with "created_at", "type", "source" and "post_id".
     */
    @EventMapping(value = POST_COMMENT_ADD_PIC_CLICK)
    protected static Map<String, Object> postCommentAddPicClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "post_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "column_id");
    }
    @EventMapping(value = POST_COMMENT_DETAIL_CLICK)
    protected static Map<String, Object> postCommentDetailClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "post_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "column_id");
    }

    @EventMapping(value = POST_COMMENT_ADD_PIC)
    protected static Map<String, Object> postCommentAddPic(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "post_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "column_id");
    }
    @EventMapping(value = POST_COMMENT_ADD_PIC_FAIL)
    protected static Map<String, Object> postCommentAddPicFail(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "post_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "column_id");
    }
    @EventMapping(value = POST_COMMENT_INPUT_CLICK)
    protected static Map<String, Object> postCommentInputClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "post_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "column_id");
    }
    /**
     * Uses the post-comment list with "sku_id" in front and "post_id" moved to the end.
     */
    @EventMapping(value = SKU_COMMENT_INPUT_CLICK)
    protected static Map<String, Object> skuCommentInputClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "sku_id", "search_type", "keywords", "banner_id", "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "column_id", "post_id");
    }
    /**
     * The review sign-in and go-follow-column handlers send just "created_at", "type" and
     * "source".
     */
    @EventMapping(value = REVIEW_SIGN_IN_CLICK)
    protected static Map<String, Object> reviewSignInClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source");
    }
    @EventMapping(value = GO_FOLLOW_COLUMN_CLICK)
    protected static Map<String, Object> gotoFollowColumnClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source");
    }
    /**
     * The rank click and share handlers carry the rank id and name; the share handler adds
     * "share_to".
     */
    @EventMapping(value = RANK_CLICK)
    protected static Map<String, Object> rankClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "rank_id", "rank_name");
    }
    @EventMapping(value = SHARE_RANK)
    protected static Map<String, Object> shareRank(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "rank_id", "rank_name", "share_to");
    }
    /**
     * Lists "source" before "type", unlike most handlers above; the nested map's key order follows
     * data.map.
     */
    @EventMapping(value = REMIND_GIFT_GIVING_ICON_CLICK)
    protected static Map<String, Object> remindGiftGivingIconClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type");
    }
    @EventMapping(value = ADD_REMIND_GIFT_GIVING_CLICK)
    protected static Map<String, Object> addRemindGiftGivingClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type");
    }
    /**
     * The three credit handlers here send "created_at", "source", "type" and "referer", without
     * "step".
     */
    @EventMapping(value = CREDIT_BUTTON_CLICK)
    protected static Map<String, Object> creditButtonClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "referer");
    }
    @EventMapping(value = CREDIT_REDEEM_RECORD_CLICK)
    protected static Map<String, Object> creditRedeemRecordClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "referer");
    }
    @EventMapping(value = CREDIT_RECORD_CLICK)
    protected static Map<String, Object> creditRecordClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "referer");
    }
    /**
     * Sends the merchant id and name with "created_at" and "source", but no "type".
     */
    @EventMapping(value = MERCHANT_CLICK)
    protected static Map<String, Object> merchantClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "merchant_id", "merchant_name");
    }

    /**
     * The shop collection and shop banner pairs below each send "created_at" and "source" with the
     * id plus name or position keys of that kind.
     */
    @EventMapping(value = SHOP_COLLECTION_CLICK)
    protected static Map<String, Object> shopCollectionClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "collection_id", "collection_name");
    }

    @EventMapping(value = SHOP_COLLECTION_IMPRESSION)
    protected static Map<String, Object> shopCollectionImpression(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "collection_id", "collection_name");
    }

    @EventMapping(value = SHOP_BANNER_CLICK)
    protected static Map<String, Object> shopBannerClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "banner_id", "banner_position");
    }

    @EventMapping(value = SHOP_BANNER_IMPRESSION)
    protected static Map<String, Object> shopBannerImpression(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "banner_id", "banner_position");
    }

    /**
     * Sends "sku_id_list" and "category_id" but no "sku_type" or "sku_source"; confirmOrderClick
     * below does the reverse.
     */
    @EventMapping(value = CHECKOUT_CLICK)
    protected static Map<String, Object> checkoutClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "order_id", "sku_id_list", "category_id", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "step", "referer", "utm_source", "utm_medium", "utm_campaign");
    }
    /**
     * Carries "sku_type" and "sku_source" with "sku_id_list", and no "category_id".
     */
    @EventMapping(value = CONFIRM_ORDER_CLICK)
    protected static Map<String, Object> confirmOrderClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "order_id", "sku_id_list", "sku_type", "sku_source", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step", "utm_source", "utm_medium", "utm_campaign");
    }
    /**
     * The payment click, cancel and success handlers send one identical list that has "sku_source"
     * but not "sku_type".
     */
    @EventMapping(value = ORDER_PAYMENTS_CLICK)
    protected static Map<String, Object> orderPaymentsClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "order_id", "sku_id_list", "sku_source", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step", "utm_source", "utm_medium", "utm_campaign");
    }
    @EventMapping(value = ORDER_PAYMENTS_CANCEL_CLICK)
    protected static Map<String, Object> orderPaymentsCancelClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "order_id", "sku_id_list", "sku_source", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step", "utm_source", "utm_medium", "utm_campaign");
    }
    @EventMapping(value = ORDER_PAYMENTS_SUCCESS)
    protected static Map<String, Object> orderPaymentsSuccess(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "order_id", "sku_id_list", "sku_source", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "step", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * Sends the same thirty keys as confirmCustomClick, selectPhoto and customPreview, listed in a
     * different order.
     */
    @EventMapping(value = CUSTOM_NOW_CLICK)
    protected static Map<String, Object> customNowClick(EventMetaData data){
        return withPropertyEvent(data, "column_name", "keywords", "sku_source", "referer", "sku_type", "source", "search_type", "type", "sign_in", "past_awards", "created_at", "duration", "sku_id", "author_id", "post_id", "channel_id", "promotion_id", "merchant_id", "collection_id", "splash_id", "popup_id", "column_id", "rank_id", "banner_id", "category_id", "promotion_position", "banner_position", "utm_source", "utm_medium", "utm_campaign");
    }
    /**
     * This handler and the two after it send an identical thirty-key list, including "duration",
     * "category_id", the column keys, "author_id", "rank_id" and "merchant_id".
     */
    @EventMapping(value = CONFIRM_CUSTOM_CLICK)
    protected static Map<String, Object> confirmCustomClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "sku_id", "sku_type", "sku_source", "duration", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "category_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "column_id", "column_name", "author_id", "rank_id", "merchant_id", "utm_source", "utm_medium", "utm_campaign");
    }

    @EventMapping(value = SELECT_PHOTO)
    protected static Map<String, Object> selectPhoto(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "sku_id", "sku_type", "sku_source", "duration", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "category_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "column_id", "column_name", "author_id", "rank_id", "merchant_id", "utm_source", "utm_medium", "utm_campaign");
    }
    @EventMapping(value = CUSTOM_PREVIEW)
    protected static Map<String, Object> customPreview(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "sku_id", "sku_type", "sku_source", "duration", "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position", "channel_id", "collection_id", "category_id", "splash_id", "popup_id", "sign_in", "past_awards", "referer", "column_id", "column_name", "author_id", "rank_id", "merchant_id", "utm_source", "utm_medium", "utm_campaign");
    }

    /**
     * Reached only by an event name with a trailing space, since MY_TB_ORDER_CLICK holds one.
     */
    @EventMapping(value = MY_TB_ORDER_CLICK)
    protected static Map<String, Object> myTbOrderClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "referer", "step");
    }
    /**
     * Adds "order_no" and "sku_id" to the usual five keys; afterSaleSubmitClick below sends only
     * the five.
     */
    @EventMapping(value = AFTER_SALE_CLICK)
    protected static Map<String, Object> afterSaleClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "order_no", "sku_id", "step");
    }
    @EventMapping(value = AFTER_SALE_SUBMIT)
    protected static Map<String, Object> afterSaleSubmitClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }
    /**
     * The two giftbox handlers share the five common keys, and the confirm handler adds
     * "giftbox_id".
     */
    @EventMapping(value = GIFTBOX_CLICK)
    protected static Map<String, Object> giftboxClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step");
    }
    @EventMapping(value = GIFTBOX_CONFIRM_CLICK)
    protected static Map<String, Object> giftboxConfirmClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "source", "referer", "step", "giftbox_id");
    }

    /**
     * Sends the banner id, position and type with "post_id" and "url", but no "source".
     */
    @EventMapping(value = WEBVIEW_OPEN)
    protected static Map<String, Object> webviewOpen(EventMetaData data){
        return withPropertyEvent(data, "created_at", "type", "banner_id", "banner_position", "banner_type", "post_id", "url");
    }

    /**
     * Repeats "created_at" and "duration" inside properties alongside "url".
     */
    @EventMapping(value = WEBVIEW_IMPRESSION)
    protected static Map<String, Object> webviewImpression(EventMetaData data){
        return withPropertyEvent(data, "created_at", "duration", "url");
    }

    /**
     * The mask click and skip handlers send "created_at", "source" and "type".
     */
    @EventMapping(value = REMIND_GIVING_MASK_CLICK)
    protected static Map<String, Object> remindGivingMaskClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    @EventMapping(value = REMIND_GIVING_MASK_SKIP_CLICK)
    protected static Map<String, Object> remindGivingMaskSkipClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    /**
     * The shop channel click and impression handlers send the same list, ending with the channel
     * id and name.
     */
    @EventMapping(value = SHOP_CHANNEL_CLICK)
    protected static Map<String, Object> shopChannelClick(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "channel_id", "channel_name");
    }

    @EventMapping(value = SHOP_CHANNEL_IMPRESSION)
    protected static Map<String, Object> shopChannelImpression(EventMetaData data){
        return withPropertyEvent(data, "created_at", "source", "type", "channel_id", "channel_name");
    }

    /**
     * Sends "scan_type" alone, with no "source" or "created_at".
     */
    @EventMapping(value = SCAN_CODE)
    protected static Map<String, Object> scanCode(EventMetaData data){
        return withPropertyEvent(data, "scan_type");
    }

    /**
     * This handler and the three after it send only "created_at" and "source".
     */
    @EventMapping(value = MY_MESSAGE_CLICK)
    protected static Map<String, Object> myMessageClick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source");
    }

    @EventMapping(value = SCAN_CODE_CLICK)
    protected static Map<String, Object> scanCodeClick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source");
    }

    @EventMapping(value = AVATAR_CLICK)
    protected static Map<String, Object> avatarClick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source");
    }

    @EventMapping(value = SETTING_CLICK)
    protected static Map<String, Object> settingClick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source");
    }

    /**
     * Sends the same two keys as the four handlers above.
     */
    @EventMapping(value = REMIND_GIFT_GIVING_POPUP)
    protected static Map<String, Object> remindGiftGivingPopup(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source");
    }

    /**
     * Adds "duration" and the present reminder id and name to "created_at", "source" and "type".
     */
    @EventMapping(value = REMIND_GIFT_GIVING_IMPRESSION)
    protected static Map<String, Object> remindGiftGivingImpression(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type", "duration", "present_reminder_id", "present_reminder_name");
    }

    @EventMapping(value = REMIND_GIFT_GIVING_LIST_IMPRESSION)
    protected static Map<String, Object> remindGiftGivingListImpression(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type", "duration");
    }

    /**
     * The seven credit handlers from here to creditCouponExchangeClick send just "created_at",
     * "source" and "type".
     */
    @EventMapping(value = CREDIT_GIFT_ICON_CLICK)
    protected static Map<String, Object> creditGiftIconCLick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    @EventMapping(value = CREDIT_COUPON_ICON_CLICK)
    protected static Map<String, Object> creditCouponIconCLick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    @EventMapping(value = CREDIT_DRAW_ICON_CLICK)
    protected static Map<String, Object> creditDrawIconCLick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    @EventMapping(value = CREDIT_GIFT_IMPRESSION)
    protected static Map<String, Object> creditGiftImpression(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    @EventMapping(value = CREDIT_COUPON_IMPRESSION)
    protected static Map<String, Object> creditCouponImpression(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    @EventMapping(value = CREDIT_GIFT_EXCHANGE_CLICK)
    protected static Map<String, Object> creditGiftExchangeClick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    @EventMapping(value = CREDIT_COUPON_EXCHANGE_CLICK)
    protected static Map<String, Object> creditCouponExchangeClick(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type");
    }

    /**
     * Same as the credit handlers above plus "duration".
     */
    @EventMapping(value = CREDIT_DRAW_IMPRESSION)
    protected static Map<String, Object> creditDrawImpression(EventMetaData data) {
        return withPropertyEvent(data, "created_at", "source", "type", "duration");
    }

    /**
     * Cache from event name to handler, filled on first lookup and read and written only inside
     * the synchronized getAnnotateMethod, so no thread sees it half-built.
     */
    private static Map<String, Method> methodMap;

    /**
     * Returns the handler for an event name, or null when none matches; synchronized so the lazy
     * fill runs once at a time, which also means every lookup takes the class lock.
     */
    private static synchronized Method getAnnotateMethod(String event) {
        // Fills the cache when absent or empty; if the scan finds no annotated method the map
        // stays empty, and every later call repeats the scan.
        if (methodMap == null || methodMap.size() == 0) {
            methodMap = new HashMap<String, Method>();

            // getDeclaredMethods lists this class's own methods of every access level, in no set
            // order, so the protected handlers are found while mapData and the helpers are skipped
            // for lacking the annotation.
            Method[] methods = Event.class.getDeclaredMethods();
            for (Method method : methods) {
                EventMapping eventMapping = method.getAnnotation(EventMapping.class);
                if (eventMapping != null) {
                    String value = eventMapping.value();
                    // A repeated annotation value would overwrite the earlier entry, and because
                    // the scan order is not fixed, which handler remained would not be
                    // predictable.
                    methodMap.put(value, method);
                }
            }
        }
        // An event name absent from the map, or a null name, gives null here.
        return methodMap.get(event);
    }

    /**
     * Returns the handler's map typed as Object, or null when the reflective call fails with one
     * of the two caught exceptions.
     */
    public static Object mapData(EventMetaData data) {
        Object result = null;

        // The lookup uses the record's own event name, so the record chooses its handler; for
        // example "banner_click" leads to bannerClick.
        Method annotateMethod = getAnnotateMethod(data.getEvent());

        try {
            // The receiver is null because every handler is static; a null method from an unknown
            // event name makes this call throw NullPointerException, which neither catch block
            // handles.
            result = annotateMethod.invoke(null, data);
        } catch (IllegalAccessException e) {
            // Handlers are protected members of this class, and they are invoked from inside it.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Any exception thrown inside a handler, such as one from data.map, arrives wrapped in
            // InvocationTargetException and is printed rather than passed on.
            e.printStackTrace();
        }

        // After either caught exception, result is still null, so callers get null rather than an
        // exception.
        return result;
    }
}
