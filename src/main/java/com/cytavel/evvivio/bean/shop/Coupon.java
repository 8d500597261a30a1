/*
 * Holds one coupon's terms as strings plus an int type, compares coupons by id alone, and moves
 * all nine fields, the selection flag included, through a parcel in one fixed order. Callers test
 * type and source through isTypeDiscount and isTypePresentReminder, which compare against the
 * constants declared first.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * A coupon. reduction_type 2 is cash (reduction off), 3 a discount (sale_ratio); lower_bound is the
 * minimum items price. source_type tells where it came from, for example a gift reminder. selected is
 * the choice in a coupon picker. Two coupons are equal when their ids are.
 */
public class Coupon extends Parcelable {
    public static final int TYPE_CASH_COUPON = 2;
    public static final int TYPE_DISCOUNT_COUPON = 3;
    public static final String SOURCE_PRESENT_REMINDER = "present_reminder";

    /**
     * Coupons hands this to createTypedArrayList when it reads its coupon list back from a parcel.
     */
    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<>(Coupon.class);

    private String id;
    /**
     * Any value other than TYPE_CASH_COUPON or TYPE_DISCOUNT_COUPON is neither kind, so
     * isTypeDiscount returns false for it.
     */
    private int reduction_type;
    /**
     * Amounts, ratios and bounds stay strings, so a caller must parse them before any arithmetic
     * or comparison.
     */
    private String reduction;
    private String sale_ratio;
    private String lower_bound;
    private String total_reduced;
    private String source_type;
    private String source_id;
    /**
     * Written to the parcel as one byte, so a picker's choice survives the parcel round trip along
     * with the server fields.
     */
    private boolean selected;

    public Coupon() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReduction_type() {
        return reduction_type;
    }

    public void setReduction_type(int reduction_type) {
        this.reduction_type = reduction_type;
    }

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public String getSale_ratio() {
        return sale_ratio;
    }

    public void setSale_ratio(String sale_ratio) {
        this.sale_ratio = sale_ratio;
    }

    public String getLower_bound() {
        return lower_bound;
    }

    public void setLower_bound(String lower_bound) {
        this.lower_bound = lower_bound;
    }

    public String getTotalReduced() {
        return total_reduced;
    }

    public void setTotalReduced(String total_reduced) {
        this.total_reduced = total_reduced;
    }

    public String getSource_type() {
        return source_type;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public boolean bSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isTypeDiscount() {
        return reduction_type == TYPE_DISCOUNT_COUPON;
    }

    /**
     * Calls equals on the constant, so a null source_type gives false instead of throwing.
     */
    public boolean isTypePresentReminder() {
        return SOURCE_PRESENT_REMINDER.equals(source_type);
    }

    /**
     * Only id matters. Two coupons with different amounts but the same id are equal. A coupon
     * whose id is null or empty equals every other coupon whose id is null or empty.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Coupon)) {
            return false;
        }
        // The isEmpty branch also keeps id.equals from running on a null id.
        return TextUtils.isEmpty(id) ? TextUtils.isEmpty(((Coupon) o).id) : id.equals(((Coupon) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Equal non-empty ids give equal hashes, as HashSet and HashMap
        // need.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.reduction_type = in.readInt();
        this.reduction = in.readString();
        this.sale_ratio = in.readString();
        this.lower_bound = in.readString();
        this.total_reduced = in.readString();
        this.source_type = in.readString();
        this.source_id = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.selected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.reduction_type);
        dest.writeString(this.reduction);
        dest.writeString(this.sale_ratio);
        dest.writeString(this.lower_bound);
        dest.writeString(this.total_reduced);
        dest.writeString(this.source_type);
        dest.writeString(this.source_id);
        // The boolean goes out as a byte because the write calls used here have no boolean form.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }
}
