/*
 * Parcelable holder for a code record of five public strings, so it can be passed between Android
 * components.
 */
package com.cytavel.evvivio.data.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CodeModel implements Parcelable {
	
	public String sn; // 条码
	public String type; // 条码类型
	public String pwd; // 条码密码
	public String url;// 图片URL
	public String time; // 有效时间

	public CodeModel() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in the order sn, type, pwd, url, time; the private Parcel constructor
	 * must read them in that same order, or the values shift.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sn);
		dest.writeString(type);
		dest.writeString(pwd);
		dest.writeString(url);
		dest.writeString(time);
	}
	
	/**
	 * Android finds this static field by the exact name CREATOR when rebuilding instances from a
	 * Parcel.
	 */
	public static Parcelable.Creator<CodeModel> CREATOR = new Creator<CodeModel>() {
		
		@Override
		public CodeModel[] newArray(int size) {
			return new CodeModel[size];
		}
		
		@Override
		public CodeModel createFromParcel(Parcel source) {
			return new CodeModel(source);
		}
	};
	
	private CodeModel(Parcel in){
		sn = in.readString();
		type = in.readString();
		pwd = in.readString();
		url = in.readString();
		time = in.readString();
	}

}
