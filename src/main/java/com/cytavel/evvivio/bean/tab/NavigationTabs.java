/*
 * Describes a styled set of navigation tabs that is valid between two timestamps: a start and end
 * time, a Navigation holding the icons, and normal and selected text colours kept as strings. The
 * object round-trips through a Parcel: writeToParcel writes the two longs, the nested Navigation
 * and the two strings, and the protected constructor reads them in the same sequence. CREATOR
 * builds instances from a Parcel for Android's framework.
 */
package com.cytavel.evvivio.bean.tab;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationTabs implements Parcelable {
    public static final Creator<NavigationTabs> CREATOR = new Creator<NavigationTabs>() {
        @Override
        public NavigationTabs createFromParcel(Parcel in) {
            return new NavigationTabs(in);
        }

        @Override
        public NavigationTabs[] newArray(int size) {
            return new NavigationTabs[size];
        }
    };

    public long getStart_at() {
        return start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    /**
     * 开始时间
     */
    private long start_at;
    /**
     * 结束时间
     */
    private long end_at ;
    /**
     * icon
     */
    private Navigation icon;

    public Navigation getIcon() {
        return icon;
    }

    public void setIcon(Navigation icon) {
        this.icon = icon;
    }

    public String getNormal_text_color() {
        return normal_text_color;
    }

    public void setNormal_text_color(String normal_text_color) {
        this.normal_text_color = normal_text_color;
    }

    public String getSelected_text_color() {
        return selected_text_color;
    }

    public void setSelected_text_color(String selected_text_color) {
        this.selected_text_color = selected_text_color;
    }

    /**
     * 默认颜色
     */
    private String normal_text_color ;
    /**
     * 点击颜色
     */
    private String selected_text_color ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (start, end, icon, normal colour, selected colour) is a contract with the
        // Parcel constructor below; reordering one side alone corrupts every later field.
        dest.writeLong(start_at);
        dest.writeLong(end_at);
        // The nested Navigation goes through its own writeToParcel, so a null icon is written as
        // null and read back as null.
        dest.writeParcelable(icon, flags);
        dest.writeString(normal_text_color);
        dest.writeString(selected_text_color);
    }

    public NavigationTabs() {

    }

    /**
     * Mirrors writeToParcel field for field, so two longs come first, then the Parcelable, then
     * two strings.
     */
    protected NavigationTabs(Parcel in) {
        start_at = in.readLong();
        end_at = in.readLong();
        // Navigation's class loader is passed so the framework can find Navigation's CREATOR when
        // rebuilding the nested object.
        icon = in.readParcelable(Navigation.class.getClassLoader());
        normal_text_color = in.readString();
        selected_text_color = in.readString();
    }
}
