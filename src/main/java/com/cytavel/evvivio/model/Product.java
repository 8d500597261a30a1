/*
 * A parcelable product with id, name and picture. accept dispatches it to the visitor's overload
 * for Product. Its parcel holds the three strings in a fixed order. ProductDetail writes its own
 * fields after these, so this order also fixes how a ProductDetail parcel begins.
 */
package com.cytavel.evvivio.model;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;
import com.cytavel.evvivio.model.aspect.ContentVisitable;
import com.cytavel.evvivio.model.aspect.ContentVisitor;
import com.cytavel.evvivio.model.semantic.Entity;
import com.cytavel.evvivio.model.semantic.ImageAttached;
import com.cytavel.evvivio.model.semantic.Named;

/**
 * A product of the older product pages. It travels to the product page as a parcel.
 */
public class Product extends Parcelable implements ContentVisitable, Entity, Named, ImageAttached {
    /**
     * ProductDetail declares its own CREATOR, so a parcelled detail comes back as a ProductDetail,
     * not a plain Product.
     */
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<>(Product.class);

    private String id;
    private String name;
    private String imageUri;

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

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        // The static type Product selects the visitor's Product overload, even when the object is
        // a ProductDetail.
        return visitor.visit(this);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Must match the write order; ProductDetail's reads continue right after the last of
        // these.
        this.imageUri = in.readString();
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUri);
    }
}
