/*
 * Carries four author strings across Android parcels: writeToParcel writes them in one order, the
 * protected Parcel constructor reads them back in that same order, and CREATOR calls that
 * constructor. BasePostInfo nests an Author this way.
 */
package com.cytavel.evvivio.bean.column;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The author of a post or column.
 */
public class Author implements Parcelable {
    private String id;
    private String nickname;
    private String avatar_webp_url;
    private String introduction;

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

    public String getAvatar_webp_url() {
        return avatar_webp_url;
    }

    public void setAvatar_webp_url(String avatar_webp_url) {
        this.avatar_webp_url = avatar_webp_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Author() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id, nickname, avatar_webp_url, introduction: the Parcel constructor reads this exact
        // order, and since all four are strings a swap would silently put values into the wrong
        // fields.
        dest.writeString(this.id);
        dest.writeString(this.nickname);
        dest.writeString(this.avatar_webp_url);
        dest.writeString(this.introduction);
    }

    protected Author(Parcel in) {
        this.id = in.readString();
        this.nickname = in.readString();
        this.avatar_webp_url = in.readString();
        this.introduction = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so readParcelable in BasePostInfo depends
     * on it staying public static final.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
