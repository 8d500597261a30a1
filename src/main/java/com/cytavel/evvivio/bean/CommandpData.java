/*
 * Carries the title, description, price text and image URLs of a custom printed work between
 * screens as a Parcelable. The CREATOR is the project base's generic Creator, given this class.
 * readFromParcel must read exactly the fields writeToParcel writes, in the same order, or values
 * land in the wrong fields.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * What the preview page of a custom printed (Commandp) work shows.
 */
public class CommandpData extends Parcelable {
    public static final Parcelable.Creator<CommandpData> CREATOR = new Parcelable.Creator<>(CommandpData.class);

    private String title;
    private String description;
    private String price;
    private String[] imageUrls;

    /**
     * Fields stay null until they are set or read from a parcel.
     */
    public CommandpData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.price = in.readString();
        // createStringArray matches writeStringArray and gives back null when a null array was
        // written.
        this.imageUrls = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.price);
        dest.writeStringArray(this.imageUrls);
    }
}
