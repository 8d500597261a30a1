/*
 * Parcelable wrapper around an optional Splash object, so the value can be passed through Android
 * Parcels; only the splash field is written and read back.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *   {
 "splash": {       // 启动页广告，可选
 "id": 2
 }
 }
 */
public class Billboard implements Parcelable{
    private Splash splash;

    public Splash getSplash() {
        return splash;
    }

    public void setSplash(Splash splash) {
        this.splash = splash;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay paired with the Parcel constructor: Splash is read back with its own class
        // loader, and a null splash round-trips as null.
        dest.writeParcelable(this.splash, flags);
    }

    public Billboard() {
    }

    protected Billboard(Parcel in) {
        this.splash = in.readParcelable(Splash.class.getClassLoader());
    }

    public static final Parcelable.Creator<Billboard> CREATOR = new Parcelable.Creator<Billboard>() {
        public Billboard createFromParcel(Parcel source) {
            return new Billboard(source);
        }

        public Billboard[] newArray(int size) {
            return new Billboard[size];
        }
    };
}
