/*
 * Parcelable pair of id and title strings; BasePostInfo writes it with writeParcelable and reads
 * it back through CREATOR.
 */
package com.cytavel.evvivio.bean.column;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The column a post belongs to.
 */
public class Column implements Parcelable {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Column() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id then title must match the Parcel constructor; both are strings, so a swap
        // would mix them up without any error.
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    protected Column(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    /**
     * Looked up by name during unparceling; each call builds a fresh Column from the parcel's next
     * two strings.
     */
    public static final Creator<Column> CREATOR = new Creator<Column>() {
        @Override
        public Column createFromParcel(Parcel source) {
            return new Column(source);
        }

        @Override
        public Column[] newArray(int size) {
            return new Column[size];
        }
    };
}
