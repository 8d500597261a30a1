/*
 * Holds a shop item collection's string fields (id, images and their webp variants, head link,
 * introduction, title, share url) and implements Android's Parcelable so it can be passed between
 * components. writeToParcel writes the nine strings in field order, and the Parcel constructor
 * reads them back in that same order, so the two must always change together. CREATOR is the
 * factory the platform uses to rebuild instances from a Parcel.
 */
package com.cytavel.evvivio.bean.mall;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopItemCollection implements Parcelable {
    private String id;
    private String cover_image;
    private String cover_image_webp;
    private String head_image;
    private String head_image_webp;
    private String head_link;
    private String introduction;
    private String title;
    private String share_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getCover_image_webp() {
        return cover_image_webp;
    }

    public void setCover_image_webp(String cover_image_webp) {
        this.cover_image_webp = cover_image_webp;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getHead_image_webp() {
        return head_image_webp;
    }

    public void setHead_image_webp(String head_image_webp) {
        this.head_image_webp = head_image_webp;
    }

    public String getHead_link() {
        return head_link;
    }

    public void setHead_link(String head_link) {
        this.head_link = head_link;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Returns 0, meaning the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all nine strings in declaration order; a null field is written as a null string and
     * reads back as null. The flags argument is not used because nothing nested is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.cover_image);
        dest.writeString(this.cover_image_webp);
        dest.writeString(this.head_image);
        dest.writeString(this.head_image_webp);
        dest.writeString(this.head_link);
        dest.writeString(this.introduction);
        dest.writeString(this.title);
        dest.writeString(this.share_url);
    }

    /**
     * Creates an empty instance for filling through setters; every field starts null.
     */
    public ShopItemCollection() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; strings carry no names, so
     * reading in another order would silently put values into the wrong fields.
     */
    protected ShopItemCollection(Parcel in) {
        this.id = in.readString();
        this.cover_image = in.readString();
        this.cover_image_webp = in.readString();
        this.head_image = in.readString();
        this.head_image_webp = in.readString();
        this.head_link = in.readString();
        this.introduction = in.readString();
        this.title = in.readString();
        this.share_url = in.readString();
    }

    /**
     * The framework finds this factory by the field name CREATOR to rebuild instances; newArray
     * only allocates an array whose slots are all null.
     */
    public static final Creator<ShopItemCollection> CREATOR = new Creator<ShopItemCollection>() {
        @Override
        public ShopItemCollection createFromParcel(Parcel source) {
            return new ShopItemCollection(source);
        }

        @Override
        public ShopItemCollection[] newArray(int size) {
            return new ShopItemCollection[size];
        }
    };
}
