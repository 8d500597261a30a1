/*
 * Parcelable entry in the credit mall. It has a type code (TYPE_SKU or TYPE_COUPON), stock, a
 * credit price with a promotional price and discount, a target URL and a nested SkuOrCoupon
 * object. hasDiscount compares promo_discount against a fixed value of 10. The parcel methods
 * write and read the fields in one fixed order, ending with the nested object.
 */
package com.cytavel.evvivio.bean.credit_mall;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditGift implements Parcelable {

	/**
	 * Value for the type field; the type setter does not check it, so any other int can also be
	 * stored.
	 */
	public static final int TYPE_SKU = 0;
	public static final int TYPE_COUPON = 1;

	private String id;
	private int type;
	private String target_id;
	private int stock;
	/**
	 * Prices are floats, so fractional credit values survive parcelling unchanged.
	 */
	private float credit;
	private float promo_credit;
	private float promo_discount;
	private String target_url;
	private SkuOrCoupon object;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTarget_id() {
		return target_id;
	}

	public void setTarget_id(String target_id) {
		this.target_id = target_id;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public float getCredit() {
		return credit;
	}

	public void setCredit(float credit) {
		this.credit = credit;
	}

	public float getPromo_credit() {
		return promo_credit;
	}

	public void setPromo_credit(float promo_credit) {
		this.promo_credit = promo_credit;
	}

	public float getPromo_discount() {
		return promo_discount;
	}

	public void setPromo_discount(float promo_discount) {
		this.promo_discount = promo_discount;
	}

	public String getTarget_url() {
		return target_url;
	}

	public void setTarget_url(String target_url) {
		this.target_url = target_url;
	}

	public SkuOrCoupon getObject() {
		return object;
	}

	public void setObject(SkuOrCoupon object) {
		this.object = object;
	}

	public boolean hasDiscount() {
		// Any promo_discount other than exactly 10f counts as a discount: 8.5 gives true, 10 gives
		// false. The exact float comparison means 9.9999 is also true. A NaN value is also true,
		// because NaN minus 10 is NaN, which is never equal to 0.
		return (promo_discount - 10f) != 0;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeInt(this.type);
		dest.writeString(this.target_id);
		dest.writeInt(this.stock);
		dest.writeFloat(this.credit);
		dest.writeFloat(this.promo_credit);
		dest.writeFloat(this.promo_discount);
		dest.writeString(this.target_url);
		// The nested object goes last and carries its own class name in the stream. SkuOrCoupon
		// must therefore be Parcelable, and the read side must load it with a matching class
		// loader.
		dest.writeParcelable(this.object, flags);
	}

	public CreditGift() {
	}

	protected CreditGift(Parcel in) {
		this.id = in.readString();
		this.type = in.readInt();
		this.target_id = in.readString();
		this.stock = in.readInt();
		this.credit = in.readFloat();
		this.promo_credit = in.readFloat();
		this.promo_discount = in.readFloat();
		this.target_url = in.readString();
		// Uses SkuOrCoupon's class loader so the nested object's class can be resolved when it is
		// unparcelled.
		this.object = in.readParcelable(SkuOrCoupon.class.getClassLoader());
	}

	public static final Parcelable.Creator<CreditGift> CREATOR = new Parcelable.Creator<CreditGift>() {
		public CreditGift createFromParcel(Parcel source) {
			return new CreditGift(source);
		}

		public CreditGift[] newArray(int size) {
			return new CreditGift[size];
		}
	};
}
