/*
 * A Category entry with a name, icon and cover URLs and a left-side flag that can travel through
 * an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in one shared
 * order, which includes the inherited id and isSelected fields.
 */
package com.cytavel.evvivio.bean.category;

import android.os.Parcel;
import android.os.Parcelable;

public class SubGroup extends Category implements Parcelable {
    private String       name;
    private String       icon_url;
    private String       cover_image_url;
    private boolean      isLeftSide;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public boolean isLeftSide() {
        return isLeftSide;
    }

    public void setLeftSide(boolean leftSide) {
        isLeftSide = leftSide;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon_url);
        dest.writeString(this.cover_image_url);
        // The flag is written as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isLeftSide ? (byte) 1 : (byte) 0);
        // Inherited fields go last. A new field needs its write and its read at the same position
        // in both methods, or every later value is read from the wrong bytes.
        dest.writeString(this.id);
        dest.writeByte(!this.isSelected ? (byte) 0 : (byte) 1);
    }

    public SubGroup() {
    }

    protected SubGroup(Parcel in) {
        this.name = in.readString();
        this.icon_url = in.readString();
        this.cover_image_url = in.readString();
        this.isLeftSide = in.readByte() != 0;
        this.id = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this static CREATOR to rebuild SubGroup objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SubGroup> CREATOR = new Parcelable.Creator<SubGroup>() {
        @Override
        public SubGroup createFromParcel(Parcel source) {
            return new SubGroup(source);
        }

        @Override
        public SubGroup[] newArray(int size) {
            return new SubGroup[size];
        }
    };
}
