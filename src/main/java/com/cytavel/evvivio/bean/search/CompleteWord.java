/*
 * Holds one completed search word and moves it through an Android Parcel using the project's
 * Parcelable base class. writeToParcel writes the word as the only value, and readFromParcel reads
 * it back.
 */
package com.cytavel.evvivio.bean.search;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * A completion of the typed search keyword.
 */
public class CompleteWord extends Parcelable {
    public static final Parcelable.Creator<CompleteWord> CREATOR = new Parcelable.Creator<>(CompleteWord.class);

    private String word;

    public CompleteWord() {
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.word = in.readString();
    }

    @Override
    public int describeContents() {
        // Only a string is written and no file descriptors, so the contents bitmask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null word is written as null and read back as null.
        dest.writeString(this.word);
    }
}
