package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * One spec value of a SKU, such as title "颜色" with property "红色". url (the picture for this value)
 * and enable (whether it can still be combined with the other selection) are set locally. Two specs
 * are equal when title and property are.
 */
public class Specs extends Parcelable {
    public static final Parcelable.Creator<Specs> CREATOR = new Parcelable.Creator<>(Specs.class);

    private String title;
    private String property;
    private String url;
    private boolean enable;

    public Specs() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Specs)) {
            return false;
        }
        Specs other = (Specs) o;
        return TextUtils.equals(title, other.title) && TextUtils.equals(property, other.property);
    }

    @Override
    public int hashCode() {
        return (title == null ? 0 : title.hashCode()) * 31 + (property == null ? 0 : property.hashCode());
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.property = in.readString();
        this.url = in.readString();
        this.enable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.property);
        dest.writeString(this.url);
        dest.writeByte(this.enable ? (byte) 1 : (byte) 0);
    }
}
