/*
 * A channel entry that adds its own fields to the base post info: a type, an introduction, a limit
 * end time, a new flag, ad monitors and a followed flag. The isType methods compare type with the
 * constants. Equality and the hash code use only the id from BasePostInfo, so lists and sets can
 * recognise the same entry again. Parceling goes through BasePostInfo: the parcel constructor and
 * writeToParcel handle the base fields first, then type, introduction, limit end time, new flag
 * and ad monitors, in that order.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.bi.AdMonitor;
import com.cytavel.evvivio.bean.column.BasePostInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a home channel: a post, a topic collection, a column card or a shop collection.
 * type says which; ChannelItems drops entries whose type a list cannot show. Two items are equal
 * when their ids are, so a page can be filtered against the items already listed.
 */
public class ChannelItem extends BasePostInfo {
    public static final String TYPE_POST = "post";
    public static final String TYPE_COLLECTION = "collection";
    public static final String TYPE_COLUMN = "column";
    public static final String TYPE_SHOP_COLLECTION = "shop_collection";
    public static final String TYPE_SHOP_COLLECTION_COLLECTION = "shop_collection_collection";
    public static final String TYPE_SHOP_COLLECTION_NO_PIC = "shop_collection_no_pic";

    private String type;
    private String introduction;
    private long limit_end_at;
    private boolean is_new;
    private List<AdMonitor> ad_monitors;
    // a column: whether the user follows it
    private boolean followed;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Calling equals on the constant makes the check false rather than throwing when type is null;
     * the same holds for every isType method.
     */
    public boolean isTypePost() {
        return TYPE_POST.equals(type);
    }

    public boolean isTypeCollection() {
        return TYPE_COLLECTION.equals(type);
    }

    public boolean isTypeColumn() {
        return TYPE_COLUMN.equals(type);
    }

    public boolean isTypeShopCollection() {
        return TYPE_SHOP_COLLECTION.equals(type);
    }

    public boolean isTypeShopCollectionCollection() {
        return TYPE_SHOP_COLLECTION_COLLECTION.equals(type);
    }

    public boolean isTypeShopCollectionNoPic() {
        return TYPE_SHOP_COLLECTION_NO_PIC.equals(type);
    }

    /**
     * The cover of a collection or column card; the same image as getCoverWebpUrl.
     */
    public String getCoverWebpImageUrl() {
        return getCoverWebpUrl();
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getLimit_end_at() {
        return limit_end_at;
    }

    public void setLimit_end_at(long limit_end_at) {
        this.limit_end_at = limit_end_at;
    }

    public boolean isNew() {
        return is_new;
    }

    public void setNew(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public List<AdMonitor> getAd_monitors() {
        return ad_monitors;
    }

    public void setAd_monitors(List<AdMonitor> ad_monitors) {
        this.ad_monitors = ad_monitors;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChannelItem)) {
            return false;
        }
        String otherId = ((ChannelItem) obj).getId();
        // A null or empty id equals only another null or empty id: "" and null are equal, "12" and
        // "12" are equal, and "12" and null are not.
        return TextUtils.isEmpty(getId()) ? TextUtils.isEmpty(otherId) : getId().equals(otherId);
    }

    @Override
    public int hashCode() {
        // Keeps hashCode consistent with equals: a null id hashes to 0, and an empty id hashes to
        // "".hashCode(), which is also 0.
        return getId() == null ? 0 : getId().hashCode();
    }

    public ChannelItem() {
    }

    protected ChannelItem(Parcel in) {
        // The base class reads its own fields first, matching writeToParcel, which writes the base
        // fields before these.
        super(in);
        this.type = in.readString();
        this.introduction = in.readString();
        this.limit_end_at = in.readLong();
        // The flag travels as a byte, 1 for true and 0 for false, because Parcel has no single
        // boolean read or write.
        this.is_new = in.readByte() != 0;
        // readList fills an existing list, so the list is created before reading.
        this.ad_monitors = new ArrayList<AdMonitor>();
        in.readList(this.ad_monitors, AdMonitor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.type);
        dest.writeString(this.introduction);
        dest.writeLong(this.limit_end_at);
        dest.writeByte(this.is_new ? (byte) 1 : (byte) 0);
        // writeList stores each monitor with its class, and the parcel constructor reads them back
        // with AdMonitor's class loader.
        dest.writeList(this.ad_monitors);
    }

    public static final Creator<ChannelItem> CREATOR = new Creator<ChannelItem>() {
        @Override
        public ChannelItem createFromParcel(Parcel source) {
            return new ChannelItem(source);
        }

        @Override
        public ChannelItem[] newArray(int size) {
            return new ChannelItem[size];
        }
    };
}
