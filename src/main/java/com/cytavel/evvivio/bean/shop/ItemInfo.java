/*
 * Carries one shop item's display text, images, stock counters, sale window, prices, flags and SKU
 * list, and copies all of them through a parcel. Stock and threshold values are plain ints with no
 * checks between them, and prices stay strings. readFromParcel and writeToParcel must visit the
 * fields in the same order with matching typed calls, because a parcel stores no field names.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * A shop item (own mall) with its SKUs. status 0 is on sale; activity_started_at / activity_ended_at
 * (seconds) bound a limited-time sale. merchant_type 1 is the app's own store.
 */
public class ItemInfo extends Parcelable {
    /**
     * This is the creator that containers holding ItemInfo use to read it back from a parcel.
     */
    public static final Parcelable.Creator<ItemInfo> CREATOR = new Parcelable.Creator<>(ItemInfo.class);

    private String id;
    private String title;
    private String short_description;
    private String cover_image_url;
    /**
     * The WebP cover is a separate field beside cover_image_url; neither falls back to the other
     * here.
     */
    private String cover_webp_url;
    /**
     * Written with writeStringList and read back with createStringArrayList, so a null list stays
     * null after the round trip.
     */
    private List<String> image_urls;
    private String detail_html;
    private String share_text;
    private String share_url;
    private int status;
    private int show_stock;
    /**
     * Counts and thresholds are independent ints. Nothing here relates total_sold to total_stock
     * or compares either one with the hot-sale or scarcity thresholds.
     */
    private int total_stock;
    private int total_sold;
    private int hot_sale_threshold;
    private int scarcity_threshold;
    /**
     * These are seconds, per the class comment. Compare them with the current time in seconds, or
     * multiply by 1000 before comparing with milliseconds. For example, 1000 seconds is 1000000
     * ms.
     */
    private long activity_started_at;
    private long activity_ended_at;
    /**
     * Unlike the other fields, minPrice and minVipPrice use camel case. They stay strings, so a
     * value such as "9.90" must be parsed before any comparison.
     */
    private String minPrice;
    private String minVipPrice;
    private int favorites_count;
    private boolean favorited;
    private String feature;
    /**
     * The getter for this flag is named is_gvip(). gvip_level is stored separately, and neither
     * one is checked against the other.
     */
    private boolean is_gvip;
    private int gvip_level;
    private int merchant_type;
    /**
     * Read and set through isPuyin and setPuyin, and parcelled as a byte like the other flags.
     */
    private boolean is_puyin;
    /**
     * Each SKU goes through writeTypedList and comes back through SKU.CREATOR, so the SKU type
     * must keep its own write and read in step.
     */
    private List<SKU> skus;

    public ItemInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getCover_webp_url() {
        return cover_webp_url;
    }

    public void setCover_webp_url(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public List<String> getImageUrls() {
        return image_urls;
    }

    public void setImageUrls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public String getDetailHtml() {
        return detail_html;
    }

    public void setDetailHtml(String detail_html) {
        this.detail_html = detail_html;
    }

    public String getShareText() {
        return share_text;
    }

    public void setShareText(String share_text) {
        this.share_text = share_text;
    }

    public String getShareUrl() {
        return share_url;
    }

    public void setShareUrl(String share_url) {
        this.share_url = share_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShow_stock() {
        return show_stock;
    }

    public void setShow_stock(int show_stock) {
        this.show_stock = show_stock;
    }

    public int getTotalStock() {
        return total_stock;
    }

    public void setTotalStock(int total_stock) {
        this.total_stock = total_stock;
    }

    public int getTotalSold() {
        return total_sold;
    }

    public void setTotalSold(int total_sold) {
        this.total_sold = total_sold;
    }

    public int getHotSaleThreshold() {
        return hot_sale_threshold;
    }

    public void setHotSaleThreshold(int hot_sale_threshold) {
        this.hot_sale_threshold = hot_sale_threshold;
    }

    public int getScarcityThreshold() {
        return scarcity_threshold;
    }

    public void setScarcityThreshold(int scarcity_threshold) {
        this.scarcity_threshold = scarcity_threshold;
    }

    public long getActivityStartedAt() {
        return activity_started_at;
    }

    public void setActivityStartedAt(long activity_started_at) {
        this.activity_started_at = activity_started_at;
    }

    public long getActivityEndedAt() {
        return activity_ended_at;
    }

    public void setActivityEndedAt(long activity_ended_at) {
        this.activity_ended_at = activity_ended_at;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMinVipPrice() {
        return minVipPrice;
    }

    public void setMinVipPrice(String minVipPrice) {
        this.minVipPrice = minVipPrice;
    }

    public int getFavorites_count() {
        return favorites_count;
    }

    public void setFavorites_count(int favorites_count) {
        this.favorites_count = favorites_count;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public boolean is_gvip() {
        return is_gvip;
    }

    public void setIs_gvip(boolean is_gvip) {
        this.is_gvip = is_gvip;
    }

    public int getGvip_level() {
        return gvip_level;
    }

    public void setGvip_level(int gvip_level) {
        this.gvip_level = gvip_level;
    }

    public int getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(int merchant_type) {
        this.merchant_type = merchant_type;
    }

    public boolean isPuyin() {
        return is_puyin;
    }

    public void setPuyin(boolean is_puyin) {
        this.is_puyin = is_puyin;
    }

    public List<SKU> getSkus() {
        return skus;
    }

    public void setSkus(List<SKU> skus) {
        this.skus = skus;
    }

    /**
     * For example, merchant_type 1 gives true, while 0 or 2 give false.
     */
    public boolean isMerchantSelf() {
        return merchant_type == 1;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // A change here needs the same change at the same position in writeToParcel. One mismatch
        // shifts every later read, such as reading an int where a long was written.
        this.id = in.readString();
        this.title = in.readString();
        this.short_description = in.readString();
        this.cover_image_url = in.readString();
        this.cover_webp_url = in.readString();
        // This pairs with writeStringList in writeToParcel; the two list calls must stay matched.
        this.image_urls = in.createStringArrayList();
        this.detail_html = in.readString();
        this.share_text = in.readString();
        this.share_url = in.readString();
        this.status = in.readInt();
        this.show_stock = in.readInt();
        this.total_stock = in.readInt();
        this.total_sold = in.readInt();
        this.hot_sale_threshold = in.readInt();
        this.scarcity_threshold = in.readInt();
        // These two fields use readLong to pair with writeLong. Swapping either for readInt would
        // misalign every field after it.
        this.activity_started_at = in.readLong();
        this.activity_ended_at = in.readLong();
        this.minPrice = in.readString();
        this.minVipPrice = in.readString();
        this.favorites_count = in.readInt();
        // Each boolean is read as a byte, and any nonzero byte is true. The same holds for is_gvip
        // and is_puyin below.
        this.favorited = in.readByte() != 0;
        this.feature = in.readString();
        this.is_gvip = in.readByte() != 0;
        this.gvip_level = in.readInt();
        this.merchant_type = in.readInt();
        this.is_puyin = in.readByte() != 0;
        // The SKU list is read last, as it is written last. Any new field must go in the same slot
        // in both methods.
        this.skus = in.createTypedArrayList(SKU.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.short_description);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.cover_webp_url);
        // writeStringList stores the list length first, including a null marker, which is why it
        // pairs with createStringArrayList rather than readString.
        dest.writeStringList(this.image_urls);
        dest.writeString(this.detail_html);
        dest.writeString(this.share_text);
        dest.writeString(this.share_url);
        dest.writeInt(this.status);
        dest.writeInt(this.show_stock);
        dest.writeInt(this.total_stock);
        dest.writeInt(this.total_sold);
        dest.writeInt(this.hot_sale_threshold);
        dest.writeInt(this.scarcity_threshold);
        dest.writeLong(this.activity_started_at);
        dest.writeLong(this.activity_ended_at);
        dest.writeString(this.minPrice);
        dest.writeString(this.minVipPrice);
        dest.writeInt(this.favorites_count);
        // Flags are written as 1 or 0 bytes, matching the nonzero test on read.
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        dest.writeString(this.feature);
        dest.writeByte(this.is_gvip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.gvip_level);
        dest.writeInt(this.merchant_type);
        dest.writeByte(this.is_puyin ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.skus);
    }
}
