/*
 * Describes one variant of a shop item: ids, three prices kept as text, a cover url, its spec
 * list, stock and three puyin fields. OrderItemInfoEntity and CartItem hold a SKU, and
 * OrderItemInfoEntity parcels it as a nested object. writeToParcel writes six strings, the typed
 * Specs list, the stock int, a string, a long and a final string. readFromParcel takes them back
 * in that sequence and rebuilds the list with Specs.CREATOR.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * One purchasable variant of a shop item, described by up to two specs. puyin_* belong to custom
 * printed items: the template and the image the user made (a base64 picture or an uploaded url).
 */
public class SKU extends Parcelable {
    public static final Parcelable.Creator<SKU> CREATOR = new Parcelable.Creator<>(SKU.class);

    private String id;
    private String item_id;
    /**
     * The prices are strings; no arithmetic or comparison happens in this class, so any caller
     * that needs numbers must parse them.
     */
    private String price;
    private String fixed_price;
    private String gvip_price;
    private String cover_image_url;
    /**
     * Nothing in this class limits the size of this list or checks its entries.
     */
    private List<Specs> specs;
    /**
     * A plain int; zero or negative stock is kept and parceled as given.
     */
    private int stock;
    private String puyin_product_key;
    /**
     * A long, parceled with writeLong; 0 on a new SKU.
     */
    private long puyin_template_id;
    /**
     * The image string is written to the parcel whole, so a large picture makes the parcel large,
     * and Android limits how much data can pass between components in one transaction.
     */
    private String puyin_base64_image;

    public SKU() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFixedPrice() {
        return fixed_price;
    }

    public void setFixedPrice(String fixed_price) {
        this.fixed_price = fixed_price;
    }

    public String getGvip_price() {
        return gvip_price;
    }

    public void setGvip_price(String gvip_price) {
        this.gvip_price = gvip_price;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public List<Specs> getSpecs() {
        return specs;
    }

    public void setSpecs(List<Specs> specs) {
        this.specs = specs;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getPuyinProductKey() {
        return puyin_product_key;
    }

    public void setPuyinProductKey(String puyin_product_key) {
        this.puyin_product_key = puyin_product_key;
    }

    public long getPuyinTemplateId() {
        return puyin_template_id;
    }

    public void setPuyinTemplateId(long puyin_template_id) {
        this.puyin_template_id = puyin_template_id;
    }

    public String getPuyin_base64_image() {
        return puyin_base64_image;
    }

    public void setPuyin_base64_image(String puyin_base64_image) {
        this.puyin_base64_image = puyin_base64_image;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.item_id = in.readString();
        this.price = in.readString();
        this.fixed_price = in.readString();
        this.gvip_price = in.readString();
        this.cover_image_url = in.readString();
        // Returns null when a null list was written, so specs stays null after a round trip if it
        // was null before.
        this.specs = in.createTypedArrayList(Specs.CREATOR);
        this.stock = in.readInt();
        this.puyin_product_key = in.readString();
        this.puyin_template_id = in.readLong();
        this.puyin_base64_image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.item_id);
        dest.writeString(this.price);
        dest.writeString(this.fixed_price);
        dest.writeString(this.gvip_price);
        dest.writeString(this.cover_image_url);
        // Writes the list size first and then each Specs; the read side must use Specs.CREATOR at
        // this same point.
        dest.writeTypedList(this.specs);
        dest.writeInt(this.stock);
        dest.writeString(this.puyin_product_key);
        dest.writeLong(this.puyin_template_id);
        // New fields go after this write and after the last read, so the two sequences stay
        // aligned.
        dest.writeString(this.puyin_base64_image);
    }
}
