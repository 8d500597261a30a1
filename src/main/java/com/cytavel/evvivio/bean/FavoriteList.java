/*
 * Holds one of the user's favourites lists and can be written to and read back from an Android
 * Parcel. writeToParcel and readFromParcel must keep the same field order: first the four strings,
 * then the two flags as single bytes. CREATOR gives this class to the base type's creator, so a
 * parcel can rebuild the object.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * A user's favourites list. favorited tells whether the product being viewed is in it.
 */
public class FavoriteList extends Parcelable {
    /**
     * Rebuilds instances from a parcel through the base type's creator, which is given this class.
     */
    public static final Parcelable.Creator<FavoriteList> CREATOR = new Parcelable.Creator<>(FavoriteList.class);

    private String id;
    private String name;
    private String cover_image_url;
    private String url;
    private boolean is_default;
    private boolean favorited;

    public FavoriteList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    /**
     * is_default has no setter; of the methods shown, only readFromParcel sets it.
     */
    public boolean isDefaultFavoriteList() {
        return is_default;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.cover_image_url = in.readString();
        this.url = in.readString();
        this.is_default = in.readByte() != 0;
        this.favorited = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.url);
        // Each boolean goes out as one byte, 1 or 0, and readFromParcel turns any non-zero byte
        // back into true.
        dest.writeByte(this.is_default ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
    }
}
