/*
 * Bundles five Tab entries (home, rank, categories, my, mall) so they can travel in a Parcel.
 * writeToParcel writes them in a fixed order and the Parcel constructor reads them back in that
 * same order; CREATOR is the entry point Android uses to rebuild an instance. Any Tab may be null,
 * since writeParcelable and readParcelable carry nulls through.
 */
package com.cytavel.evvivio.bean.tab;

import android.os.Parcel;
import android.os.Parcelable;

public class Navigation implements Parcelable {
    private Tab home;
    private Tab rank;
    private Tab categories;
    private Tab my;

    /**
     * Reads must follow the exact order of writeToParcel; reading mall before my, for example,
     * would put each Tab into the other's field.
     */
    protected Navigation(Parcel in) {
        home = in.readParcelable(Tab.class.getClassLoader());
        rank = in.readParcelable(Tab.class.getClassLoader());
        categories = in.readParcelable(Tab.class.getClassLoader());
        my = in.readParcelable(Tab.class.getClassLoader());
        mall = in.readParcelable(Tab.class.getClassLoader());
    }

    public Navigation() {

    }

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {
        @Override
        public Navigation createFromParcel(Parcel in) {
            return new Navigation(in);
        }

        @Override
        public Navigation[] newArray(int size) {
            return new Navigation[size];
        }
    };

    public Tab getHome() {
        return home;
    }

    public void setHome(Tab home) {
        this.home = home;
    }

    public Tab getRank() {
        return rank;
    }

    public void setRank(Tab rank) {
        this.rank = rank;
    }

    public Tab getCategories() {
        return categories;
    }

    public void setCategories(Tab categories) {
        this.categories = categories;
    }

    public Tab getMy() {
        return my;
    }

    private Tab mall;

    public Tab getMall() {
        return mall;
    }

    public void setMall(Tab mall) {
        this.mall = mall;
    }

    public void setMy(Tab my) {

        this.my = my;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a new Tab field means appending it both here and in the Parcel constructor at the
        // same position.
        dest.writeParcelable(home, flags);
        dest.writeParcelable(rank, flags);
        dest.writeParcelable(categories, flags);
        dest.writeParcelable(my, flags);
        dest.writeParcelable(mall, flags);
    }
}
