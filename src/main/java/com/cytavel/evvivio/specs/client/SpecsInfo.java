/*
 * Holds a code, title, cover image URL, label, description, four tiers of Specs lists, a quantity
 * and a string map of attributes, and lets them travel between Android components as a Parcelable.
 * writeToParcel flattens the fields in a fixed order. The protected Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Getters and setters expose every field
 * directly, with no copying or validation.
 */
package com.cytavel.evvivio.specs.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.evvivio.bean.shop.Specs;

import java.util.List;
import java.util.Map;

public class SpecsInfo implements Parcelable {
    private String code;
    private String title;
    private String cover_image_url;
    private String label;
    private String description;
    private List<Specs> primarySpecs;
    private List<Specs> secondarySpecs;
    private List<Specs> tertiarySpecs;
    private List<Specs> quaternarySpecs;
    private int quantity;

    /**
     * Only kept in memory: writeToParcel and the Parcel constructor leave it out, so an instance
     * rebuilt through CREATOR has null here.
     */
    private Map<String, String> attributes;

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public List<Specs> getPrimarySpecs() {
        return primarySpecs;
    }

    public void setPrimarySpecs(List<Specs> primarySpecs) {
        this.primarySpecs = primarySpecs;
    }

    public List<Specs> getTertiarySpecs() {
        return tertiarySpecs;
    }

    public void setTertiarySpecs(List<Specs> tertiarySpecs) {
        this.tertiarySpecs = tertiarySpecs;
    }

    public List<Specs> getSecondarySpecs() {
        return secondarySpecs;
    }

    public void setSecondarySpecs(List<Specs> secondarySpecs) {
        this.secondarySpecs = secondarySpecs;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Specs> getQuaternarySpecs() {
        return quaternarySpecs;
    }

    public void setQuaternarySpecs(List<Specs> quaternarySpecs) {
        this.quaternarySpecs = quaternarySpecs;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Exposes the snake_case field cover_image_url under a camel-case accessor name, and
     * setCoverImageUrl writes the same field.
     */
    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.cover_image_url = coverImageUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * The write order here is the parcel layout. Any field added or moved must change both this
     * method and the Parcel constructor at the same position, or every later read is misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.label);
        dest.writeString(this.description);
        // writeTypedList accepts a null list and records it as absent, and createTypedArrayList
        // then returns null, so a null tier survives the round trip as null rather than as an
        // empty list.
        dest.writeTypedList(primarySpecs);
        dest.writeTypedList(secondarySpecs);
        dest.writeTypedList(tertiarySpecs);
        dest.writeTypedList(quaternarySpecs);
        dest.writeInt(this.quantity);
        dest.writeString(this.title);
        dest.writeString(this.cover_image_url);
    }

    /**
     * Leaves every reference field null and quantity at 0 until the setters fill them.
     */
    public SpecsInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes: three strings, four spec lists, quantity, then title and cover.
     */
    protected SpecsInfo(Parcel in) {
        this.code = in.readString();
        this.label = in.readString();
        this.description = in.readString();
        this.primarySpecs = in.createTypedArrayList(Specs.CREATOR);
        this.secondarySpecs = in.createTypedArrayList(Specs.CREATOR);
        this.tertiarySpecs = in.createTypedArrayList(Specs.CREATOR);
        this.quaternarySpecs = in.createTypedArrayList(Specs.CREATOR);
        this.quantity = in.readInt();
        this.title = in.readString();
        this.cover_image_url = in.readString();
    }

    /**
     * Android finds a Parcelable's creator through this exact public static field name, so it must
     * not be renamed.
     */
    public static final Parcelable.Creator<SpecsInfo> CREATOR = new Parcelable.Creator<SpecsInfo>() {
        @Override
        public SpecsInfo createFromParcel(Parcel source) {
            return new SpecsInfo(source);
        }

        @Override
        public SpecsInfo[] newArray(int size) {
            return new SpecsInfo[size];
        }
    };
}
