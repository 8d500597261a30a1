/*
 * Holds a gift's id, title and cover image URL and extends the project's Parcelable base class,
 * filling itself back from a parcel in readFromParcel rather than in a Parcel constructor.
 */
package com.cytavel.evvivio.bean.credit;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * The gift of a credit exchange.
 */
public class ExchangeGift extends Parcelable {
    /**
     * Created from the class object; it can rebuild a gift only while readFromParcel reads what
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<ExchangeGift> CREATOR = new Parcelable.Creator<>(ExchangeGift.class);

    private String id;
    private String title;
    private String cover_image_url;

    public ExchangeGift() {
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

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.cover_image_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id, title, cover_image_url: the three-string order readFromParcel expects; a swap would
        // go unnoticed.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover_image_url);
    }
}
