/*
 * Builds analytics event payloads as plain maps, one public method per event kind, each tagged
 * with a CustomAnnotation whose event value equals the map's "event" entry. Every method stamps
 * "event", a "created_at" of the current epoch milliseconds and the caller's "type", then copies
 * shared context out of MetaDataCollector through a MetaDataReader. Single values such as
 * "source", "duration" or "sku_id" go in at the top level, while lists of keys go through
 * screeningMetadata into a nested "properties" map. Context must be set on MetaDataCollector
 * before a builder is called, because builders read it only at call time and keep no state of
 * their own.
 */
package com.cytavel.evvivio.analytics.bi;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields; every map is built fresh per call, so the caller owns the result and may add to
 * it.
 */
public class CustomEvent extends BaseEvent {

  /**
   * 首页展示
   */
  @CustomAnnotation(event = "home_impression")
  public Map<String, Object> homeImpressionEvent(String type) {
    // The top-level "source" and "duration" entries are written without any empty check, so both
    // keys are present whatever findMetadata returns, unlike the filtered "properties" map used by
    // other builders.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "home_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("duration", findMetadata("duration"));

    return event;
  }

  /**
   * 首页Tab点击
   */
  @CustomAnnotation(event = "home_tab_click")
  public Map<String, Object> homeTabClickEvent(String type) {
    // Tab click events, this one and the four that follow, carry only event, created_at, type and
    // source, with no properties map.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "home_tab_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    return event;
  }

  /**
   * 热门Tab点击
   */
  @CustomAnnotation(event = "hot_tab_click")
  public Map<String, Object> hotTabClickEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "hot_tab_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    return event;
  }

  /**
   * 频道Tab点击
   */
  @CustomAnnotation(event = "channel_tab_click")
  public Map<String, Object> channelTabClickEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "channel_tab_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    return event;
  }

  /**
   * 搜索Tab点击
   */
  @CustomAnnotation(event = "search_tab_click")
  public Map<String, Object> searchTabClickEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "search_tab_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    return event;
  }

  /**
   * 我的Tab点击
   */
  @CustomAnnotation(event = "me_tab_click")
  public Map<String, Object> meTabClickEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "me_tab_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    return event;
  }

  /**
   * banner展示
   */
  @CustomAnnotation(event = "banner_impression")
  public Map<String, Object> bannerImpressionEvent(String type) {
    // Banner events add a properties map of up to four ad and banner keys; keys whose collector
    // value is null or empty are left out, so with only ad_id set to "a1" the map is {ad_id=a1}.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "banner_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "ad_id",
        "ad_position",
        "banner_id",
        "banner_type"
    ));

    return event;
  }

  /**
   * banner点击
   */
  @CustomAnnotation(event = "banner_click")
  public Map<String, Object> bannerClickEvent(String type) {
    // Builds the same shape as bannerImpressionEvent, differing only in the event name.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "banner_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "ad_id",
        "ad_position",
        "banner_id",
        "banner_type"
    ));

    return event;
  }

  /**
   * 闪屏点击
   */
  @CustomAnnotation(event = "splash_click")
  public Map<String, Object> splashClickEvent(String type) {
    // Only splash_id and url are screened here, so ad and banner values held by the collector do
    // not reach this event.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "splash_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "splash_id",
        "url"
    ));

    return event;
  }

  /**
   * 活动展示
   */
  @CustomAnnotation(event = "promtion_impression")
  public Map<String, Object> promtionImpressionEvent(String type) {
    // Combines a top-level duration entry with a properties map of ad and promtion keys.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "promtion_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("duration", findMetadata("duration"));
    event.put("properties", screeningMetadata(
        "ad_id",
        "ad_position",
        "promtion_id",
        "promtion_type"
    ));

    return event;
  }

  /**
   * post展示
   */
  @CustomAnnotation(event = "post_impression")
  public Map<String, Object> postImpressionEvent(String type) {
    // Screens eight keys, so context left in the collector from an earlier banner, promtion,
    // channel or collection view is carried into this post event unless it has been overwritten or
    // emptied.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "post_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("duration", findMetadata("duration"));
    event.put("properties", screeningMetadata(
        "post_id",
        "ad_id",
        "ad_position",
        "banner_id",
        "promtion_id",
        "promtion_type",
        "channel_id",
        "collections_id"
    ));

    return event;
  }

  /**
   * post点击
   */
  @CustomAnnotation(event = "post_click")
  public Map<String, Object> postClickEvent(String type) {
    // Same payload as postImpressionEvent, duration included, under the post_click name.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "post_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("duration", findMetadata("duration"));
    event.put("properties", screeningMetadata(
        "post_id",
        "ad_id",
        "ad_position",
        "banner_id",
        "promtion_id",
        "promtion_type",
        "channel_id",
        "collections_id"
    ));

    return event;
  }

  /**
   * 收藏商品列表点击
   */
  @CustomAnnotation(event = "favorite_sku_list_click")
  public Map<String, Object> favoriteSkuListClickEvent(String type) {
    // Favorite list clicks carry no properties map, only the four base entries.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "favorite_sku_list_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));

    return event;
  }

  /**
   * 收藏post列表点击
   */
  @CustomAnnotation(event = "favorite_post_list_click")
  public Map<String, Object> favoritePostListClickEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "favorite_post_list_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));

    return event;
  }

  /**
   * 频道展示
   */
  @CustomAnnotation(event = "channel_impression")
  public Map<String, Object> channelImpressionEvent(String type) {
    // Channel, collection and subcategory impressions each screen one id key and one name key.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "channel_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "channel_id",
        "channel_name"
    ));

    return event;
  }

  /**
   * 专辑展示
   */
  @CustomAnnotation(event = "collection_impression")
  public Map<String, Object> collectionImpressionEvent(String type) {
    // collections_id pairs with collection_name here; both strings match the metadata values on
    // MetaDataCollector's getters.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "collection_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "collections_id",
        "collection_name"
    ));

    return event;
  }

  /**
   * 专辑点击
   */
  @CustomAnnotation(event = "collection_click")
  public Map<String, Object> collectionClickEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "collection_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "collections_id",
        "collection_name"
    ));

    return event;
  }

  /**
   * 二级分类展示
   */
  @CustomAnnotation(event = "subcategory_impression")
  public Map<String, Object> subcategoryImpressionEvan(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "subcategory_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "category_id",
        "category_name"
    ));

    return event;
  }

  /**
   * 礼物场景点击
   */
  @CustomAnnotation(event = "gift_scene_click")
  public Map<String, Object> giftSceneClickEvent(String type) {
    // price is screened like any other key, so it goes out as the stored String rather than as a
    // number.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "gift_scene_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "target_id",
        "scene_id",
        "personality_id",
        "price"
    ));

    return event;
  }

  /**
   * 搜索
   */
  @CustomAnnotation(event = "search")
  public Map<String, Object> searchEvent(String type) {
    // search and search_results_impression screen the same two keys, so a search_type and
    // keyswords left set in the collector appear on both events.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "search");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "search_type",
        "keyswords"
    ));

    return event;
  }

  /**
   * 搜索列表展示
   */
  @CustomAnnotation(event = "search_results_impression")
  public Map<String, Object> searchResultsImpressionEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "search_results_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("properties", screeningMetadata(
        "search_type",
        "keyswords"
    ));

    return event;
  }

  /**
   * 商品展示
   */
  @CustomAnnotation(event = "sku_impression")
  public Map<String, Object> skuImpressionEvent(String type) {
    // sku_id is a top-level entry rather than part of properties, and the ten screened keys cover
    // search, post, ad, banner, promtion, channel and collection context.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "sku_impression");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("sku_id", findMetadata("sku_id"));
    event.put("duration", findMetadata("duration"));
    event.put("properties", screeningMetadata(
        "search_type",
        "keyswords",
        "post_id",
        "ad_id",
        "ad_position",
        "banner_id",
        "promtion_id",
        "promtion_type",
        "channel_id",
        "collections_id"
    ));

    return event;
  }

  /**
   * Payload of sku_impression minus duration, under the sku_click name.
   */
  @CustomAnnotation(event = "sku_click")
  public Map<String, Object> skuClikcEvent(String type) {
    Map<String, Object> event = new HashMap<>();
    event.put("event", "sku_click");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("sku_id", findMetadata("sku_id"));
    event.put("properties", screeningMetadata(
        "search_type",
        "keyswords",
        "post_id",
        "ad_id",
        "ad_position",
        "banner_id",
        "promtion_id",
        "promtion_type",
        "channel_id",
        "collections_id"
    ));

    return event;
  }

  /**
   * 打开淘宝
   */
  @CustomAnnotation(event = "open_taobao")
  public Map<String, Object> openTaobaoEvent(String type) {
    // Carries the same entries as the sku_click payload under the open_taobao name.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "open_taobao");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("source", findMetadata("source"));
    event.put("sku_id", findMetadata("sku_id"));
    event.put("properties", screeningMetadata(
        "search_type",
        "keyswords",
        "post_id",
        "ad_id",
        "ad_position",
        "banner_id",
        "promtion_id",
        "promtion_type",
        "channel_id",
        "collections_id"
    ));

    return event;
  }

  /**
   * 安装APP
   */
  @CustomAnnotation(event = "installation")
  public Map<String, Object> installationEvent(String type) {
    // Unlike the other builders, installation and signup write no source entry; their properties
    // carry only user attributes.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "installation");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("properties", screeningMetadata(
        "gender",
        "generation"
    ));

    return event;
  }

  /**
   * 用户注册
   */
  @CustomAnnotation(event = "signup")
  public Map<String, Object> signupEvent(String type) {
    // third_oauth_type and registered_by_mobile are dropped when empty, so a signup with neither
    // set sends an empty properties map.
    Map<String, Object> event = new HashMap<>();
    event.put("event", "signup");
    event.put("created_at", System.currentTimeMillis());
    event.put("type", type);
    event.put("properties", screeningMetadata(
        "third_oauth_type",
        "registered_by_mobile"
    ));

    return event;
  }

  /**
   * Looks up one key with a fresh MetaDataReader, passing the MetaDataCollector class; the result
   * is cast to String, so a value of another type would throw ClassCastException, and the caller
   * stores it with no empty check.
   */
  private String findMetadata(String metadata) {
    return (String) new MetaDataReader().readValue(MetaDataCollector.class, metadata);
  }

  /**
   * Returns a new map holding only the requested keys whose value is non-empty, each under the
   * same key used for the lookup; if every value is null or empty the result is an empty map, not
   * null.
   */
  private Map<String, Object> screeningMetadata(String... metadata) {
    Map<String, Object> prop = new HashMap<>();
    // One reader serves every key of this call, instead of one per key as in findMetadata.
    MetaDataReader honorReader = new MetaDataReader();
    for (String s : metadata) {
      String value = (String) honorReader.readValue(MetaDataCollector.class, s);
      // TextUtils.isEmpty is true for both null and the empty string, so either skips the key; for
      // ("splash_id", "url") with values "s9" and "" the result is {splash_id=s9}.
      if (TextUtils.isEmpty(value))
        continue;

      prop.put(s, value);
    }

    return prop;
  }
}
