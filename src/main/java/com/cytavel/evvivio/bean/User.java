/*
 * Models a user and implements both Serializable and android.os.Parcelable directly, unlike the
 * beans that extend the base Parcelable type. On the parcel path, writeToParcel is paired with the
 * protected Parcel constructor, which CREATOR calls, and both handle the eight fields in the same
 * order. getNickname(Resources) adds a display fallback on top of the raw getter.
 */
package com.cytavel.evvivio.bean;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cytavel.evvivio.R;

import java.io.Serializable;

/**
 * The signed-in user, and the author of a comment. It is kept in local storage (Serializable) and
 * also travels inside parcelled comments.
 */
public class User implements Serializable, Parcelable {
    /**
     * Every field is a string, an int or a boolean, so Java serialization can write the object
     * without needing further types.
     */
    private String id;
    private String nickname;
    private String avatar_url;
    private String mobile;
    private String credit;
    private int gvip_level;
    private int role;
    private boolean has_password;

    public User() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * The nickname, or the app's placeholder text when the user has none.
     */
    public String getNickname(Resources resources) {
        // TextUtils.isEmpty treats null and "" alike, so both give the placeholder; a nickname of
        // a single space is not empty and is returned as it is.
        return TextUtils.isEmpty(nickname) ? resources.getString(R.string.text_nickname_invalid) : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getGvip_level() {
        return gvip_level;
    }

    public void setGvip_level(int gvip_level) {
        this.gvip_level = gvip_level;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Among the accessors, has_password has only this setter; parcelling still writes and reads
     * it.
     */
    public void setHasPassword(boolean has_password) {
        this.has_password = has_password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar_url);
        dest.writeString(this.mobile);
        dest.writeString(this.credit);
        dest.writeInt(this.gvip_level);
        dest.writeInt(this.role);
        // The flag is written as one byte, 1 or 0, and the Parcel constructor reads any non-zero
        // byte back as true.
        dest.writeByte(this.has_password ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the exact order writeToParcel writes: five strings, then two ints, then one
     * byte.
     */
    protected User(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.avatar_url = in.readString();
        this.mobile = in.readString();
        this.credit = in.readString();
        this.gvip_level = in.readInt();
        this.role = in.readInt();
        this.has_password = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a User from a parcel and newArray to make typed
     * arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
