/*
 * Bundles one product's ItemInfo with a server timestamp, its Merchant, its GvipInfo and a flag
 * for whether merchant details are shown, and moves the bundle between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the fields in the same order and
 * nest the three object fields as parcelables.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.evvivio.bean.GvipInfo;

/**
 * 商品信息
 */
public class ShopItem implements Parcelable {
    private ItemInfo item;
    private long server_timestamp;//云端对应的时间戳
    private Merchant merchant;
    private GvipInfo gvip_info;
    private boolean shop_item_show_merchant;//是否显示商戶信息

    public ItemInfo getItem() {
        return item;
    }

    public void setItem(ItemInfo item) {
        this.item = item;
    }

    /**
     * The getter and setter names differ from the field they use, which is server_timestamp.
     */
    public long getServerTime() {
        return server_timestamp;
    }

    public void setServerTime(long serverTime) {
        this.server_timestamp = serverTime;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public boolean isShopItemShowMerchant() {
        return shop_item_show_merchant;
    }

    public void setShop_item_show_merchant(boolean shop_item_show_merchant) {
        this.shop_item_show_merchant = shop_item_show_merchant;
    }

    public GvipInfo getGvip_info() {
        return gvip_info;
    }

    public void setGvip_info(GvipInfo gvip_info) {
        this.gvip_info = gvip_info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.item, flags);
        dest.writeLong(this.server_timestamp);
        dest.writeParcelable(this.merchant, flags);
        dest.writeParcelable(this.gvip_info, flags);
        // The flag travels as a byte, with true as 1 and false as 0. The Parcel constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.shop_item_show_merchant ? (byte) 1 : (byte) 0);
    }

    public ShopItem() {
    }

    protected ShopItem(Parcel in) {
        // Each nested object is read with its own class's loader so its CREATOR can be found.
        // Objects written as null by writeParcelable read back as null.
        this.item = in.readParcelable(ItemInfo.class.getClassLoader());
        this.server_timestamp = in.readLong();
        this.merchant = in.readParcelable(Merchant.class.getClassLoader());
        this.gvip_info = in.readParcelable(GvipInfo.class.getClassLoader());
        this.shop_item_show_merchant = in.readByte() != 0;
    }

    public static final Creator<ShopItem> CREATOR = new Creator<ShopItem>() {
        @Override
        public ShopItem createFromParcel(Parcel source) {
            return new ShopItem(source);
        }

        @Override
        public ShopItem[] newArray(int size) {
            return new ShopItem[size];
        }
    };
}
