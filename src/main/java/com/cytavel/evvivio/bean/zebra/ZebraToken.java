package com.cytavel.evvivio.bean.zebra;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * The code being edited in the zebra editor: its key, its kind and the secret entered for it.
 */
public class ZebraToken extends Parcelable {
    public static final Parcelable.Creator<ZebraToken> CREATOR = new Parcelable.Creator<>(ZebraToken.class);

    private String key;
    private int type;
    private String secret;

    public ZebraToken() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.key = in.readString();
        this.type = in.readInt();
        this.secret = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeInt(this.type);
        dest.writeString(this.secret);
    }
}
