/*
 * Holds the title, cover image URL, description, share URL and an optional local image path for
 * one share action, and carries them between Android components as a Parcelable. The constructors
 * and setters fill the fields. writeToParcel and the Parcel constructor copy the same five strings
 * in the same order, so a bean rebuilt through CREATOR matches the one that was written.
 */
package com.cytavel.evvivio.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareBean implements Parcelable {

    private String title;
    private String cover_image_url;
    private String description;
    private String share_url;
    private String imagePath;

    public ShareBean() {}

    /**
     * Leaves imagePath null. The parameter names differ from the fields they fill: iconUrl goes
     * into cover_image_url, shareText into description and shareUrl into share_url.
     */
    public ShareBean(String title, String iconUrl, String shareText, String shareUrl) {
        this.title = title;
        this.cover_image_url = iconUrl;
        this.description = shareText;
        this.share_url = shareUrl;
    }

    public ShareBean(String title, String iconUrl, String shareText, String shareUrl, String imagePath) {
        this.title = title;
        this.cover_image_url = iconUrl;
        this.description = shareText;
        this.share_url = shareUrl;
        this.imagePath = imagePath;
    }

    /**
     * Accessor names follow the constructor parameters, not the fields: getUrl reads share_url,
     * getShareText reads description and getIconUrl reads cover_image_url.
     */
    public String getUrl() {
        return share_url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.share_url = url;
    }

    public String getShareText() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return cover_image_url;
    }

    public void setIconUrl(String iconUrl) {
        this.cover_image_url = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.description);
        dest.writeString(this.share_url);
        dest.writeString(this.imagePath);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them, so reordering either side
     * alone shifts every later field. A string written as null comes back as null.
     */
    protected ShareBean(Parcel in) {
        this.title = in.readString();
        this.cover_image_url = in.readString();
        this.description = in.readString();
        this.share_url = in.readString();
        this.imagePath = in.readString();
    }

    public static final Parcelable.Creator<ShareBean> CREATOR = new Parcelable.Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
