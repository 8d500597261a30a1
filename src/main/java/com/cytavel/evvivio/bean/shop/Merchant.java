/*
 * Holds one seller's profile: id, name, logo, introduction, two string lists for features and
 * instructions, an instruction link, a phone number and service hours. All nine fields are copied
 * through a parcel in one fixed order, and readFromParcel must mirror writeToParcel position for
 * position.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * The seller of a shop item.
 */
public class Merchant extends Parcelable {
    /**
     * This is the creator that containers holding a Merchant use to rebuild it from a parcel.
     */
    public static final Parcelable.Creator<Merchant> CREATOR = new Parcelable.Creator<>(Merchant.class);

    private String id;
    private String name;
    private String logo_url;
    private String introduction;
    /**
     * feature and instruction are lists of strings, not single strings. Both are parcelled as
     * string lists, so a null list reads back as null.
     */
    private List<String> feature;
    private List<String> instruction;
    /**
     * This is a single link kept beside the instruction list. No method here ties the two
     * together.
     */
    private String instruction_url;
    private String phone;
    private String service_hours;

    public Merchant() {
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

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public List<String> getFeature() {
        return feature;
    }

    public void setFeature(List<String> feature) {
        this.feature = feature;
    }

    public List<String> getInstruction() {
        return instruction;
    }

    public void setInstruction(List<String> instruction) {
        this.instruction = instruction;
    }

    public String getInstruction_url() {
        return instruction_url;
    }

    public void setInstruction_url(String instruction_url) {
        this.instruction_url = instruction_url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The accessor uses camel case while the field keeps service_hours; rename both together.
     */
    public String getServiceHours() {
        return service_hours;
    }

    public void setServiceHours(String service_hours) {
        this.service_hours = service_hours;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo_url = in.readString();
        this.introduction = in.readString();
        // Each of these two list reads pairs with the writeStringList at the same position in
        // writeToParcel. Swapping either with a readString would misalign every field after it.
        this.feature = in.createStringArrayList();
        this.instruction = in.createStringArrayList();
        this.instruction_url = in.readString();
        this.phone = in.readString();
        this.service_hours = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo_url);
        dest.writeString(this.introduction);
        // These two list writes must stay in this order and in this position to match
        // createStringArrayList on the read side.
        dest.writeStringList(this.feature);
        dest.writeStringList(this.instruction);
        dest.writeString(this.instruction_url);
        dest.writeString(this.phone);
        dest.writeString(this.service_hours);
    }
}
