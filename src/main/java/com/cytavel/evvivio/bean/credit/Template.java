/*
 * Parcelable holder for a sign-in template: a day value, a target type and content, image and WebP
 * URLs, a creation time and button text. writeToParcel and the Parcel constructor must stay in
 * step, because a Parcel is read back purely by position. CREATOR is what Android uses to rebuild
 * instances from that stream.
 */
package com.cytavel.evvivio.bean.credit;

import android.os.Parcel;
import android.os.Parcelable;

public class Template implements Parcelable {

	private long day;
	private String target_type;
	private String target_content;
	private String sign_in_image_url;
	private String sign_in_webp_url;
	private long created_at;
	private String button_content;

	public long getDay() {
		return day;
	}

	public void setDay(long day) {
		this.day = day;
	}

	public String getTarget_type() {
		return target_type;
	}

	public void setTarget_type(String target_type) {
		this.target_type = target_type;
	}

	public String getTarget_content() {
		return target_content;
	}

	public void setTarget_content(String target_content) {
		this.target_content = target_content;
	}

	public String getSign_in_image_url() {
		return sign_in_image_url;
	}

	public void setSign_in_image_url(String sign_in_image_url) {
		this.sign_in_image_url = sign_in_image_url;
	}

	public long getCreated_at() {
		return created_at;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public String getButton_content() {
		return button_content;
	}

	public void setButton_content(String button_content) {
		this.button_content = button_content;
	}

	public String getSign_in_webp_url() {
		return sign_in_webp_url;
	}

	public void setSign_in_webp_url(String sign_in_webp_url) {
		this.sign_in_webp_url = sign_in_webp_url;
	}

	/**
	 * Needed as a no-argument constructor because the Parcel constructor below is the only other
	 * one.
	 */
	public Template() {
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is long, five strings with a long in the middle, then a final string.
		// Adding, removing or reordering a field here requires the same change in
		// Template(Parcel), or every later field will read the wrong bytes.
		dest.writeLong(this.day);
		dest.writeString(this.target_type);
		dest.writeString(this.target_content);
		dest.writeString(this.sign_in_image_url);
		dest.writeString(this.sign_in_webp_url);
		dest.writeLong(this.created_at);
		dest.writeString(this.button_content);
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them. A mismatch in order or
	 * type would silently shift all following values.
	 */
	protected Template(Parcel in) {
		this.day = in.readLong();
		this.target_type = in.readString();
		this.target_content = in.readString();
		this.sign_in_image_url = in.readString();
		this.sign_in_webp_url = in.readString();
		this.created_at = in.readLong();
		this.button_content = in.readString();
	}

	public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
		public Template createFromParcel(Parcel source) {
			return new Template(source);
		}

		// Used by Android when it unparcels arrays of templates; the slots start as null.
		public Template[] newArray(int size) {
			return new Template[size];
		}
	};
}
