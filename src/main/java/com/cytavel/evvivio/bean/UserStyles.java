/*
 * Wraps a list of UserStyle items so the whole list can travel in a Parcel. The list starts as an
 * empty ArrayList, but setStyles replaces it with whatever is passed in, including null.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserStyles implements Parcelable {

    private List<UserStyle> styles = new ArrayList<>();

    public UserStyles() {
    }

    public List<UserStyle> getStyles() {
        return styles;
    }

    public void setStyles(List<UserStyle> styles) {
        this.styles = styles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.styles);
    }

    protected UserStyles(Parcel in) {
        // createTypedArrayList reads back the elements that writeTypedList wrote, rebuilding each
        // one with UserStyle.CREATOR; the two calls must stay paired or the parcel is misread.
        this.styles = in.createTypedArrayList(UserStyle.CREATOR);
    }

    public static final Creator<UserStyles> CREATOR = new Creator<UserStyles>() {
        @Override
        public UserStyles createFromParcel(Parcel source) {
            return new UserStyles(source);
        }

        @Override
        public UserStyles[] newArray(int size) {
            return new UserStyles[size];
        }
    };
}
