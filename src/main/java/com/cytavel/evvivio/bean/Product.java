/*
 * Models a third-party product with its images, detail html, share and purchase data and its
 * nested Source, and can be written to and read back from an Android Parcel. writeToParcel and
 * readFromParcel handle the fourteen fields in one fixed order, and the Source is written as a
 * nested parcelable. Product also implements the Id interface of the base package.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * A third-party product (Taobao, Tmall...). source names the shop it is bought from and the text of
 * the buy button; purchase_status 1 means it can still be bought.
 */
public class Product extends Parcelable implements Id {
    /**
     * Rebuilds products from a parcel through the base type's creator, which is given this class.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<>(Product.class);

    private String id;
    private String name;
    private String price;
    private String cover_image_url;
    /**
     * Image urls as a list of strings, parcelled with writeStringList and read back with
     * createStringArrayList.
     */
    private List<String> image_urls;
    /**
     * The product's detail as html, kept as a raw string.
     */
    private String detail_html;
    private String url;
    private String share_text;
    private String purchase_url;
    private String purchase_id;
    private int purchase_type;
    /**
     * Defaults to 1, so a product whose status was never set is on shelves; there is no setter, so
     * only this default or readFromParcel sets it.
     */
    private int purchase_status = 1;
    private boolean liked;
    private Source source;

    public Product() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public List<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(List<String> image_urls) {
        this.image_urls = image_urls;
    }

    public String getDetail_html() {
        return detail_html;
    }

    public void setDetail_html(String detail_html) {
        this.detail_html = detail_html;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareText() {
        return share_text;
    }

    public void setShareText(String share_text) {
        this.share_text = share_text;
    }

    public String getPurchase_url() {
        return purchase_url;
    }

    public void setPurchase_url(String purchase_url) {
        this.purchase_url = purchase_url;
    }

    public String getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(String purchase_id) {
        this.purchase_id = purchase_id;
    }

    public int getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(int purchase_type) {
        this.purchase_type = purchase_type;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public boolean isProductOnShelves() {
        // Exactly 1 means on shelves; 0, 2 or any other value gives false.
        return purchase_status == 1;
    }

    /**
     * The shop a product is bought from.
     */
    public static class Source extends Parcelable {
        /**
         * Source has its own creator because Product parcels it as a separate parcelable;
         * readParcelable looks up this field when it rebuilds product.source.
         */
        public static final Parcelable.Creator<Source> CREATOR = new Parcelable.Creator<>(Source.class);

        private String type;
        private String button_title;

        public Source() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getButton_title() {
            return button_title;
        }

        public void setButton_title(String button_title) {
            this.button_title = button_title;
        }

        @Override
        public void readFromParcel(Parcel in) {
            // Reads type and then button_title, the order writeToParcel uses.
            this.type = in.readString();
            this.button_title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            dest.writeString(this.button_title);
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.cover_image_url = in.readString();
        // Returns null when a null list was written, so image_urls may be null after reading.
        this.image_urls = in.createStringArrayList();
        this.detail_html = in.readString();
        this.url = in.readString();
        this.share_text = in.readString();
        this.purchase_url = in.readString();
        this.purchase_id = in.readString();
        this.purchase_type = in.readInt();
        // purchase_status follows purchase_type as an int, matching the two writeInt calls.
        this.purchase_status = in.readInt();
        // liked travels as one byte, and any non-zero byte reads back as true.
        this.liked = in.readByte() != 0;
        // Source's own class loader is passed so that the nested parcelable's class can be found;
        // a null source written by writeParcelable comes back null.
        this.source = in.readParcelable(Source.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.cover_image_url);
        dest.writeStringList(this.image_urls);
        dest.writeString(this.detail_html);
        dest.writeString(this.url);
        dest.writeString(this.share_text);
        dest.writeString(this.purchase_url);
        dest.writeString(this.purchase_id);
        dest.writeInt(this.purchase_type);
        dest.writeInt(this.purchase_status);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        // Writes the Source's class name and then its own fields, passing the caller's flags
        // through.
        dest.writeParcelable(this.source, flags);
    }
}
