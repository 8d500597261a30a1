package com.cytavel.evvivio.bean.tab;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * The two icon urls of a bottom navigation tab: normal and selected.
 */
public class Tab extends Parcelable {
    public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<>(Tab.class);

    private String normal;
    private String selected;

    public Tab() {
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.normal = in.readString();
        this.selected = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.normal);
        dest.writeString(this.selected);
    }
}
