/*
 * Holds a list of hot search words and a placeholder string, and is Parcelable. The list is
 * written as a typed list followed by the placeholder, and the Parcel constructor reads them back
 * in that order.
 */
package com.cytavel.evvivio.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HotWordsV2 implements Parcelable {
    /**
     * Starts as an empty list rather than null for instances made with the no-arg constructor.
     */
    private ArrayList<HotWordV2> hot_words = new ArrayList<>();
    private String placeholder;

    public HotWordsV2() {
    }

    /**
     * Returns the stored ArrayList itself typed as List, so changes the caller makes to it affect
     * this object.
     */
    public List<HotWordV2> getHot_words() {
        return hot_words;
    }

    public void setHot_words(ArrayList<HotWordV2> hot_words) {
        this.hot_words = hot_words;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    protected HotWordsV2(Parcel in) {
        this.hot_words = in.createTypedArrayList(HotWordV2.CREATOR);
        this.placeholder = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.hot_words);
        dest.writeString(this.placeholder);
    }

    public static final Creator<HotWordsV2> CREATOR = new Creator<HotWordsV2>() {
        @Override
        public HotWordsV2 createFromParcel(Parcel source) {
            return new HotWordsV2(source);
        }

        @Override
        public HotWordsV2[] newArray(int size) {
            return new HotWordsV2[size];
        }
    };
}
