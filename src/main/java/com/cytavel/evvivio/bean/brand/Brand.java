/*
 * Holds a brand's display data (name, description, cover, icon and image URLs, item count, status
 * and timestamps) and lets it pass between Android components as a Parcel. writeToParcel and the
 * Parcel constructor handle the twelve fields in one fixed order. CREATOR lets the platform call
 * that constructor when unpacking.
 */
package com.cytavel.evvivio.bean.brand;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Brand implements Parcelable {

    private String cover_image_url;
    private String cover_webp_url;
    private String icon_url;
    /**
     * Timestamp values are stored as given; no unit conversion happens in this class.
     */
    private long created_at;
    private String desc;
    private String id;
    private String[] image_urls;
    private int items_count;
    private String name;
    private int status;
    private long updated_at;
    private String intro_html;

    public String getCoverWebpImageUrl(){
        // Prefers the WebP cover and falls back to the plain cover URL when the WebP one is null
        // or empty; e.g. a cover_webp_url of "" returns cover_image_url.
        return TextUtils.isEmpty(cover_webp_url) ? cover_image_url : cover_webp_url;
    }

    public void setCover_webp_url(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public void setIconUrl(String iconUrl) {
        icon_url = iconUrl;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long createdAt) {
        created_at = createdAt;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String[] getImageUrls() {
        return image_urls;
    }

    public void setImageUrls(String[] imageUrls) {
        image_urls = imageUrls;
    }

    public int getItemsCount() {
        return items_count;
    }

    public void setItemsCount(int itemsCount) {
        items_count = itemsCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(long updatedAt) {
        updated_at = updatedAt;
    }

    public String getHtml() {
        return intro_html;
    }

    public void setHtml(String html) {
        intro_html = html;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Brand(Parcel) exactly, so a new field must be
        // added at the same position in both.
        dest.writeString(cover_image_url);
        dest.writeString(cover_webp_url);
        dest.writeString(icon_url);
        dest.writeLong(created_at);
        dest.writeString(desc);
        dest.writeString(id);
        // writeStringArray also encodes a null array, which createStringArray reads back as null.
        dest.writeStringArray(image_urls);
        dest.writeInt(items_count);
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeLong(updated_at);
        dest.writeString(intro_html);
    }

    /**
     * Needed for building a Brand directly, because declaring the Parcel constructor removes the
     * implicit default one.
     */
    public Brand() {
    }

    protected Brand(Parcel in) {
        this.cover_image_url = in.readString();
        this.cover_webp_url = in.readString();
        this.icon_url = in.readString();
        this.created_at = in.readLong();
        this.desc = in.readString();
        this.id = in.readString();
        this.image_urls = in.createStringArray();
        this.items_count = in.readInt();
        this.name = in.readString();
        this.status = in.readInt();
        this.updated_at = in.readLong();
        this.intro_html = in.readString();
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public static
     * final and be named CREATOR.
     */
    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
