/*
 * Holds the properties of one analytics event as a fluent builder: each setter stores one value
 * and returns the same object, and each value meant for reporting is read back by a getter tagged
 * with @EventMapping and a string key. get resolves a key to that getter through a static, lazily
 * built map from annotation name to Method, and map collects the non-empty values for a list of
 * keys into a new HashMap. setLocalStart must be called before setLocalEnd, because setLocalEnd
 * derives duration from the two. commit stamps created_at, passes the object to Event.mapData and,
 * in the jump variant, to BiEventBuilder.send; clone copies the object and clears its sync flag.
 */
package com.cytavel.evvivio.module.analysis.bi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Because every setter returns this, a whole event can be built in one chain, for example
 * setEvent(e).setSkuId(s).commit(); the Cloneable marker is what lets clone below rely on
 * Object.clone.
 */
public class EventMetaData implements Cloneable  {

    // 本地数据库id
    private int mLocalId;

    // 本地开始时间
    private long mLocalStart;
    // 本地结束时间
    private long mLocalEnd;
    // 是否同步
    private boolean mSync;

    /**
     * EVENT and CREATED_AT also serve as lookup keys for get and map, in the same way as the
     * property keys further down.
     */
    public final static String EVENT = "event";
    public final static String CREATED_AT = "created_at";
    public final static String PROPERTIES = "properties";


    public final static String PROPERTY_PASSWORD = "password";
    public final static String PROPERTY_CAPTCHA = "captcha";

    // 埋点事件的dict里面键值
    public final static String AD_ID = "ad_id";
    public final static String AD_POSITION = "ad_position";
    public final static String BANNER_ID = "banner_id";
    public final static String BANNER_TYPE = "banner_type";
    public final static String BANNER_POSITION = "banner_position";
    public final static String CATEGORY_ID = "category_id";
    public final static String CATEGORY_NAME = "category_name";
    public final static String CHANNEL_ID = "channel_id";
    public final static String CHANNEL_NAME = "channel_name";
    public final static String COLLECTION_ID = "collection_id";
    public final static String COLLECTION_NAME = "collection_name";
    public final static String DURATION = "duration";
    public final static String GENDER = "gender";
    public final static String GENERATION = "generation";
    public final static String POST_ID = "post_id";
    public final static String PRICE = "price";
    public final static String PROMOTION_ID = "promotion_id";
    public final static String PROMOTION_POSITION = "promotion_position";
    public final static String PROMOTION_TYPE = "promotion_type";
    public final static String PERSONALITY_ID = "personality_id";
    public final static String PRESENT_REMINDER_ID = "present_reminder_id";
    public final static String PRESENT_REMINDER_NAME = "present_reminder_name";
    public final static String REGISTERED_BY_MOBILE = "registered_by_mobile";
    public final static String SCENE_ID = "scene_id";
    public final static String AUTHOR_ID = "author_id";
    public final static String AUTHOR_NAME = "author_name";
    public final static String COLUMN_ID = "column_id";
    public final static String COLUMN_NAME = "column_name";
    public final static String KEYWORDS = "keywords";
    public final static String SEARCH_TYPE = "search_type";
    public final static String SKU_ID = "sku_id";
    public final static String SKU_ID_LIST = "sku_id_list";
    public final static String SKU_TYPE = "sku_type";
    public final static String SKU_SOURCE = "sku_source";
    public final static String SOURCE = "source";
    public final static String TARGET_ID = "target_id";
    public final static String TARGET_URL = "target_url";
    public final static String THIRD_OAUTH_TYPE = "third_oauth_type";
    public final static String THIRD_TYPE = "third_type";
    public final static String SHARE_TO = "share_to";
    public final static String PAST_AWARDS = "past_awards";
    public final static String SIGN_IN = "sign_in";
    public final static String TYPE = "type";
    public final static String SPLASH_ID = "splash_id";
    public final static String URL = "url";
    public final static String VARIATION = "variation";
    public final static String TO_VARIATION = "to_variation";
    public final static String REASON = "reason";
    public final static String BUTTON = "button";
    public final static String POPUP_ID = "popup_id";
    public final static String STEP = "step";
    public final static String REFERER = "referer";
    public final static String SCHEMA = "schema";
    public final static String TO_BUTTON = "to_button";
    public final static String CART_ID = "cart_id";
    public final static String ORDER_ID = "order_id";
    public final static String RANK_ID = "rank_id";
    public final static String RANK_NAME = "rank_name";
    public final static String FAVORITE_LIST_ID = "favorite_list_id";
    public final static String MERCHANT_ID = "merchant_id";
    public final static String MERCHANT_NAME = "merchant_name";
    public final static String ORDER_TYPE = "order_type";
    public final static String ORDER_NO = "order_no";
    public final static String GIFTBOX_ID = "giftbox_id";
    public final static String UTM_SOURCE = "utm_source";
    public final static String UTM_MEDIUM = "utm_medium";
    public final static String UTM_CAMPAIGN = "utm_campaign";
    public final static String MOBILE = "mobile";
    public final static String FROM_CART = "from_cart";
    public final static String SCAN_TYPE = "scan_type";


    /**
     * The field names are not the lookup keys; only the annotation on each getter decides which
     * key reaches which field.
     */
    protected String event;

    protected String ad_id;
    protected String ad_position;
    protected String banner_id;
    protected String banner_type;
    protected String banner_position;
    protected String category_id;
    protected String category_name;
    protected String channel_id;
    protected String channel_name;
    protected String collection_name;
    protected String collections_id;
    /**
     * Holds epoch milliseconds once commit has run; until then it is 0, which map treats as empty
     * and leaves out.
     */
    protected long created_at;
    /**
     * Derived by setLocalEnd from the local start and end unless setDuration is called afterwards;
     * a value of 0 is dropped by map.
     */
    protected long duration;
    protected String gender;
    protected String generation;
    protected String keyswords;
    protected String post_id;
    protected String price;
    protected String promtion_id;
    protected String promtion_type;
    protected String promtion_position;
    protected String personality_id;
    protected String present_reminder_id;
    protected String present_reminder_name;
    /**
     * Primitive booleans box to Boolean.FALSE when unset, and isNotEmpty does not count false as
     * empty, so map includes these keys whenever they are requested.
     */
    protected boolean past_awards;
    protected String search_type;
    protected String sku_id;
    protected String sku_id_list;
    protected String sku_type;
    protected String sku_source;
    protected String rank_id;
    protected String rank_name;
    protected String target_id;
    protected String target_url;
    protected String third_oauth_type;
    protected String third_type;
    protected String share_to;
    protected boolean sign_in;
    protected String type;
    protected String splash_id;
    protected String url;
    protected String variation;
    protected String to_variation;
    protected String button;
    protected String popup_id;
    protected String reason;
    protected String step;
    protected String schema;
    protected String referer;
    protected String to_button;
    protected String cart_id;
    protected String order_id;
    protected String scene_id;
    protected String registered_by_mobile;
    protected String author_id;
    protected String author_name;
    protected String column_id;
    protected String column_name;
    protected String source;
    protected String merchant_id;
    protected String merchant_name;
    protected String order_type;
    protected String order_no;
    protected String giftbox_id;
    protected String utm_source;
    protected String utm_medium;
    protected String utm_campaign;
    protected String mobile;
    protected String from_cart;
    protected String scan_type;
    protected String favorite_list_id;

    /**
     * getAnnotateMethod indexes the name given in each EventMapping. Renaming a getter does not
     * change lookup, but changing or reusing a name changes which getter get reaches.
     */
    @EventMapping(name=EVENT)
    public String getEvent() {
        return event;
    }

    /**
     * Setters store the argument exactly as given, without any check, so passing null or "" leaves
     * the key empty as far as map is concerned.
     */
    public EventMetaData setEvent(String event) {
        this.event = event;
        return this;
    }

    @EventMapping(name=AD_ID)
    public String getAd_id() {
        return ad_id;
    }

    public EventMetaData setAdId(String ad_id) {
        this.ad_id = ad_id;
        return this;
    }

    @EventMapping(name=AD_POSITION)
    public String getAd_position() {
        return ad_position;
    }

    public EventMetaData setAdPosition(String ad_position) {
        this.ad_position = ad_position;
        return this;
    }

    @EventMapping(name=BANNER_ID)
    public String getBanner_id() {
        return banner_id;
    }

    public EventMetaData setBannerId(String banner_id) {
        this.banner_id = banner_id;
        return this;
    }

    @EventMapping(name=BANNER_TYPE)
    public String getBanner_type() {
        return banner_type;
    }

    public EventMetaData setBannerType(String banner_type) {
        this.banner_type = banner_type;
        return this;
    }

    @EventMapping(name=CATEGORY_ID)
    public String getCategory_id() {
        return category_id;
    }

    public EventMetaData setCategoryId(String category_id) {
        this.category_id = category_id;
        return this;
    }

    @EventMapping(name=CATEGORY_NAME)
    public String getCategory_name() {
        return category_name;
    }

    public EventMetaData setCategoryName(String category_name) {
        this.category_name = category_name;
        return this;
    }

    @EventMapping(name=CHANNEL_ID)
    public String getChannel_id() {
        return channel_id;
    }

    public EventMetaData setChannelId(String channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    @EventMapping(name=CHANNEL_NAME)
    public String getChannel_name() {
        return channel_name;
    }

    public EventMetaData setChannelName(String channel_name) {
        this.channel_name = channel_name;
        return this;
    }

    @EventMapping(name=COLLECTION_NAME)
    public String getCollection_name() {
        return collection_name;
    }

    public EventMetaData setCollectionName(String collection_name) {
        this.collection_name = collection_name;
        return this;
    }

    /**
     * Lookup goes through the annotation, so the key collection_id reaches this getter even though
     * its field is collections_id.
     */
    @EventMapping(name=COLLECTION_ID)
    public String getCollections_id() {
        return collections_id;
    }

    public EventMetaData setCollectionsId(String collections_id) {
        this.collections_id = collections_id;
        return this;
    }

    /**
     * Returns a primitive long, which get boxes to Long; a 0 value is then dropped by map.
     */
    @EventMapping(name=CREATED_AT)
    public long getCreated_at() {
        return created_at;
    }

    public EventMetaData setCreatedAt(long created_at) {
        this.created_at = created_at;
        return this;
    }

    @EventMapping(name=DURATION)
    public long getDuration() {
        return duration;
    }

    public EventMetaData setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @EventMapping(name=GENDER)
    public String getGender() {
        return gender;
    }

    public EventMetaData setGender(String gender) {
        this.gender = gender;
        return this;
    }

    @EventMapping(name=GENERATION)
    public String getGeneration() {
        return generation;
    }

    public EventMetaData setGeneration(String generation) {
        this.generation = generation;
        return this;
    }

    @EventMapping(name=KEYWORDS)
    public String getKeyswords() {
        return keyswords;
    }

    public EventMetaData setKeyswords(String keyswords) {
        this.keyswords = keyswords;
        return this;
    }

    @EventMapping(name=POST_ID)
    public String getPost_id() {
        return post_id;
    }

    public EventMetaData setPostId(String post_id) {
        this.post_id = post_id;
        return this;
    }

    @EventMapping(name=PRICE)
    public String getPrice() {
        return price;
    }

    public EventMetaData setPrice(String price) {
        this.price = price;
        return this;
    }

    @EventMapping(name=PROMOTION_ID)
    public String getPromtion_id() {
        return promtion_id;
    }

    public EventMetaData setPromtionId(String promtion_id) {
        this.promtion_id = promtion_id;
        return this;
    }

    @EventMapping(name=PROMOTION_TYPE)
    public String getPromtion_type() {
        return promtion_type;
    }

    public EventMetaData setPromtionType(String promtion_type) {
        this.promtion_type = promtion_type;
        return this;
    }

    @EventMapping(name=REGISTERED_BY_MOBILE)
    public String getRegistered_by_mobile() {
        return registered_by_mobile;
    }

    public EventMetaData setRegisteredBy_mobile(String registered_by_mobile) {
        this.registered_by_mobile = registered_by_mobile;
        return this;
    }

    @EventMapping(name=SCENE_ID)
    public String getScene_id() {
        return scene_id;
    }

    public EventMetaData setSceneId(String scene_id) {
        this.scene_id = scene_id;
        return this;
    }

    @EventMapping(name=PERSONALITY_ID)
    public String getPersonality_id() {
        return personality_id;
    }

    public EventMetaData setPersonalityId(String personality_id) {
        this.personality_id = personality_id;
        return this;
    }

    @EventMapping(name=SEARCH_TYPE)
    public String getSearch_type() {
        return search_type;
    }

    public EventMetaData setSearchType(String search_type) {
        this.search_type = search_type;
        return this;
    }

    @EventMapping(name=SKU_ID)
    public String getSku_id() {
        return sku_id;
    }

    public EventMetaData setSkuId(String sku_id) {
        this.sku_id = sku_id;
        return this;
    }

    @EventMapping(name=SKU_ID_LIST)
    public String getSkuIdList() {
        return sku_id_list;
    }

    public EventMetaData setSkuIdList(String sku_id_list) {
        this.sku_id_list = sku_id_list;
        return this;
    }

    @EventMapping(name=SKU_TYPE)
    public String getSkuType() {
        return sku_type;
    }

    public EventMetaData setSkuType(String sku_type) {
        this.sku_type = sku_type;
        return this;
    }

    @EventMapping(name=SKU_SOURCE)
    public String getSkuSource() {
        return sku_source;
    }

    public EventMetaData setSkuSource(String sku_source) {
        this.sku_source = sku_source;
        return this;
    }

    @EventMapping(name=SOURCE)
    public String getSource() {
        return source;
    }

    public EventMetaData setSource(String source) {
        this.source = source;
        return this;
    }

    @EventMapping(name=TARGET_ID)
    public String getTarget_id() {
        return target_id;
    }

    public EventMetaData setTargetId(String target_id) {
        this.target_id = target_id;
        return this;
    }

    @EventMapping(name=TARGET_URL)
    public String getTarget_url() {
        return target_url;
    }

    public EventMetaData setTargetUrl(String target_url) {
        this.target_url = target_url;
        return this;
    }

    @EventMapping(name=THIRD_OAUTH_TYPE)
    public String getThird_oauth_type() {
        return third_oauth_type;
    }

    public EventMetaData setThirdOauth_type(String third_oauth_type) {
        this.third_oauth_type = third_oauth_type;
        return this;
    }

    public EventMetaData setThirdType(String third_type) {
        this.third_type = third_type;
        return this;
    }

    @EventMapping(name=THIRD_TYPE)
    public String getThirdType() {
        return third_type;
    }

    public EventMetaData setShareTo(String share_to) {
        this.share_to = share_to;
        return this;
    }

    @EventMapping(name=SHARE_TO)
    public String getShareTo() {
        return share_to;
    }

    /**
     * get boxes this to Boolean, so an unset flag reaches map as false and is kept.
     */
    @EventMapping(name=PAST_AWARDS)
    public boolean getPastAwards() {
        return past_awards;
    }

    public EventMetaData setPastAwards(boolean past_awards) {
        this.past_awards = past_awards;
        return this;
    }

    @EventMapping(name=SIGN_IN)
    public boolean getSignIn() {
        return sign_in;
    }

    public EventMetaData setSignIn(boolean sign_in) {
        this.sign_in = sign_in;
        return this;
    }

    @EventMapping(name=TYPE)
    public String getType() {
        return type;
    }

    public EventMetaData setType(String type) {
        this.type = type;
        return this;
    }

    @EventMapping(name=SPLASH_ID)
    public String getSplash_id() {
        return splash_id;
    }

    public EventMetaData setSplashId(String splash_id) {
        this.splash_id = splash_id;
        return this;
    }

    @EventMapping(name=URL)
    public String getUrl() {
        return url;
    }

    public EventMetaData setUrl(String url) {
        this.url = url;
        return this;
    }

    @EventMapping(name=BANNER_POSITION)
    public String getBanner_position() {
        return banner_position;
    }

    public EventMetaData setBannerPosition(String banner_position) {
        this.banner_position = banner_position;
        return this;
    }

    @EventMapping(name=PROMOTION_POSITION)
    public String getPromtion_position() {
        return promtion_position;
    }

    public EventMetaData setPromtionPosition(String promtion_position) {
        this.promtion_position = promtion_position;
        return this;
    }

    @EventMapping(name=BUTTON)
    public String getButton() {
        return button;
    }

    public EventMetaData setButton(String button) {
        this.button = button;
        return this;
    }

    @EventMapping(name=POPUP_ID)
    public String getPopupId() {
        return popup_id;
    }

    public EventMetaData setPopupId(String popup_id) {
        this.popup_id = popup_id;
        return this;
    }

    @EventMapping(name=VARIATION)
    public String getVariation() {
        return variation;
    }

    public EventMetaData setVariation(String variation) {
        this.variation = variation;
        return this;
    }

    @EventMapping(name=TO_VARIATION)
    public String getToVariation() {
        return to_variation;
    }

    public EventMetaData setToVariation(String to_variation) {
        this.to_variation = to_variation;
        return this;
    }

    @EventMapping(name=REASON)
    public String getReason() {
        return reason;
    }

    public EventMetaData setReason(String reason) {
        this.reason = reason;
        return this;
    }

    @EventMapping(name=SCHEMA)
    public String getSchema() {
        return schema;
    }

    public EventMetaData setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    @EventMapping(name=REFERER)
    public String getReferer() {
        return referer;
    }

    public EventMetaData setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    @EventMapping(name=STEP)
    public String getStep() {
        return step;
    }

    public EventMetaData setStep(String step) {
        this.step = step;
        return this;
    }

    @EventMapping(name=TO_BUTTON)
    public String getToButton() {
        return to_button;
    }

    public EventMetaData setToButton(String to_button) {
        this.to_button = to_button;
        return this;
    }

    @EventMapping(name=CART_ID)
    public String getCartId() {
        return cart_id;
    }

    public EventMetaData setCartId(String cart_id) {
        this.cart_id = cart_id;
        return this;
    }

    @EventMapping(name=ORDER_ID)
    public String getOrderid() {
        return order_id;
    }

    public EventMetaData setOrderId(String order_id) {
        this.order_id = order_id;
        return this;
    }

    @EventMapping(name=COLUMN_ID)
    public String getColumnId() {
        return column_id;
    }

    public EventMetaData setColumnId(String column_id) {
        this.column_id = column_id;
        return this;
    }

    @EventMapping(name=AUTHOR_ID)
    public String getAuthor_id() {
        return author_id;
    }

    public EventMetaData setAuthor_id(String author_id) {
        this.author_id = author_id;
        return this;
    }

    @EventMapping(name=AUTHOR_NAME)
    public String getAuthor_name() {
        return author_name;
    }

    public EventMetaData setAuthor_name(String author_name) {
        this.author_name = author_name;
        return this;
    }

    @EventMapping(name=COLUMN_NAME)
    public String getColumn_name() {
        return column_name;
    }

    public EventMetaData setColumn_name(String column_name) {
        this.column_name = column_name;
        return this;
    }

    @EventMapping(name=RANK_ID)
    public String getRankId() {
        return rank_id;
    }

    public EventMetaData setRankId(String rankId) {
        this.rank_id = rankId;
        return this;
    }

    @EventMapping(name=RANK_NAME)
    public String getRankName() {
        return rank_name;
    }

    public EventMetaData setRankName(String rankName) {
        this.rank_name = rankName;
        return this;
    }

    @EventMapping(name=FAVORITE_LIST_ID)
    public String getFavorite_list_id() {
        return favorite_list_id;
    }

    public EventMetaData setFavorite_list_id(String favorite_list_id) {
        this.favorite_list_id = favorite_list_id;
        return this;
    }

    @EventMapping(name=MERCHANT_ID)
    public String getMerchantId() {
        return merchant_id;
    }

    public EventMetaData setMerchantId(String merchantId) {
        this.merchant_id = merchantId;
        return this;
    }

    @EventMapping(name=MERCHANT_NAME)
    public String getMerchantName() {
        return merchant_name;
    }

    public EventMetaData setMerchantName(String merchant_name) {
        this.merchant_name = merchant_name;
        return this;
    }

    /**
     * This getter is not annotated, so the local timing values cannot be reached by key through
     * get.
     */
    public long getLocalStart() {
        return mLocalStart;
    }

    /**
     * Call this before setLocalEnd, because only setLocalEnd computes duration from the stored
     * start; setting the start afterwards leaves duration unchanged.
     */
    public EventMetaData setLocalStart(long mLocalStart) {
        this.mLocalStart = mLocalStart;
        return this;
    }

    public long getLocalEnd() {
        return mLocalEnd;
    }

    public EventMetaData setLocalEnd(long mLocalEnd) {
        this.mLocalEnd = mLocalEnd;
        // Example: a start of 1000 and an end of 4500 give a duration of 3500. If no start was set
        // it is 0, so duration equals the end value. An end before the start gives a negative
        // duration, which map keeps because only 0 counts as empty.
        this.duration = mLocalEnd - this.mLocalStart;
        return this;
    }

    /**
     * This method lacks the set prefix but chains like the setters; clone resets the flag to false
     * on its copy.
     */
    public EventMetaData sync(boolean sync) {
        this.mSync = sync;
        return this;
    }

    public boolean isSync() {
        return this.mSync;
    }

    public int getLocalId() {
        return mLocalId;
    }

    /**
     * Stored only locally and copied by clone, so a clone carries the same id until this is called
     * on it.
     */
    public EventMetaData setLocalId(int id) {
        mLocalId = id;
        return this;
    }

    @EventMapping(name=ORDER_TYPE)
    public String getOrderType() {
        return order_type;
    }

    public EventMetaData setOrderType(String order_type) {
        this.order_type = order_type;
        return this;
    }

    @EventMapping(name=ORDER_NO)
    public String getOrderNo() {
        return order_no;
    }

    public EventMetaData setOrderNo(String order_no) {
        this.order_no = order_no;
        return this;
    }

    @EventMapping(name=GIFTBOX_ID)
    public String getGiftboxId() {
        return giftbox_id;
    }

    public EventMetaData setGiftboxId(String giftbox_id) {
        this.giftbox_id = giftbox_id;
        return this;
    }

    @EventMapping(name=UTM_SOURCE)
    public String getUtmSource() {
        return utm_source;
    }

    public EventMetaData setUtmSource(String utm_source) {
        this.utm_source = utm_source;
        return this;
    }

    @EventMapping(name=UTM_MEDIUM)
    public String getUtmMedium() {
        return utm_medium;
    }

    public EventMetaData setUtmMedium(String utm_medium) {
        this.utm_medium = utm_medium;
        return this;
    }

    @EventMapping(name=UTM_CAMPAIGN)
    public String getUtmCampaign() {
        return utm_campaign;
    }

    public EventMetaData setUtmCampaign(String utm_campaign) {
        this.utm_campaign = utm_campaign;
        return this;
    }

    @EventMapping(name=MOBILE)
    public String getMobile() {
        return mobile;
    }

    public EventMetaData setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @EventMapping(name=FROM_CART)
    public String getFrom_cart() {
        return from_cart;
    }

    public EventMetaData setFromCart(String fromCart) {
        this.from_cart = fromCart;
        return this;
    }

    @EventMapping(name=SCAN_TYPE)
    public String getScanType() {
        return scan_type;
    }

    public EventMetaData setScanType(String scanType) {
        this.scan_type = scanType;
        return this;
    }

    @EventMapping(name=PRESENT_REMINDER_ID)
    public String getPresent_reminder_id() {
        return present_reminder_id;
    }

    public EventMetaData setPresentReminderId(String present_reminder_id) {
        this.present_reminder_id = present_reminder_id;
        return this;
    }

    @EventMapping(name=PRESENT_REMINDER_NAME)
    public String getPresentReminderName() {
        return present_reminder_name;
    }

    public EventMetaData setPresentReminderName(String present_reminder_name) {
        this.present_reminder_name = present_reminder_name;
        return this;
    }

    /**
     * One map serves all instances and is built once. It is filled completely before a single
     * write to the volatile field, so other threads see either null or a complete map. Threads
     * racing on the first lookup may each build their own, and the last assignment wins.
     */
    private static volatile Map<String, Method> methodMap;

    private Method getAnnotateMethod(String name) {
        // The size check also triggers a rebuild when a scan found no annotated methods, so a
        // class without any rescans on every lookup.
        if (methodMap == null || methodMap.size() == 0) {
            Map<String, Method> map = new HashMap<>();
            // getDeclaredMethods lists only the methods declared on the runtime class itself, not
            // inherited ones, and the map is built from whichever instance first calls get.
            for (Method method : getClass().getDeclaredMethods()) {
                EventMapping annotation = method.getAnnotation(EventMapping.class);
                if (annotation != null) {
                    String key = annotation.name();
                    // If two getters carried the same name, the one seen later would replace the
                    // earlier, and reflection does not specify that order.
                    map.put(key, method);
                }
            }
            methodMap = map;
        }
        // A name with no mapping returns null here, which get passes on as a null value.
        return methodMap.get(name);
    }

    /**
     * Example: after setSkuId("42"), get("sku_id") finds getSku_id through the map and returns
     * "42"; get("mLocalStart") returns null because no getter carries that name.
     */
    public Object get(String name) {
        Method method = getAnnotateMethod(name);
        Object value = null;
        if (method != null) {
            try {
                // invoke boxes primitive return values, so long getters yield Long and boolean
                // getters yield Boolean; these boxed types are what isNotEmpty tests.
                value = method.invoke(this);
            } catch (IllegalAccessException e) {
                // A reflection failure is printed and null is returned, exactly as for an unknown
                // name, so callers cannot tell the two cases apart.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Hands this object to the page info's fillEventMetaData. A null argument is skipped, and any
     * exception is printed and swallowed so the chain can continue; whatever that call had already
     * changed stays changed.
     */
    public EventMetaData with(AnalysisPageInfo enterProperties) {
        if (enterProperties != null) {
            try {
                enterProperties.fillEventMetaData(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * Stamps created_at with the current time, so any value set earlier through setCreatedAt is
     * overwritten. Every exception in this block is printed and then swallowed, so a failed
     * commit does not propagate to the caller.
     */
    private void commit(boolean shouldJump) {
        try {
            // The stamp is applied before the mapping and the send, so both see the commit time
            // rather than any earlier created_at.
            setCreatedAt(System.currentTimeMillis());
            // If mapData returns something that is not a Map, the ClassCastException is caught
            // below and send is never reached.
            Map<String, Object> properties = (Map<String, Object>) Event.mapData(this);
            // Only the jump variant passes the object on to BiEventBuilder.send; plain commit
            // stops after the stamp and the mapping call.
            if (shouldJump) {
                BiEventBuilder.send(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void commit() {
        commit(false);
    }

    /**
     * Both public variants share the stamping and error handling of the private method; they
     * differ only in whether the send step runs.
     */
    public void commitWithJump() {
        commit(true);
    }

    /**
     * Object.clone makes a shallow, field-by-field copy. Every stored value is a String or a
     * primitive, so changing the copy through its setters leaves the original untouched.
     */
    @Override
    public Object clone() {
        EventMetaData o = null;
        try {
            o = (EventMetaData)super.clone();
            // Resetting the flag marks the copy as not yet synced, even when the source was.
            o.sync(false);
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    /**
     * Treats null, the empty string, Integer 0 and Long 0 as empty; Boolean false, blank strings
     * and negative numbers all count as present. Example: a duration of 0 boxes to Long 0 and is
     * dropped, while -5 is kept.
     */
    private static boolean isNotEmpty(Object object) {
        return object != null
                && !(object instanceof String && object.equals(""))
                && !(object instanceof Integer && object.equals(0))
                && !(object instanceof Long && object.equals(0L))
                ;
    }

    /**
     * Example: with only setSkuId("42") applied, map("sku_id", "duration", "sign_in", "bogus")
     * returns {sku_id=42, sign_in=false}, since duration is Long 0 and bogus has no getter. With
     * no arguments the result is an empty map, and a repeated name just writes the same entry
     * twice.
     */
    public Map<String, Object> map(String ...fields) {
        Map<String, Object> properties = new HashMap<>();
        for (String field : fields) {
            // Each name costs one reflective invoke; after the first call, finding the method is a
            // single lookup in the shared map.
            Object val = get(field);
            if (isNotEmpty(val)) {
                properties.put(field, val);
            }
        }
        return properties;
    }
}
