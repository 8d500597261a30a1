/*
 * Describes one gift-ranking column and round-trips it through Android Parcels. Server-side values
 * (id, name, update time, mark style, title) sit beside two client-side flags, selected and
 * toShowDot, which the UI toggles through setters; all seven fields are parceled, so the flags
 * survive being passed between components.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼物排行榜--栏目信息,描述单个栏目信息,自定义parcelable,支持顺序读写
 *
 */
public class GiftRankChannel implements Parcelable {
    private long id;//"id": 15,
    private String name;//"name": "测试一栏目"//排行榜栏目名称
    private long update_at;//"update_at": 1450941335 //标记种类及更新时间,用于小红点
    private boolean selected ;//标记 自己添加l单个栏目是否处于选中状态,用于高亮显示
    private boolean toShowDot ;//标记 单个栏目是否显示小红点
    private int mark_style;
    private String title;//给UI 左侧标签,可能为空 ""
    public GiftRankChannel(){}

    /**
     * Parameter order differs from the field order: toShowDot and mark_style come before selected,
     * so callers must match this signature rather than the declaration order.
     */
    public GiftRankChannel(long id, String name, long update_at, boolean toShowDot, int mark_style, boolean selected, String title){
        this.id = id;
        this.name = name;
        this.update_at = update_at;
        this.selected = selected;
        this.toShowDot = toShowDot;
        this.mark_style = mark_style;
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, selected, update_at, toShowDot, mark_style, title; the Parcel
        // constructor reads in exactly this order, and any added field must go into both at the
        // same position.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeLong(this.update_at);
        dest.writeByte(toShowDot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mark_style);
        dest.writeString( this.title);
    }

    protected GiftRankChannel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.selected = in.readByte() !=0;
        this.update_at = in.readLong();
        this.toShowDot = in.readByte() !=0;
        this.mark_style = in.readInt();
        this.title = in.readString();
    }

    public static final Creator<GiftRankChannel> CREATOR = new Creator<GiftRankChannel>() {
        public GiftRankChannel createFromParcel(Parcel source) {
            return new GiftRankChannel(source);
        }

        public GiftRankChannel[] newArray(int size) {
            return new GiftRankChannel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isToShowDot() {
        return toShowDot;
    }

    public void setToShowDot(boolean toShowDot) {
        this.toShowDot = toShowDot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMark_style() {
        return mark_style;
    }

    public void setMark_style(int mark_style) {
        this.mark_style = mark_style;
    }
}
