/*
 * Holds a user's id, nickname and avatar url and moves them through an Android Parcel using the
 * project's own Parcelable base class. Saving and restoring go through writeToParcel and
 * readFromParcel, which handle the three strings in one shared sequence. Adding a field means
 * adding one write and one read at matching positions in both methods.
 */
package com.cytavel.evvivio.bean.notification;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * The user whose action a notification reports.
 */
public class Operator extends Parcelable {
    public static final Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<>(Operator.class);

    private String id;
    private String nickname;
    private String avatar_url;

    public Operator() {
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

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.avatar_url = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written, so the contents bitmask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and the matching readString gives null back, so an unset field
        // survives the round trip.
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar_url);
    }
}
