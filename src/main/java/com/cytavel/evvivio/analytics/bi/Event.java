/*
 * Turns one analytics event record into a nested map. mapData reads the record's event name, finds
 * the static handler whose @EventName value equals that name, and calls it through reflection.
 * Each handler names a fixed list of property keys. withPropertyEvent joins the top-level fields
 * listed in KEYS, produced by simpleEvent, with a nested "properties" map built from that list.
 * The name-to-method table in methodMap is shared static state, filled on the first lookup by
 * scanning this class's declared methods, so a new event needs a name constant plus an annotated
 * static handler that takes a single EventMetaData.
 */
package com.cytavel.evvivio.analytics.bi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members. Handlers are protected static methods; getDeclaredMethods lists
 * declared methods of every access level, so they are found without being public.
 */
public class Event {

    /**
     * Maps each event-name string to its handler Method. It is null until the first
     * getAnnotateMethod call and is read or written only inside that synchronized method, which is
     * why it is not final.
     */
    private static Map<String, Method> methodMap;

    public static final String INSTALLATION = "installation";
    public static final String SIGNUP = "signup";
    public static final String SESSION_OPEN = "session_open";
    public static final String SESSION_CLOSE = "session_close";
    public static final String PUSH_CLICK = "push_click";
    public static final String SHARE_POST = "share_post";
    public static final String SHARE_SKU = "share_sku";
    public static final String SHARE_WEBVIEW = "share_webview";
    public static final String LIKE_POST = "like_post";
    public static final String LIKE_SKU = "like_sku";
    public static final String LIKE_COLLECTION = "like_collection";
    public static final String NIGHT_MODE_CLICK = "night_mode_click";
    public static final String SHARE_COLUMN = "share_column";
    public static final String SHARE_RANK = "share_rank";

    public static final String HOME_IMPRESSION = "home_impression";
    public static final String HOME_TAB_CLICK = "home_tab_click";
    public static final String HOT_TAB_CLICK = "hot_tab_click";
    public static final String CHANNEL_TAB_CLICK = "channel_tab_click";
    public static final String SEARCH_TAB_CLICK = "search_tab_click";
    public static final String ME_TAB_CLICK = "me_tab_click";
    /**
     * Lookups match on the string value "popup_ad", not on the constant's name, so records must
     * carry that exact string to reach popupAdAction.
     */
    public static final String POPUP_ADD = "popup_ad";
    public static final String POPUP_CLICK = "popup_click";
    public static final String SPLASH_CLICK = "splash_click";
    public static final String BANNER_CLICK = "banner_click";
    public static final String BANNER_IMPRESSION = "banner_impression";
    public static final String PROMOTION_CLICK = "promotion_click";
    public static final String PROMOTION_IMPRESSION = "promotion_impression";
    public static final String POST_IMPRESSION = "post_impression";
    public static final String POST_CLICK = "post_click";
    public static final String FAVORITE_SKU_LIST_CLICK = "favorite_sku_list_click";
    public static final String FAVORITE_POST_LIST_CLICK = "favorite_post_list_click";
    public static final String COLLECTION_CLICK = "collection_click";
    public static final String COLLECTION_IMPRESSION = "collection_impression";
    public static final String CHANNEL_CLICK = "channel_click";
    public static final String CHANNEL_IMPRESSION = "channel_impression";
    public static final String SUBCATEGORY_IMPRESSION = "subcategory_impression";
    public static final String SUBCATEGORY_CLICK = "subcategory_click";
    public static final String GIFT_SCENE_CLICK = "gift_scene_click";
    public static final String SEARCH = "search";
    public static final String SEARCH_RESULTS_IMPRESSION = "search_results_impression";
    public static final String SKU_IMPRESSION = "sku_impression";
    public static final String SKU_CLICK = "sku_click";
    public static final String SKU_DETAIL_CLICK = "sku_detail_click";

    public static final String SKU_COMMENT_CLICK = "sku_comment_click";
    public static final String SKU_GIFT_CLICK = "sku_gift_click";
    public static final String SKU_SLIDE_BUTTON = "sku_slide_button";
    public static final String ORDER_SKU_CLICK = "order_sku_click";
    public static final String ADD_CART_CLICK = "add_cart_click";
    public static final String OPEN_TAOBAO = "open_taobao";

    public static final String LOGIN_CLICK = "login_click";
    public static final String LOGIN_IMPRESSION = "login_impression";
    public static final String LOGIN_SUCCESS = "login_success";
    public static final String LOGIN_FAILED = "login_failed";
    public static final String LOGIN_TYPE_CHANGE_CLICK = "login_type_change_click";
    public static final String FETCH_CAPTCHA = "fetch_captcha";
    public static final String REFETCH_CAPTCHA = "refetch_captcha";
    public static final String VERIFY_CAPTCHA_SUCCESS = "verify_captcha_success";
    public static final String VERIFY_CAPTCHA_FAILED = "verify_captcha_failed";

    public static final String SIGN_IN_IMPRESSION = "sign_in_impression";
    public static final String SIGN_IN_CLICK = "sign_in_click";
    public static final String SIGN_IN_ICON_CLICK = "sign_in_icon_click";
    public static final String SHARE_SIGN_IN = "share_sign_in";
    public static final String REPLENISH_SIGN = "replenish_sign";
    public static final String SIGN_IN_GIFTS_CLICK = "sign_in_gifts_click";
    public static final String POST_COMMENT_INPUT_CLICK = "post_comment_input_click";
    public static final String POST_COMMENT_DETAIL_CLICK = "post_comment_detail_click";
    public static final String POST_COMMENT_ADD_PIC = "post_comment_add_pic";
    public static final String POST_COMMENT_ADD_PIC_FAIL = "post_comment_add_pic_fail";
    public static final String POST_COMMENT_ADD_PIC_CLICK = "post_comment_add_pic_click";
    public static final String SKU_COMMENT_INPUT_CLICK = "sku_comment_input_click";

    public static final String DAILY_LUCKY_CLICK = "daily_lucky_click";
    public static final String PAST_AWARDS_CLICK = "past_awards_click";
    public static final String DAILY_LUCKY_SCRATCH = "daily_lucky_scratch";

    public static final String MY_COUPON_CLICK = "my_coupon_click";
    public static final String MY_FOLLOW_LIST_CLICK = "my_follow_list_click";
    /**
     * As with the other constants, only the string value "customer_services_click" takes part in
     * dispatch; the constant name itself is never compared.
     */
    public static final String CUSTOMER_SERVICE_CLICK = "customer_services_click";
    public static final String MY_CREDIT_CLICK = "my_credit_click";
    public static final String CREDIT_GUIDE_CLICK = "credit_guide_click";
    public static final String FAVORITE_LIST_CLICK = "favorite_list_click";
    public static final String MY_ORDER_CLICK = "my_order_click";
    public static final String MY_CART_CLICK = "my_cart_click";

    public static final String BAICHUAN_ORDER_CLICK = "baichuan_order_click";
    public static final String BAICHUAN_ORDER_CONFIRM_CLICK = "baichuan_order_confirm_click";
    public static final String BAICHUAN_SHOP_CLICK = "baichuan_shop_click";
    public static final String BAICHUAN_ADD_CART = "baichuan_add_cart";

    public static final String COLUMN_IMPRESSION = "column_impression";
    public static final String COLUMN_CLICK = "column_click";
    public static final String COLUMN_LIST_IMPRESSION = "column_list_impression";
    public static final String COLUMN_LIST_CLICK = "column_list_click";
    public static final String AUTHOR_IMPRESSION = "author_impression";
    public static final String AUTHOR_CLICK = "author_click";
    public static final String FOLLOW_COLUMN = "follow_column";
    public static final String UNFOLLOW_COLUMN = "unfollow_column";
    public static final String COLUMN_TIMELINE_CLICK = "column_timeline_click";

    public static final String RANK_CLICK = "rank_click";
    /**
     * Top-level fields that simpleEvent requests for every event, so a name added here reaches
     * every handler's output at once. Some handlers also list "created_at", "type" or "duration"
     * among their property keys; those names are then requested twice, once for the top level and
     * once for "properties".
     */
    private static final String[] KEYS = {"event", "created_at", "duration", "type"};

    /**
     * Builds the base map from the KEYS fields only. The session handlers return it as is, and
     * withPropertyEvent starts from it before adding properties.
     */
    private static Map<String, Object> simpleEvent(EventMetaData eventMetaData) {
        return eventMetaData.map(KEYS);
    }

    /**
     * Adds exactly one entry, "properties", to the base map, holding EventMetaData.map over the
     * handler's key list. For example, propKeys {"source"} gives the KEYS fields plus a properties
     * map built from "source" alone. With no propKeys, varargs passes an empty array to map.
     */
    private static Map<String, Object> withPropertyEvent(EventMetaData eventMetaData, String ... propKeys) {
        Map<String, Object> data = simpleEvent(eventMetaData);
        // The put requires the map returned by simpleEvent to accept new entries. Because the key
        // is the fixed string "properties", a KEYS field with that name would be overwritten here.
        data.put("properties", eventMetaData.map(propKeys));
        return data;
    }

    /**
     * The six tab and home handlers from here through meTabClick each request only "source" as a
     * property, so their outputs differ only in the event and other top-level fields the record
     * carries.
     */
    @EventName(value = HOME_IMPRESSION)
    protected static Map<String, Object> homeImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = HOME_TAB_CLICK)
    protected static Map<String, Object> homeTabClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = HOT_TAB_CLICK)
    protected static Map<String, Object> hotTabClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = CHANNEL_TAB_CLICK)
    protected static Map<String, Object> channelTabClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = SEARCH_TAB_CLICK)
    protected static Map<String, Object> searchTabClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = ME_TAB_CLICK)
    protected static Map<String, Object> meTabClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    /**
     * Popup handlers add "popup_id" to "source"; popupClick below uses the same two keys.
     */
    @EventName(value = POPUP_ADD)
    protected static Map<String, Object> popupAdAction(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "popup_id");
    }

    @EventName(value = POPUP_CLICK)
    protected static Map<String, Object> popupClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "popup_id");
    }

    /**
     * Splash clicks carry the splash id and a "url" besides "source".
     */
    @EventName(value = SPLASH_CLICK)
    protected static Map<String, Object> splashClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "splash_id", "url");
    }

    /**
     * The banner click and impression handlers share the same four keys: source, id, position and
     * type.
     */
    @EventName(value = BANNER_CLICK)
    protected static Map<String, Object> bannerClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "banner_id", "banner_position", "banner_type");
    }

    @EventName(value = BANNER_IMPRESSION)
    protected static Map<String, Object> bannerImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "banner_id", "banner_position", "banner_type");
    }

    /**
     * The promotion pair mirrors the banner pair, with promotion_ keys in place of banner_ ones.
     */
    @EventName(value = PROMOTION_CLICK)
    protected static Map<String, Object> promotionClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "promotion_id", "promotion_position", "promotion_type");
    }

    @EventName(value = PROMOTION_IMPRESSION)
    protected static Map<String, Object> promotionImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "promotion_id", "promotion_position", "promotion_type");
    }

    /**
     * Post impressions carry the full entry context: search, banner, promotion, channel,
     * collection, splash, popup, column and author ids, plus step and referer. They carry
     * banner_id and promotion_id but not their positions.
     */
    @EventName(value = POST_IMPRESSION)
    protected static Map<String, Object> postImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "search_type", "keywords", "post_id",
                "banner_id", "promotion_id", "channel_id", "collection_id", "splash_id", "popup_id",
                "step", "referer", "column_id", "author_id");
    }

    /**
     * The same context as postImpression, plus "banner_position" and "promotion_position"; only
     * the key order differs otherwise.
     */
    @EventName(value = POST_CLICK)
    protected static Map<String, Object> postClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "post_id", "search_type", "keywords", "banner_id",
                "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id", "column_id", "author_id", "step", "referer");
    }

    /**
     * Both favorite-list handlers request "source" only.
     */
    @EventName(value = FAVORITE_SKU_LIST_CLICK)
    protected static Map<String, Object> favoriteSkuListClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = FAVORITE_POST_LIST_CLICK)
    protected static Map<String, Object> favoritePostListClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    /**
     * Channel impression and click share "source", "channel_id" and "channel_name".
     */
    @EventName(value = CHANNEL_IMPRESSION)
    protected static Map<String, Object> channelImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "channel_id", "channel_name");
    }

    @EventName(value = CHANNEL_CLICK)
    protected static Map<String, Object> channelClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "channel_id", "channel_name");
    }

    /**
     * The collection pair uses the same pattern with collection_ keys.
     */
    @EventName(value = COLLECTION_CLICK)
    protected static Map<String, Object> collectionClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "collection_id", "collection_name");
    }

    @EventName(value = COLLECTION_IMPRESSION)
    protected static Map<String, Object> collectionImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "collection_id", "collection_name");
    }

    /**
     * Subcategory events report their ids under the "category_id" and "category_name" keys.
     */
    @EventName(value = SUBCATEGORY_IMPRESSION)
    protected static Map<String, Object> subcategoryImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "category_id", "category_name");
    }

    @EventName(value = SUBCATEGORY_CLICK)
    protected static Map<String, Object> subcategoryClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "category_id", "category_name");
    }

    /**
     * Gift scene clicks carry target, scene and personality ids plus a "price" property.
     */
    @EventName(value = GIFT_SCENE_CLICK)
    protected static Map<String, Object> giftSceneClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "target_id", "scene_id", "personality_id", "price");
    }

    /**
     * The search event and search results impression both request source, search type and
     * keywords.
     */
    @EventName(value = SEARCH)
    protected static Map<String, Object> searchEvent(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "search_type", "keywords");
    }

    @EventName(value = SEARCH_RESULTS_IMPRESSION)
    protected static Map<String, Object> searchResultsImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "search_type", "keywords");
    }

    /**
     * The SKU context list has 21 keys: source, the sku ids and type, category, search, post,
     * banner, promotion, channel, collection, splash, popup, sign_in, past_awards, referer, step
     * and rank_id. skuClikcEvent below uses the identical list.
     */
    @EventName(value = SKU_IMPRESSION)
    protected static Map<String, Object> skuImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "referer", "step", "rank_id");
    }

    /**
     * Dispatch goes by the annotation value SKU_CLICK, so the method's own name plays no part in
     * lookup.
     */
    @EventName(value = SKU_CLICK)
    protected static Map<String, Object> skuClikcEvent(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "referer", "step", "rank_id");
    }

    /**
     * Same first 18 keys as the SKU context, ending with step, referer and "order_id" in place of
     * rank_id.
     */
    @EventName(value = ORDER_SKU_CLICK)
    protected static Map<String, Object> orderSkuClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "step", "referer", "order_id");
    }

    /**
     * Like orderSkuClick, but ending with "cart_id" where that handler has order_id.
     */
    @EventName(value = ADD_CART_CLICK)
    protected static Map<String, Object> addCartClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "step", "referer", "cart_id");
    }

    /**
     * The detail, comment and gift SKU handlers share one list: the SKU context without rank_id,
     * plus "variation" before step and referer.
     */
    @EventName(value = SKU_DETAIL_CLICK)
    protected static Map<String, Object> skuDetailClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "variation", "step", "referer");
    }

    @EventName(value = SKU_COMMENT_CLICK)
    protected static Map<String, Object> skuCommentClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "variation", "step", "referer");
    }

    @EventName(value = SKU_GIFT_CLICK)
    protected static Map<String, Object> skuGiftClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "variation", "step", "referer");
    }

    /**
     * Same as the detail list, with "to_button" added after variation.
     */
    @EventName(value = SKU_SLIDE_BUTTON)
    protected static Map<String, Object> skuSlideButton(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "category_id",
                "search_type", "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "variation", "to_button", "step", "referer");
    }

    /**
     * A smaller SKU list: it drops sku_type, category_id, sign_in, past_awards, step, referer and
     * rank_id, keeping the sku ids and the entry context.
     */
    @EventName(value = OPEN_TAOBAO)
    protected static Map<String, Object> openTaobao(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_source", "search_type", "keywords", "post_id",
                "banner_position", "banner_id", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "splash_id", "popup_id");
    }

    /**
     * One of the few handlers without "source"; it carries "gender" and "generation" only.
     */
    @EventName(value = INSTALLATION)
    protected static Map<String, Object> installation(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "gender", "generation");
    }

    /**
     * Signup carries the third-party oauth type and whether registration used a mobile number,
     * with no "source".
     */
    @EventName(value = SIGNUP)
    protected static Map<String, Object> signup(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "third_oauth_type", "registered_by_mobile");
    }

    /**
     * Session open and close return simpleEvent alone, so their maps have no "properties" entry at
     * all, which differs from a handler whose properties map happens to be empty.
     */
    @EventName(value = SESSION_OPEN)
    protected static Map<String, Object> sessionOpen(EventMetaData eventMetaData) {
        return simpleEvent(eventMetaData);
    }

    @EventName(value = SESSION_CLOSE)
    protected static Map<String, Object> sessionClose(EventMetaData eventMetaData) {
        return simpleEvent(eventMetaData);
    }

    /**
     * Push clicks carry "sku_id", "post_id" and "schema", with no "source".
     */
    @EventName(value = PUSH_CLICK)
    protected static Map<String, Object> pushClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "sku_id", "post_id", "schema");
    }

    /**
     * Post shares use the post entry context together with "collection_name"; they lack step,
     * referer, column_id and author_id.
     */
    @EventName(value = SHARE_POST)
    protected static Map<String, Object> sharePost(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "search_type", "keywords", "post_id",
                "banner_id", "banner_position", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "collection_name", "splash_id", "popup_id");
    }

    /**
     * SKU shares use the SKU context without category_id, sign_in, past_awards and rank_id.
     * likeSku below requests the same 17 keys in the same order.
     */
    @EventName(value = SHARE_SKU)
    protected static Map<String, Object> shareSku(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "search_type",
                "keywords", "post_id", "banner_position", "banner_id", "promotion_id",
                "promotion_position", "channel_id", "collection_id", "splash_id", "popup_id", "step", "referer");
    }

    /**
     * Webview shares carry the shared page's "target_url" plus banner, promotion, splash and popup
     * context.
     */
    @EventName(value = SHARE_WEBVIEW)
    protected static Map<String, Object> shareWebView(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "target_url", "banner_id", "banner_position", "promotion_id",
                "promotion_position", "splash_id", "popup_id");
    }

    /**
     * Post likes use the postClick list without column_id, author_id, step and referer.
     */
    @EventName(value = LIKE_POST)
    protected static Map<String, Object> likePost(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "post_id", "search_type", "keywords", "banner_id",
                "banner_position", "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id");
    }

    @EventName(value = LIKE_SKU)
    protected static Map<String, Object> likeSku(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "sku_id", "sku_type", "sku_source", "search_type",
                "keywords", "post_id", "banner_position", "banner_id", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "splash_id", "popup_id", "step", "referer");
    }

    /**
     * Collection likes add "collection_name" to the banner, promotion, channel, collection, splash
     * and popup ids.
     */
    @EventName(value = LIKE_COLLECTION)
    protected static Map<String, Object> likeCollection(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "banner_position", "banner_id", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "collection_name", "channel_id", "splash_id", "popup_id");
    }

    /**
     * Night mode clicks record which "button" was pressed.
     */
    @EventName(value = NIGHT_MODE_CLICK)
    protected static Map<String, Object> nightModeClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "button");
    }

    /**
     * Login type changes record both the current "variation" and the "to_variation" target.
     */
    @EventName(value = LOGIN_TYPE_CHANGE_CLICK)
    protected static Map<String, Object> loginTypeChangeClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "variation", "to_variation");
    }

    /**
     * The impression, click and success login handlers request "source" and "variation" only.
     */
    @EventName(value = LOGIN_IMPRESSION)
    protected static Map<String, Object> loginImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "variation");
    }

    @EventName(value = LOGIN_CLICK)
    protected static Map<String, Object> loginClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "variation");
    }

    @EventName(value = LOGIN_SUCCESS)
    protected static Map<String, Object> loginSuccess(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "variation");
    }

    /**
     * Failed logins add a "reason" to the same two keys.
     */
    @EventName(value = LOGIN_FAILED)
    protected static Map<String, Object> loginFailed(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "variation", "reason");
    }

    /**
     * All four captcha handlers, from fetch through verify failed, request "source" only.
     */
    @EventName(value = FETCH_CAPTCHA)
    protected static Map<String, Object> fetchCaptcha(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = REFETCH_CAPTCHA)
    protected static Map<String, Object> refetchCaptcha(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = VERIFY_CAPTCHA_SUCCESS)
    protected static Map<String, Object> verifyCaptchaSuccess(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = VERIFY_CAPTCHA_FAILED)
    protected static Map<String, Object> verifyCapchaFailed(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    /**
     * The sign-in icon, click, impression, replenish and gifts handlers all request source, step
     * and referer.
     */
    @EventName(value = SIGN_IN_ICON_CLICK)
    protected static Map<String, Object> signInIconClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "step", "referer");
    }

    @EventName(value = SIGN_IN_CLICK)
    protected static Map<String, Object> signInClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "step", "referer");
    }

    @EventName(value = SIGN_IN_IMPRESSION)
    protected static Map<String, Object> signInImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "step", "referer");
    }

    @EventName(value = REPLENISH_SIGN)
    protected static Map<String, Object> replenishSign(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "step", "referer");
    }

    @EventName(value = SIGN_IN_GIFTS_CLICK)
    protected static Map<String, Object> signInGiftsClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "step", "referer");
    }

    /**
     * Shares of sign-in add "third_type" to the sign-in keys.
     */
    @EventName(value = SHARE_SIGN_IN)
    protected static Map<String, Object> shareSign(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "third_type", "step", "referer");
    }

    /**
     * Daily lucky clicks carry promotion id and position.
     */
    @EventName(value = DAILY_LUCKY_CLICK)
    protected static Map<String, Object> dailyLuckyClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "promotion_id", "promotion_position");
    }

    /**
     * Past awards clicks and daily lucky scratches request "source" only.
     */
    @EventName(value = PAST_AWARDS_CLICK)
    protected static Map<String, Object> pastAwardsClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    @EventName(value = DAILY_LUCKY_SCRATCH)
    protected static Map<String, Object> dailyLuckyScratch(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source");
    }

    /**
     * The four BAICHUAN_ handlers request the identical 19-key list: source, url, sku id and
     * source, search, post, banner, promotion, channel, collection, splash and popup ids, sign_in,
     * past_awards, step and referer. Unlike the SKU context, the list has no sku_type or
     * category_id.
     */
    @EventName(value = BAICHUAN_ORDER_CLICK)
    protected static Map<String, Object> orderClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "url", "sku_id", "sku_source", "search_type", "keywords",
                "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "step", "referer");
    }

    @EventName(value = BAICHUAN_ORDER_CONFIRM_CLICK)
    protected static Map<String, Object> orderConfirmClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "url", "sku_id", "sku_source", "search_type", "keywords",
                "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "step", "referer");
    }

    @EventName(value = BAICHUAN_SHOP_CLICK)
    protected static Map<String, Object> shopClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "url", "sku_id", "sku_source", "search_type", "keywords",
                "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "step", "referer");
    }


    @EventName(value = BAICHUAN_ADD_CART)
    protected static Map<String, Object> addCart(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "url", "sku_id", "sku_source", "search_type", "keywords",
                "post_id", "banner_id", "banner_position", "promotion_id", "promotion_position",
                "channel_id", "collection_id", "splash_id", "popup_id", "sign_in",
                "past_awards", "step", "referer");
    }

    /**
     * Column impression and click share one list: url plus search, banner, promotion, collection,
     * splash, popup and column ids, sign_in, past_awards, step and referer. Neither list includes
     * channel_id.
     */
    @EventName(value = COLUMN_IMPRESSION)
    protected static Map<String, Object> columnImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "url",
                "search_type", "keywords", "banner_id",
                "banner_position", "promotion_id", "promotion_position",
                "collection_id", "splash_id", "popup_id", "column_id",
                "sign_in", "past_awards", "step", "referer");
    }

    @EventName(value = COLUMN_CLICK)
    protected static Map<String, Object> columnClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "url",
                "search_type", "keywords", "banner_id",
                "banner_position", "promotion_id", "promotion_position",
                "collection_id", "splash_id", "popup_id", "column_id",
                "sign_in", "past_awards", "step", "referer");
    }

    /**
     * Lists "created_at", "type" and "duration" among its properties even though KEYS already
     * requests them for the top level, so those values are requested twice.
     */
    @EventName(value = COLUMN_LIST_IMPRESSION)
    protected static Map<String, Object> columnListImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "created_at", "type", "duration",
                "referer", "step", "post_id");
    }

    /**
     * Same as the column list impression but without "duration".
     */
    @EventName(value = COLUMN_LIST_CLICK)
    protected static Map<String, Object> columnListClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "source", "created_at", "type",
                "referer", "step", "post_id");
    }

    /**
     * Author impressions carry author id and name with the entry context, post_id, and created_at,
     * type and duration repeated inside properties.
     */
    @EventName(value = AUTHOR_IMPRESSION)
    protected static Map<String, Object> authorImpression(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "duration", "author_id", "author_name",
                "search_type", "keywords",
                "banner_id", "banner_position", "promotion_id", "promotion_position",
                "collection_id", "splash_id", "popup_id", "referer", "step", "post_id");
    }

    /**
     * Identical to authorImpression plus a trailing "column_id".
     */
    @EventName(value = AUTHOR_CLICK)
    protected static Map<String, Object> authorClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "duration", "author_id", "author_name",
                "search_type", "keywords",
                "banner_id", "banner_position", "promotion_id", "promotion_position",
                "collection_id", "splash_id", "popup_id", "referer", "step", "post_id", "column_id");
    }

    /**
     * The share, follow and unfollow column handlers request the same 18 keys: column id and name
     * with the search, banner, promotion, collection, splash and popup context, sign_in,
     * past_awards, referer and step.
     */
    @EventName(value = SHARE_COLUMN)
    protected static Map<String, Object> shareColumn(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "column_id", "column_name",
                "search_type", "keywords",
                "banner_id", "banner_position", "promotion_id", "promotion_position",
                "collection_id", "splash_id", "popup_id",
                "sign_in", "past_awards", "referer", "step");
    }

    @EventName(value = FOLLOW_COLUMN)
    protected static Map<String, Object> followColumn(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "column_id", "column_name",
                "search_type", "keywords",
                "banner_id", "banner_position", "promotion_id", "promotion_position",
                "collection_id", "splash_id", "popup_id",
                "sign_in", "past_awards", "referer", "step");
    }

    @EventName(value = UNFOLLOW_COLUMN)
    protected static Map<String, Object> unfollowColumn(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "column_id", "column_name",
                "search_type", "keywords",
                "banner_id", "banner_position", "promotion_id", "promotion_position",
                "collection_id", "splash_id", "popup_id",
                "sign_in", "past_awards", "referer", "step");
    }

    /**
     * Column timeline clicks carry popup_id with referer and step.
     */
    @EventName(value = COLUMN_TIMELINE_CLICK)
    protected static Map<String, Object> columnTimelineClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "popup_id",
                "referer", "step");
    }

    /**
     * The seven handlers for cart, order, coupon, follow list, customer service, credit and credit
     * guide share one five-key list: created_at, type, source, referer, step.
     */
    @EventName(value = MY_CART_CLICK)
    protected static Map<String, Object> myCartClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "referer", "step");
    }

    @EventName(value = MY_ORDER_CLICK)
    protected static Map<String, Object> myOrderClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "referer", "step");
    }

    @EventName(value = MY_COUPON_CLICK)
    protected static Map<String, Object> myCouponClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "referer", "step");
    }

    @EventName(value = MY_FOLLOW_LIST_CLICK)
    protected static Map<String, Object> myFollowListClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "referer", "step");
    }

    @EventName(value = CUSTOMER_SERVICE_CLICK)
    protected static Map<String, Object> customerServiceClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "referer", "step");
    }

    @EventName(value = MY_CREDIT_CLICK)
    protected static Map<String, Object> myCreditClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "referer", "step");
    }

    @EventName(value = CREDIT_GUIDE_CLICK)
    protected static Map<String, Object> creditGuideClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "referer", "step");
    }

    /**
     * Same as the shared five-key list, plus "favorite_list_id".
     */
    @EventName(value = FAVORITE_LIST_CLICK)
    protected static Map<String, Object> favoiteListClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "favorite_list_id", "referer", "step");
    }

    /**
     * The five post comment handlers, add pic click, detail click, add pic, add pic fail and input
     * click, request the identical 15-key list keyed on post_id with the full entry context and
     * column_id.
     */
    @EventName(value = POST_COMMENT_ADD_PIC_CLICK)
    protected static Map<String, Object> postCommentAddPicClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "post_id",
                "search_type", "keywords", "banner_id", "banner_position",
                "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id", "column_id");
    }

    @EventName(value = POST_COMMENT_DETAIL_CLICK)
    protected static Map<String, Object> postCommentDetailClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "post_id",
                "search_type", "keywords", "banner_id", "banner_position",
                "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id", "column_id");
    }

    @EventName(value = POST_COMMENT_ADD_PIC)
    protected static Map<String, Object> postCommentAddPic(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "post_id",
                "search_type", "keywords", "banner_id", "banner_position",
                "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id", "column_id");
    }

    @EventName(value = POST_COMMENT_ADD_PIC_FAIL)
    protected static Map<String, Object> postCommentAddPicFail(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "post_id",
                "search_type", "keywords", "banner_id", "banner_position",
                "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id", "column_id");
    }

    @EventName(value = POST_COMMENT_INPUT_CLICK)
    protected static Map<String, Object> postCommentInputClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "post_id",
                "search_type", "keywords", "banner_id", "banner_position",
                "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id", "column_id");
    }

    /**
     * Like the post comment list, but keyed on "sku_id", with "post_id" moved to the end.
     */
    @EventName(value = SKU_COMMENT_INPUT_CLICK)
    protected static Map<String, Object> skuCommentInputClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "sku_id",
                "search_type", "keywords", "banner_id", "banner_position",
                "promotion_id", "promotion_position", "channel_id", "collection_id",
                "splash_id", "popup_id", "column_id", "post_id");
    }

    /**
     * Rank click and rank share both carry the rank id and name.
     */
    @EventName(value = RANK_CLICK)
    protected static Map<String, Object> rankClick(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "rank_id", "rank_name");
    }

    @EventName(value = SHARE_RANK)
    protected static Map<String, Object> shareRank(EventMetaData eventMetaData) {
        return withPropertyEvent(eventMetaData, "created_at", "type", "source", "rank_id", "rank_name");
    }

    // Builds the event-name -> handler lookup lazily from the annotated methods
    private static synchronized Method getAnnotateMethod(String eventName) {
        // The table is rebuilt when it is null or empty, so if no annotated method were found the
        // scan would run again on every call. It is assigned before it is filled, but only this
        // synchronized method touches it, so no caller of it sees a partly filled table.
        if (methodMap == null || methodMap.size() == 0) {
            methodMap = new HashMap<>();
            // getDeclaredMethods covers only methods declared in Event itself, so annotated
            // handlers in a superclass or subclass are never registered.
            Class eventClass = Event.class;
            for (Method method : eventClass.getDeclaredMethods()) {
                // getAnnotation returns non-null only if EventName has runtime retention; without
                // that the table would stay empty and every lookup would return null.
                EventName eventAnnotation = method.getAnnotation(EventName.class);
                if (eventAnnotation != null) {
                    String ano = eventAnnotation.value();
                    // If two methods carried the same value, the later put would replace the
                    // earlier one. getDeclaredMethods returns methods in no particular order, so
                    // which handler won would not be predictable.
                    methodMap.put(ano, method);
                }
            }
        }
        // Returns null for any name with no handler, including a null event name, because
        // annotation values cannot be null.
        return methodMap.get(eventName);
    }

    /**
     * Return type is Object, though every handler returns a Map<String, Object>; on failure the
     * result is null.
     */
    public static Object mapData(EventMetaData eventMetaData) {
        Object re = null;
        // An unknown or null event name gives a null method here, so the invoke below throws
        // NullPointerException, which neither catch clause handles and which therefore reaches the
        // caller.
        Method method = getAnnotateMethod(eventMetaData.getEvent());
        try {
            // The receiver is null because every handler is static. The single eventMetaData
            // argument must match the handler's one parameter, or invoke throws
            // IllegalArgumentException, which is also not caught.
            re = method.invoke(null, eventMetaData);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Any exception thrown inside a handler, such as one from EventMetaData.map, arrives
            // wrapped here. It is printed and re is left null.
            e.printStackTrace();
        }
        // Returns the handler's map, or null after either caught exception; callers cannot tell
        // those two failure cases apart from this value.
        return re;
    }
}
