/*
 * Describes one shipping option by title, amount text and a selection flag. It parcels two strings
 * and then an int, and reads them back in the same sequence.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * A shipping option of an order. select_status 1 marks the chosen one.
 */
public class Postage extends Parcelable {
    public static final Parcelable.Creator<Postage> CREATOR = new Parcelable.Creator<>(Postage.class);

    private String title;
    /**
     * The amount text is kept and parceled as given; nothing in this class parses it.
     */
    private String amount_notation;
    /**
     * An int rather than a boolean, parceled with writeInt; no value is checked here, and a new
     * Postage starts at 0.
     */
    private int select_status;

    public Postage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount_notation() {
        return amount_notation;
    }

    public void setAmount_notation(String amount_notation) {
        this.amount_notation = amount_notation;
    }

    public int getSelectStatus() {
        return select_status;
    }

    public void setSelectStatus(int select_status) {
        this.select_status = select_status;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.amount_notation = in.readString();
        this.select_status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.amount_notation);
        // New fields go after this write and must be read after select_status to keep both
        // sequences aligned.
        dest.writeInt(this.select_status);
    }
}
