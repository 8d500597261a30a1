/*
 * Holds one selectable gift style with an int id, a name and an image url, and can be written to
 * and read back from an Android Parcel. Unlike Item's transient flag, selected is written to and
 * read from the parcel here, so the user's choice survives the round trip.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * A gift style the user can pick while telling the app about themself. selected is the local choice.
 */
public class UserStyle extends Parcelable {
    public static final Parcelable.Creator<UserStyle> CREATOR = new Parcelable.Creator<>(UserStyle.class);

    private int id;
    private String name;
    private String image_url;
    /**
     * The local pick; for example, a style marked selected before parcelling is still selected
     * after readFromParcel.
     */
    private boolean selected;

    public UserStyle() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return image_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // id is an int here and is read with readInt, matching writeInt.
        this.id = in.readInt();
        this.name = in.readString();
        this.image_url = in.readString();
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image_url);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }
}
