/*
 * Extends the product with price, a plain-text and an html description, a list of pictures, a
 * comment count, a liked flag, a market type and url, a purchase id and the shop it is sold in.
 * The class offers getters only, and the only code shown here that fills the fields is
 * readFromParcel. A parcel holds the product's three strings first, then these ten fields in
 * order, with the shop nested as a parcelable.
 */
package com.cytavel.evvivio.model;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * The full product of the older product page: price, pictures, description, where to buy it.
 */
public class ProductDetail extends Product {
    /**
     * Shadows Product's CREATOR so that a parcel is rebuilt as a ProductDetail and keeps these
     * extra fields.
     */
    public static final Parcelable.Creator<ProductDetail> CREATOR = new Parcelable.Creator<>(ProductDetail.class);

    private String price;
    private String descriptionText;
    private String detailContentHtml;
    private String[] imageGroup;
    private int commentCount;
    private boolean liked;
    private String marketType;
    private String marketUri;
    private String purchaseId;
    private Source source;

    public ProductDetail() {
    }

    public String getPrice() {
        return price;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getDetailContentHtml() {
        return detailContentHtml;
    }

    public String[] getImageGroup() {
        return imageGroup;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean getLiked() {
        return liked;
    }

    public String getMarketType() {
        return marketType;
    }

    public String getMarketUri() {
        return marketUri;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public Source getSource() {
        return source;
    }

    /**
     * Reads the product's fields, then these, in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // The superclass comes first because writeToParcel also writes the product's fields first;
        // swapping the order on only one side misreads every field.
        super.readFromParcel(in);
        this.price = in.readString();
        this.descriptionText = in.readString();
        this.detailContentHtml = in.readString();
        // A string array is written with its length first; a null array written by
        // writeStringArray comes back as null.
        this.imageGroup = in.createStringArray();
        this.commentCount = in.readInt();
        this.liked = in.readByte() != 0;
        this.marketType = in.readString();
        this.marketUri = in.readString();
        this.purchaseId = in.readString();
        // The class loader is needed to find Source's CREATOR from the class name stored in the
        // parcel; a null source written earlier reads back as null.
        this.source = in.readParcelable(Source.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.price);
        dest.writeString(this.descriptionText);
        dest.writeString(this.detailContentHtml);
        dest.writeStringArray(this.imageGroup);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.marketType);
        dest.writeString(this.marketUri);
        dest.writeString(this.purchaseId);
        // Writes Source's class name followed by its two strings, through Source.writeToParcel.
        dest.writeParcelable(this.source, flags);
    }

    /**
     * The shop a product is sold in: the title of its page and of the buy button.
     */
    public static class Source extends Parcelable {
        /**
         * Lets the nested Source be rebuilt by readParcelable in ProductDetail.readFromParcel.
         */
        public static final Parcelable.Creator<Source> CREATOR = new Parcelable.Creator<>(Source.class);

        private String pageTitle;
        private String buttonTitle;

        public Source() {
        }

        public String getPageTitle() {
            return pageTitle;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        @Override
        public void readFromParcel(Parcel in) {
            // Page title and then button title, in the same order writeToParcel uses below.
            this.pageTitle = in.readString();
            this.buttonTitle = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.pageTitle);
            dest.writeString(this.buttonTitle);
        }
    }
}
