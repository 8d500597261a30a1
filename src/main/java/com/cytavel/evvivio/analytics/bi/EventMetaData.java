/*
 * Holds the fields of one analytics event and turns them into a key/value map for sending. Fluent
 * setters fill fields and return this, so calls chain. Each getter marked @EventName ties a string
 * key from the constants to a field, and get(String) reaches that field by key through a
 * reflection cache built on first use. map(String...) pulls the named keys through get and drops
 * null, empty-string and zero-number values, while commit stamps created_at, passes the object to
 * Event.mapData and hands the result to EventSender. Local start and end times sit apart from the
 * keyed fields and only feed duration, so setLocalStart has to run before setLocalEnd.
 */
package com.cytavel.evvivio.analytics.bi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class EventMetaData implements Cloneable {
    public static final String SCHEMA = "schema";
    public static final String REFERER = "referer";
    public static final String URL = "url";
    public static final String EVENT = "event";
    public static final String AD_ID = "ad_id";
    public static final String AD_POSITION = "ad_position";
    public static final String BANNER_ID = "banner_id";
    public static final String BANNER_TYPE = "banner_type";
    public static final String BANNER_POSITION = "banner_position";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String COLLECTION_NAME = "collection_name";
    public static final String COLLECTION_ID = "collection_id";
    public static final String PROMOTION_ID = "promotion_id";
    public static final String PROMOTION_TYPE = "promotion_type";
    public static final String PROMOTION_POSITION = "promotion_position";
    public static final String BUTTON = "button";
    public static final String CREATED_AT = "created_at";
    public static final String DURATION = "duration";
    public static final String GENDER = "gender";
    public static final String GENERATION = "generation";
    public static final String KEYWORDS = "keywords";
    public static final String POST_ID = "post_id";
    public static final String PRICE = "price";
    public static final String REGISTERED_BY_MOBILE = "registered_by_mobile";
    public static final String SCENE_ID = "scene_id";
    public static final String PERSONALITY_ID = "personality_id";
    public static final String SEARCH_TYPE = "search_type";
    public static final String SKU_ID = "sku_id";
    public static final String TARGET_ID = "target_id";
    public static final String TARGET_URL = "target_url";
    public static final String THIRD_TYPE = "third_type";
    public static final String THIRD_OAUTH_TYPE = "third_oauth_type";
    public static final String PAST_AWARDS = "past_awards";
    public static final String SIGN_IN = "sign_in";
    public static final String TYPE = "type";
    public static final String SKU_TYPE = "sku_type";
    public static final String SKU_SOURCE = "sku_source";
    public static final String SOURCE = "source";
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String STEP = "step";
    public static final String REASON = "reason";
    public static final String POPUP_ID = "popup_id";
    public static final String TO_BUTTON = "to_button";

    public static final String CART_ID = "cart_id";
    public static final String ORDER_ID = "order_id";
    public static final String SPLASH_ID = "splash_id";

    public static final String COLUMN_ID = "column_id";
    public static final String AUTHOR_ID = "author_id";
    public static final String AUTHOR_NAME = "author_name";
    public static final String COLUMN_NAME = "column_name";

    public static final String RANK_ID = "rank_id";
    public static final String RANK_NAME = "rank_name";
    public static final String FAVORITE_LIST_ID = "favorite_list_id";

    public static final String VARIATION = "variation";
    public static final String TO_VARIATION = "to_variation";

    /**
     * No getter in this class carries PROPERTIES, PROPERTY_PASSWORD or PROPERTY_CAPTCHA, so get
     * returns null for these keys and map leaves them out.
     */
    public static final String PROPERTIES = "properties";
    public static final String PROPERTY_PASSWORD = "password";
    public static final String PROPERTY_CAPTCHA = "captcha";

    private long mLocalStart;
    private long mLocalEnd;
    private int mLocalId;

    /**
     * A field name need not match its key, because the annotation on the getter is the only link:
     * the key keywords reads keyswords, and collection_id reads collections_id.
     */
    protected long created_at;
    protected long duration;
    protected String event;
    protected String gender;
    protected String generation;
    protected String keyswords;
    protected String ad_id;
    protected String ad_position;
    protected String banner_id;
    protected String banner_type;
    protected String category_id;
    protected String category_name;
    protected String collection_name;
    protected String collections_id;
    protected String personality_id;
    protected String promtion_id;
    protected String promtion_type;
    protected String promtion_position;
    protected String price;
    protected String post_id;
    /**
     * The two boolean fields reach get boxed as Boolean, and map keeps a false value because
     * isNotEmpty filters only null, empty strings and Integer or Long zeros.
     */
    protected boolean sign_in;
    protected String registered_by_mobile;
    protected String scene_id;
    protected String search_type;
    protected String sku_id;
    protected String target_id;
    protected String target_url;
    protected String third_type;
    protected String third_oauth_type;
    protected boolean past_awards;
    protected String type;
    protected String sku_type;
    protected String sku_source;
    protected String source;
    protected String channel_id;
    protected String channel_name;
    protected String step;
    protected String button;
    protected String reason;
    protected String popup_id;
    protected String to_button;
    protected String banner_position;
    protected String variation;
    protected String to_variation;

    protected String cart_id;
    protected String order_id;
    protected String url;
    protected String splash_id;
    protected String schema;
    protected String referer;

    protected String column_id;
    protected String author_id;
    protected String author_name;
    protected String column_name;

    protected String rank_id;
    protected String rank_name;
    protected String favorite_list_id;

    /**
     * getAnnotateMethod finds each annotated getter by its key, and get invokes it reflectively.
     * Setters carry no annotation and return this, so several can be chained before commit.
     */
    @EventName(value = EVENT)
    public String getEvent() {
        return event;
    }

    /**
     * No setter checks its argument, so null or empty strings are stored as given and are later
     * dropped by map.
     */
    public EventMetaData setEvent(String event) {
        this.event = event;
        return this;
    }

    @EventName(value = AD_ID)
    public String getAd_id() {
        return ad_id;
    }

    public EventMetaData setAdId(String ad_id) {
        this.ad_id = ad_id;
        return this;
    }

    @EventName(value = AD_POSITION)
    public String getAd_position() {
        return ad_position;
    }

    public EventMetaData setAdPosition(String ad_position) {
        this.ad_position = ad_position;
        return this;
    }

    @EventName(value = BANNER_ID)
    public String getBanner_id() {
        return banner_id;
    }

    public EventMetaData setBannerId(String banner_id) {
        this.banner_id = banner_id;
        return this;
    }

    @EventName(value = BANNER_TYPE)
    public String getBanner_type() {
        return banner_type;
    }

    public EventMetaData setBannerType(String banner_type) {
        this.banner_type = banner_type;
        return this;
    }

    @EventName(value = CATEGORY_ID)
    public String getCategory_id() {
        return category_id;
    }

    public EventMetaData setCategoryId(String category_id) {
        this.category_id = category_id;
        return this;
    }

    @EventName(value = CATEGORY_NAME)
    public String getCategory_name() {
        return category_name;
    }

    public EventMetaData setCategoryName(String category_name) {
        this.category_name = category_name;
        return this;
    }

    @EventName(value = CHANNEL_ID)
    public String getChannel_id() {
        return channel_id;
    }

    public EventMetaData setChannelId(String channel_id) {
        this.channel_id = channel_id;
        return this;
    }

    @EventName(value = CHANNEL_NAME)
    public String getChannel_name() {
        return channel_name;
    }

    public EventMetaData setChannelName(String channel_name) {
        this.channel_name = channel_name;
        return this;
    }

    @EventName(value = COLLECTION_NAME)
    public String getCollection_name() {
        return collection_name;
    }

    public EventMetaData setCollectionName(String collection_name) {
        this.collection_name = collection_name;
        return this;
    }

    @EventName(value = COLLECTION_ID)
    public String getCollections_id() {
        return collections_id;
    }

    public EventMetaData setCollectionsId(String collections_id) {
        this.collections_id = collections_id;
        return this;
    }


    /**
     * created_at stays 0 until set, and commit overwrites it with the current time in
     * milliseconds, so a value set here before commit does not survive it. It reaches get boxed as
     * Long, and map drops it while it is 0.
     */
    @EventName(value = CREATED_AT)
    public long getCreated_at() {
        return created_at;
    }

    public EventMetaData setCreatedAt(long created_at) {
        this.created_at = created_at;
        return this;
    }

    /**
     * setLocalEnd overwrites duration each time it runs, so a custom value set here must come
     * after setLocalEnd to last. A zero duration is left out by map.
     */
    @EventName(value = DURATION)
    public long getDuration() {
        return duration;
    }

    public EventMetaData setDuration(long duration) {
        this.duration = duration;
        return this;
    }


    @EventName(value = GENDER)
    public String getGender() {
        return gender;
    }

    public EventMetaData setGender(String gender) {
        this.gender = gender;
        return this;
    }

    @EventName(value = GENERATION)
    public String getGeneration() {
        return generation;
    }

    public EventMetaData setGeneration(String generation) {
        this.generation = generation;
        return this;
    }

    @EventName(value = KEYWORDS)
    public String getKeyswords() {
        return keyswords;
    }

    public EventMetaData setKeyswords(String keyswords) {
        this.keyswords = keyswords;
        return this;
    }

    @EventName(value = POST_ID)
    public String getPost_id() {
        return post_id;
    }

    public EventMetaData setPostId(String post_id) {
        this.post_id = post_id;
        return this;
    }

    @EventName(value = PRICE)
    public String getPrice() {
        return price;
    }

    public EventMetaData setPrice(String price) {
        this.price = price;
        return this;
    }

    @EventName(value = PROMOTION_ID)
    public String getPromtion_id() {
        return promtion_id;
    }

    public EventMetaData setPromtionId(String promtion_id) {
        this.promtion_id = promtion_id;
        return this;
    }

    @EventName(value = PROMOTION_TYPE)
    public String getPromtion_type() {
        return promtion_type;
    }

    public EventMetaData setPromtionType(String promtion_type) {
        this.promtion_type = promtion_type;
        return this;
    }


    @EventName(value = REGISTERED_BY_MOBILE)
    public String getRegistered_by_mobile() {
        return registered_by_mobile;
    }

    public EventMetaData setRegisteredBy_mobile(String registered_by_mobile) {
        this.registered_by_mobile = registered_by_mobile;
        return this;
    }

    @EventName(value = SCENE_ID)
    public String getScene_id() {
        return scene_id;
    }

    public EventMetaData setSceneId(String scene_id) {
        this.scene_id = scene_id;
        return this;
    }

    @EventName(value = PERSONALITY_ID)
    public String getPersonality_id() {
        return personality_id;
    }

    public EventMetaData setPersonalityId(String personality_id) {
        this.personality_id = personality_id;
        return this;
    }


    @EventName(value = SEARCH_TYPE)
    public String getSearch_type() {
        return search_type;
    }

    public EventMetaData setSearchType(String search_type) {
        this.search_type = search_type;
        return this;
    }

    @EventName(value = SKU_ID)
    public String getSku_id() {
        return sku_id;
    }

    public EventMetaData setSkuId(String sku_id) {
        this.sku_id = sku_id;
        return this;
    }

    @EventName(value = SKU_TYPE)
    public String getSkuType() {
        return sku_type;
    }

    public EventMetaData setSkuType(String sku_type) {
        this.sku_type = sku_type;
        return this;
    }

    @EventName(value = SKU_SOURCE)
    public String getSkuSource() {
        return sku_source;
    }

    public EventMetaData setSkuSource(String sku_source) {
        this.sku_source = sku_source;
        return this;
    }

    @EventName(value = SOURCE)
    public String getSource() {
        return source;
    }

    public EventMetaData setSource(String source) {
        this.source = source;
        return this;
    }

    @EventName(value = TARGET_ID)
    public String getTarget_id() {
        return target_id;
    }

    public EventMetaData setTargetId(String target_id) {
        this.target_id = target_id;
        return this;
    }

    @EventName(value = TARGET_URL)
    public String getTarget_url() {
        return target_url;
    }

    public EventMetaData setTargetUrl(String target_url) {
        this.target_url = target_url;
        return this;
    }

    @EventName(value = THIRD_OAUTH_TYPE)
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

    @EventName(value = THIRD_TYPE)
    public String getThirdType() {
        return third_type;
    }

    @EventName(value = PAST_AWARDS)
    public boolean getPastAwards() {
        return past_awards;
    }

    public EventMetaData setPastAwards(boolean past_awards) {
        this.past_awards = past_awards;
        return this;
    }

    @EventName(value = SIGN_IN)
    public boolean getSignIn() {
        return sign_in;
    }

    public EventMetaData setSignIn(boolean sign_in) {
        this.sign_in = sign_in;
        return this;
    }

    @EventName(value = TYPE)
    public String getType() {
        return type;
    }

    public EventMetaData setType(String type) {
        this.type = type;
        return this;
    }

    @EventName(value = SPLASH_ID)
    public String getSplash_id() {
        return splash_id;
    }

    public EventMetaData setSplashId(String splash_id) {
        this.splash_id = splash_id;
        return this;
    }

    @EventName(value = URL)
    public String getUrl() {
        return url;
    }

    public EventMetaData setUrl(String url) {
        this.url = url;
        return this;
    }

    @EventName(value = BANNER_POSITION)
    public String getBanner_position() {
        return banner_position;
    }

    public EventMetaData setBannerPosition(String banner_position) {
        this.banner_position = banner_position;
        return this;
    }

    @EventName(value = PROMOTION_POSITION)
    public String getPromtion_position() {
        return promtion_position;
    }

    public EventMetaData setPromtionPosition(String promtion_position) {
        this.promtion_position = promtion_position;
        return this;
    }

    @EventName(value = BUTTON)
    public String getButton() {
        return button;
    }

    public EventMetaData setButton(String button) {
        this.button = button;
        return this;
    }

    @EventName(value = POPUP_ID)
    public String getPopupId() {
        return popup_id;
    }

    public EventMetaData setPopupId(String popup_id) {
        this.popup_id = popup_id;
        return this;
    }

    @EventName(value = VARIATION)
    public String getVariation(){
        return variation;
    }

    public EventMetaData setVariation(String variation){
        this.variation = variation;
        return this;
    }

    @EventName(value = TO_VARIATION)
    public String getToVariation(){
        return to_variation;
    }

    public EventMetaData setToVariation(String to_variation){
        this.to_variation = to_variation;
        return this;
    }

    @EventName(value = REASON)
    public String getReason() {
        return reason;
    }

    public EventMetaData setReason(String reason) {
        this.reason = reason;
        return this;
    }

    @EventName(value = SCHEMA)
    public String getSchema() {
        return schema;
    }

    public EventMetaData setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    @EventName(value = REFERER)
    public String getReferer() {
        return referer;
    }

    public EventMetaData setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    @EventName(value = STEP)
    public String getStep() {
        return step;
    }

    public EventMetaData setStep(String step) {
        this.step = step;
        return this;
    }

    @EventName(value = TO_BUTTON)
    public String getToButton() {
        return to_button;
    }

    public EventMetaData setToButton(String to_button) {
        this.to_button = to_button;
        return this;
    }

    @EventName(value = CART_ID)
    public String getCartId() {
        return cart_id;
    }

    public EventMetaData setCartId(String cart_id) {
        this.cart_id = cart_id;
        return this;
    }

    @EventName(value = ORDER_ID)
    public String getOrderid() {
        return order_id;
    }

    public EventMetaData setOrderId(String order_id) {
        this.order_id = order_id;
        return this;
    }

    @EventName(value = COLUMN_ID)
    public String getColumnId() {
        return column_id;
    }

    public EventMetaData setColumnId(String column_id) {
        this.column_id = column_id;
        return this;
    }

    @EventName(value = AUTHOR_ID)
    public String getAuthor_id() {
        return author_id;
    }

    public EventMetaData setAuthor_id(String author_id) {
        this.author_id = author_id;
        return this;
    }

    @EventName(value = AUTHOR_NAME)
    public String getAuthor_name() {
        return author_name;
    }

    public EventMetaData setAuthor_name(String author_name) {
        this.author_name = author_name;
        return this;
    }

    @EventName(value = COLUMN_NAME)
    public String getColumn_name() {
        return column_name;
    }

    public EventMetaData setColumn_name(String column_name) {
        this.column_name = column_name;
        return this;
    }

    @EventName(value = RANK_ID)
    public String getRankId() {
        return rank_id;
    }

    public EventMetaData setRankId(String rank_id) {
        this.rank_id = rank_id;
        return this;
    }

    @EventName(value = RANK_NAME)
    public String getRankName() {
        return rank_name;
    }

    public EventMetaData setRankName(String rank_name) {
        this.rank_name = rank_name;
        return this;
    }

    @EventName(value = FAVORITE_LIST_ID)
    public String getFavorite_list_id() {
        return favorite_list_id;
    }

    public EventMetaData setFavorite_list_id(String favorite_list_id) {
        this.favorite_list_id = favorite_list_id;
        return this;
    }

    public long getLocalStart() {
        return mLocalStart;
    }

    /**
     * Only stores the start; duration is recomputed when setLocalEnd runs, not here.
     */
    public EventMetaData setLocalStart(long start) {
        mLocalStart = start;
        return this;
    }

    public long getLocalEnd() {
        return mLocalEnd;
    }

    /**
     * duration is derived from whatever start is stored at this moment. With start 1000 and then
     * end 1500, duration becomes 500. If setLocalStart has not run, start is still 0 and duration
     * becomes the raw end value, 1500. Setting the start after the end leaves duration unchanged.
     */
    public EventMetaData setLocalEnd(long mLocalEnd) {
        this.mLocalEnd = mLocalEnd;
        duration = mLocalEnd - mLocalStart;
        return this;
    }

    public int getLocalId() {
        return mLocalId;
    }

    public EventMetaData setLocalId(int mLocalId) {
        this.mLocalId = mLocalId;
        return this;
    }

    /**
     * Cache from key to annotated getter. It is static, so every instance of every subclass shares
     * it. volatile makes a newly built map visible to other threads once it is assigned.
     */
    private static volatile Map<String, Method> methodMap;

    /**
     * Builds the cache on the first call, or again whenever it is empty, from
     * getClass().getDeclaredMethods(). That call lists only methods declared by the exact runtime
     * class, not inherited ones, so the class that triggers the build decides the entries for all
     * later lookups. Concurrent first calls may each build a map, and the last assignment stays.
     */
    private Method getAnnotateMethod(String name) {
        if (methodMap == null || methodMap.size() == 0) {
            Map<String, Method> map = new HashMap<>();
            for (Method m : getClass().getDeclaredMethods()) {
                EventName eventName = m.getAnnotation(EventName.class);
                if (eventName != null) {
                    String n = eventName.value();
                    // If two getters carried the same key, the one listed later would replace the
                    // earlier one, and getDeclaredMethods lists methods in no fixed order.
                    map.put(n, m);
                }
            }
            // The map is filled completely in a local variable before it is published, so a reader
            // sees either no map or a full one.
            methodMap = map;
        }
        return methodMap.get(name);
    }

    /**
     * Returns the getter's value with primitives boxed (long as Long, boolean as Boolean). It
     * returns null when the key has no annotated getter or the reflective call fails. Failures are
     * printed rather than thrown, so a caller cannot tell a failed call from an unset field.
     */
    public Object get(String name) {
        Object value = null;
        Method m = getAnnotateMethod(name);
        if (m != null) {
            try {
                value = m.invoke(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Lets a caller fill several fields in one step while keeping the chain. A null configurer
     * does nothing. An exception from configure is printed and swallowed, and any fields set
     * before the throw stay set.
     */
    public EventMetaData with(EventConfigurer configurer) {
        if (configurer != null) {
            try {
                configurer.configure(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * The time is stamped before the map is built so the snapshot carries it. Any exception from
     * mapping, jump recording or sending is printed and dropped, so a failed event is lost but
     * leaves a trace.
     */
    private void commit(final boolean recordJump) {
        try {
            setCreatedAt(System.currentTimeMillis());
            Map<String, Object> map = (Map<String, Object>) Event.mapData(this);
            // recordJump runs after the map is built and before send, so an exception from
            // recordJump stops this event from being sent.
            if (recordJump) {
                EventSender.recordJump(this);
            }
            EventSender.send(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void commit() {
        // Stamps, maps and sends without recording a jump.
        commit(false);
    }


    /**
     * Same path as commit, but also passes the object to EventSender.recordJump before sending.
     */
    public void commitWithJump() {
        commit(true);
    }

    /**
     * Makes a shallow copy through Object.clone. Every field is a primitive or a String, so
     * setters called on the copy leave the original unchanged. Committing the copy restamps
     * created_at, but duration, the local times and the local id carry over.
     */
    @Override
    public Object clone() {
        EventMetaData o = null;
        try {
            o = (EventMetaData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Treats null, "", Integer 0 and Long 0 as empty. Boolean false, a blank string such as " ",
     * and zeros of other number types are kept. Because the long getters box to Long, an unset
     * created_at or duration is dropped.
     */
    private static boolean isNotEmpty(Object x) {
        return x != null
                && !(x instanceof String && x.equals(""))
                && !(x instanceof Integer && x.equals(0))
                && !(x instanceof Long && x.equals( 0L ));
    }

    /**
     * Builds a new map holding only the requested keys whose values pass isNotEmpty. Keys without
     * a getter yield null and are skipped, an empty argument list gives an empty map, and a
     * repeated key is written again with the same value. Example: map(EVENT, PRICE, DURATION) with
     * event "click", price null and duration 0 gives {event=click}.
     */
    public Map<String, Object> map(String... keys) {
        Map<String, Object> eventData = new HashMap<>();
        for (String key : keys) {
            Object value = get(key);
            if (isNotEmpty(value)) {
                eventData.put(key, value);
            }
        }
        return eventData;
    }

}
