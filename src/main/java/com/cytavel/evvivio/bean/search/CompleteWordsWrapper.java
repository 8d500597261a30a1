/*
 * Parcelable wrapper around a list of completion words; with the no-arg constructor the list
 * starts empty rather than null.
 */
package com.cytavel.evvivio.bean.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CompleteWordsWrapper implements Parcelable {
    private List<CompleteWord> words = new ArrayList<>();

    public CompleteWordsWrapper() {
    }

    public List<CompleteWord> getWords() {
        return words;
    }

    public void setWords(List<CompleteWord> words) {
        this.words = words;
    }

    protected CompleteWordsWrapper(Parcel in) {
        // Rebuilds the list with CompleteWord.CREATOR to match writeTypedList on the writing side;
        // a null list written there comes back as null here.
        this.words = in.createTypedArrayList(CompleteWord.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.words);
    }

    public static final Creator<CompleteWordsWrapper> CREATOR = new Creator<CompleteWordsWrapper>() {
        @Override
        public CompleteWordsWrapper createFromParcel(Parcel source) {
            return new CompleteWordsWrapper(source);
        }

        @Override
        public CompleteWordsWrapper[] newArray(int size) {
            return new CompleteWordsWrapper[size];
        }
    };
}
