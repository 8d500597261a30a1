/*
 * A Parcelable record of one chosen receiver address, so it can be passed between screens in an
 * Intent or Bundle. It has no setters, and its arrays are stored as the caller passed them, not
 * copied. getFullAddress joins the district names with no separator. writeToParcel and the
 * CREATOR's createFromParcel must handle the fields in the same order: name, phone, district
 * names, district ids, detail.
 */
package com.cytavel.evvivio.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiver as picked on the address screen: name, phone, province/city/district names and ids,
 * and the street address.
 */
public class AddressDetail implements Parcelable {

    private String name;
    private String phone;
    private String[] districtName;
    private int[] districtId;
    private String detail;

    public AddressDetail(String name, String phone, String[] districtName, int[] districtId, String detail) {
        this.name = name;
        this.phone = phone;
        this.districtName = districtName;
        this.districtId = districtId;
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String[] getDistrictName() {
        return districtName;
    }

    public int[] getDistrictId() {
        return districtId;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * Province, city and district names one after another.
     */
    public String getFullAddress() {
        // Null entries are skipped, so {"A", "B", null} gives "AB"; districtName itself must not
        // be null, or the loop throws.
        StringBuilder address = new StringBuilder();
        for (String part : districtName) {
            if (part != null) {
                address.append(part);
            }
        }
        return address.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(phone);
        out.writeStringArray(districtName);
        out.writeIntArray(districtId);
        out.writeString(detail);
    }

    public static final Parcelable.Creator<AddressDetail> CREATOR = new Parcelable.Creator<AddressDetail>() {
        @Override
        public AddressDetail createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads follow the write order;
            // reordering either side would put values into the wrong fields.
            return new AddressDetail(in.readString(), in.readString(), in.createStringArray(), in.createIntArray(), in.readString());
        }

        @Override
        public AddressDetail[] newArray(int size) {
            return new AddressDetail[size];
        }
    };
}
