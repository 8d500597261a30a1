/*
 * Holds the shared analytics context that event builders read, as one process-wide instance whose
 * getters are tagged with CustomAnnotation metadata keys matching the key strings CustomEvent
 * looks up, such as "source" or "sku_id". Callers write values through the setters, each of which
 * stores the value and logs it, and builders read them later at event time. Every getter and
 * setter goes through one static MetaData object rather than the fields this class inherits.
 * Nothing here clears a value, so each one stays until a setter overwrites it.
 */
package com.cytavel.evvivio.analytics.bi;

import com.cytavel.evvivio.component.util.Logger;

public class MetaDataCollector extends MetaData {

    /**
     * Lazily created singleton; volatile so the unlocked null test in init sees a fully built
     * instance published by another thread.
     */
    private static volatile MetaDataCollector collector;

    /**
     * Backing store for every getter and setter; static, so it outlives any single event and is
     * shared by all callers.
     */
    private static MetaData metadata;

    private MetaDataCollector() {
        // The constructor is private and init calls it at most once, so this creates the store a
        // single time and never replaces existing context.
        if (metadata == null) {
            metadata = new MetaData();
        }
    }

    /**
     * Returns the single instance, creating it on first call; the outer null test skips locking
     * once it exists, and the inner test under the class lock stops two threads that both saw null
     * from building two instances.
     */
    public static MetaDataCollector init() {
        if (collector == null) {
            synchronized (MetaDataCollector.class) {
                if (collector == null) {
                    collector = new MetaDataCollector();
                }
            }
        }

        return collector;
    }

    /**
     * Each getter's metadata value is the same string CustomEvent passes as a lookup key, here
     * "ad_id".
     */
    @CustomAnnotation(metadata = "ad_id")
    public String getAd_id() {
        return metadata.ad_id;
    }

    public void setAd_id(String ad_id) {
        // Setters overwrite without merging; passing null or an empty string makes
        // screeningMetadata leave the key out of later properties maps, the only way this class
        // offers to drop a value.
        metadata.ad_id = ad_id;
        // Logs every assignment; string concatenation turns a null value into the text null.
        Logger.log("setAd_id = " + ad_id);
    }

    @CustomAnnotation(metadata = "ad_position")
    public String getAd_position() {
        return metadata.ad_position;
    }

    public void setAd_position(String ad_position) {
        metadata.ad_position = ad_position;
        Logger.log("setAd_position = " + ad_position);
    }

    @CustomAnnotation(metadata = "banner_id")
    public String getBanner_id() {
        return metadata.banner_id;
    }

    public void setBanner_id(String banner_id) {
        metadata.banner_id = banner_id;
        Logger.log("setBanner_id = " + banner_id);
    }

    @CustomAnnotation(metadata = "banner_type")
    public String getBanner_type() {
        return metadata.banner_type;
    }

    public void setBanner_type(String banner_type) {
        metadata.banner_type = banner_type;
        Logger.log("setBanner_type = " + banner_type);
    }

    @CustomAnnotation(metadata = "category_id")
    public String getCategory_id() {
        return metadata.category_id;
    }

    public void setCategory_id(String category_id) {
        // Read only by the subcategory impression builder, together with category_name.
        metadata.category_id = category_id;
        Logger.log("setCategory_id = " + category_id);
    }

    @CustomAnnotation(metadata = "category_name")
    public String getCategory_name() {
        return metadata.category_name;
    }

    public void setCategory_name(String category_name) {
        metadata.category_name = category_name;
        Logger.log("setCategory_name = " + category_name);
    }

    @CustomAnnotation(metadata = "channel_id")
    public String getChannel_id() {
        return metadata.channel_id;
    }

    public void setChannel_id(String channel_id) {
        // channel_id is screened by post, sku and channel events, so a value set here travels with
        // all of them.
        metadata.channel_id = channel_id;
        Logger.log("setChannel_id = " + channel_id);
    }

    @CustomAnnotation(metadata = "channel_name")
    public String getChannel_name() {
        return metadata.channel_name;
    }

    public void setChannel_name(String channel_name) {
        metadata.channel_name = channel_name;
        Logger.log("setChannel_name = " + channel_name);
    }

    @CustomAnnotation(metadata = "collection_name")
    public String getCollection_name() {
        return metadata.collection_name;
    }

    public void setCollection_name(String collection_name) {
        metadata.collection_name = collection_name;
        Logger.log("setCollection_name = " + collection_name);
    }

    @CustomAnnotation(metadata = "collections_id")
    public String getCollections_id() {
        return metadata.collections_id;
    }

    public void setCollections_id(String collections_id) {
        metadata.collections_id = collections_id;
        Logger.log("setCollections_id = " + collections_id);
    }

    /**
     * This stored created_at is separate from the created_at entry CustomEvent writes, which
     * always comes from System.currentTimeMillis.
     */
    @CustomAnnotation(metadata = "created_at")
    public String getCreated_at() {
        return metadata.created_at;
    }

    public void setCreated_at(String created_at) {
        metadata.created_at = created_at;
        Logger.log("setCreated_at = " + created_at);
    }

    @CustomAnnotation(metadata = "duration")
    public String getDuration() {
        // Stored as a String and copied into a top-level duration entry by the builders that
        // include duration.
        return metadata.duration;
    }

    public void setDuration(String duration) {
        metadata.duration = duration;
        Logger.log("setDuration = " + duration);
    }

    @CustomAnnotation(metadata = "gender")
    public String getGender() {
        return metadata.gender;
    }

    public void setGender(String gender) {
        metadata.gender = gender;
        Logger.log("setGender = " + gender);
    }

    @CustomAnnotation(metadata = "generation")
    public String getGeneration() {
        return metadata.generation;
    }

    public void setGeneration(String generation) {
        metadata.generation = generation;
        Logger.log("setGeneration = " + generation);
    }

    @CustomAnnotation(metadata = "keyswords")
    public String getKeyswords() {
        // Read together with search_type by the search and sku builders.
        return metadata.keyswords;
    }

    public void setKeyswords(String keyswords) {
        metadata.keyswords = keyswords;
        Logger.log("setKeyswords = " + keyswords);
    }

    @CustomAnnotation(metadata = "post_id")
    public String getPost_id() {
        return metadata.post_id;
    }

    public void setPost_id(String post_id) {
        metadata.post_id = post_id;
        Logger.log("setPost_id = " + post_id);
    }

    @CustomAnnotation(metadata = "price")
    public String getPrice() {
        // Kept as text; no parsing or formatting happens here.
        return metadata.price;
    }

    public void setPrice(String price) {
        metadata.price = price;
        Logger.log("setPrice = " + price);
    }

    @CustomAnnotation(metadata = "promtion_id")
    public String getPromtion_id() {
        return metadata.promtion_id;
    }

    public void setPromtion_id(String promtion_id) {
        metadata.promtion_id = promtion_id;
        Logger.log("setPromtion_id = " + promtion_id);
    }

    @CustomAnnotation(metadata = "promtion_type")
    public String getPromtion_type() {
        return metadata.promtion_type;
    }

    public void setPromtion_type(String promtion_type) {
        metadata.promtion_type = promtion_type;
        Logger.log("setPromtion_type = " + promtion_type);
    }

    @CustomAnnotation(metadata = "registered_by_mobile")
    public String getRegistered_by_mobile() {
        return metadata.registered_by_mobile;
    }

    public void setRegistered_by_mobile(String registered_by_mobile) {
        metadata.registered_by_mobile = registered_by_mobile;
        Logger.log("setRegistered_by_mobile = " + registered_by_mobile);
    }

    @CustomAnnotation(metadata = "scene_id")
    public String getScene_id() {
        return metadata.scene_id;
    }

    public void setScene_id(String scene_id) {
        metadata.scene_id = scene_id;
        Logger.log("setScene_id = " + scene_id);
    }

    @CustomAnnotation(metadata = "personality_id")
    public String getPersonality_id() {
        return metadata.personality_id;
    }

    public void setPersonality_id(String personality_id) {
        metadata.personality_id = personality_id;
        Logger.log("setPersonality_id = " + personality_id);
    }

    @CustomAnnotation(metadata = "search_type")
    public String getSearch_type() {
        return metadata.search_type;
    }

    public void setSearch_type(String search_type) {
        metadata.search_type = search_type;
        Logger.log("setSearch_type = " + search_type);
    }

    @CustomAnnotation(metadata = "sku_id")
    public String getSku_id() {
        // Read into a top-level sku_id entry, not through properties, so the key is present in sku
        // payloads even when this is null.
        return metadata.sku_id;
    }

    public void setSku_id(String sku_id) {
        metadata.sku_id = sku_id;
        Logger.log("setSku_id = " + sku_id);
    }

    @CustomAnnotation(metadata = "source")
    public String getSource() {
        // Read by every builder except installation and signup.
        return metadata.source;
    }

    public void setSource(String source) {
        metadata.source = source;
        Logger.log("setSource = " + source);
    }

    @CustomAnnotation(metadata = "target_id")
    public String getTarget_id() {
        return metadata.target_id;
    }

    public void setTarget_id(String target_id) {
        metadata.target_id = target_id;
        Logger.log("setTarget_id = " + target_id);
    }

    @CustomAnnotation(metadata = "third_oauth_type")
    public String getThird_oauth_type() {
        return metadata.third_oauth_type;
    }

    public void setThird_oauth_type(String third_oauth_type) {
        metadata.third_oauth_type = third_oauth_type;
        Logger.log("setThird_oauth_type = " + third_oauth_type);
    }

    @CustomAnnotation(metadata = "type")
    public String getType() {
        // Event maps take type from the builder argument, so this stored value does not reach them
        // through CustomEvent.
        return metadata.type;
    }

    public void setType(String type) {
        metadata.type = type;
        Logger.log("setType = " + type);
    }

    @CustomAnnotation(metadata = "splash_id")
    public String getSplash_id() {
        return metadata.splash_id;
    }

    public void setSplash_id(String splash_id) {
        metadata.splash_id = splash_id;
        Logger.log("setSplash_id = " + splash_id);
    }

    @CustomAnnotation(metadata = "url")
    public String getUrl() {
        return metadata.url;
    }

    public void setUrl(String url) {
        // splash_click screens this together with splash_id.
        metadata.url = url;
        Logger.log("setUrl = " + url);
    }

    @CustomAnnotation(metadata = "banner_position")
    public String getBanner_position() {
        return metadata.banner_position;
    }

    public void setBanner_position(String banner_position) {
        metadata.banner_position = banner_position;
        Logger.log("setBanner_position = " + banner_position);
    }

}
