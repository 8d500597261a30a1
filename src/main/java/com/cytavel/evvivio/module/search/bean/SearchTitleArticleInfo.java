/*
 * Parcelable holder of a single int id; writeToParcel and the Parcel constructor write and read
 * that int in the same order, so any field added later must go into both at the same position.
 */
package com.cytavel.evvivio.module.search.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTitleArticleInfo implements Parcelable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
    }

    public SearchTitleArticleInfo() {
    }

    protected SearchTitleArticleInfo(Parcel in) {
        this.id = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SearchTitleArticleInfo> CREATOR = new Creator<SearchTitleArticleInfo>() {
        public SearchTitleArticleInfo createFromParcel(Parcel source) {
            return new SearchTitleArticleInfo(source);
        }

        public SearchTitleArticleInfo[] newArray(int size) {
            return new SearchTitleArticleInfo[size];
        }
    };
}
