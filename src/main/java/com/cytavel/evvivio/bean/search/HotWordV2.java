/*
 * One hot search word with an integer style code, Parcelable so it can travel inside the list held
 * by HotWordsV2.
 */
package com.cytavel.evvivio.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

public class HotWordV2 implements Parcelable {
    private String word;
    private int style;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the word first, then the style; the Parcel constructor must read them in this
        // same order.
        dest.writeString(this.word);
        dest.writeInt(this.style);
    }

    /**
     * Empty instance: word is null and style is 0.
     */
    public HotWordV2() {
    }

    protected HotWordV2(Parcel in) {
        this.word = in.readString();
        this.style = in.readInt();
    }

    /**
     * HotWordsV2 passes this to createTypedArrayList to rebuild each element of its list.
     */
    public static final Creator<HotWordV2> CREATOR = new Creator<HotWordV2>() {
        @Override
        public HotWordV2 createFromParcel(Parcel source) {
            return new HotWordV2(source);
        }

        @Override
        public HotWordV2[] newArray(int size) {
            return new HotWordV2[size];
        }
    };
}
