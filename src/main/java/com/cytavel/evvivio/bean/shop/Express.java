/*
 * Holds one shipment as a waybill number, a carrier title and its list of tracking steps, and
 * copies all three through a parcel. The nested steps are written as a typed list, so ExpressTrack
 * must keep its own write and read in step.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * A shipment: the carrier (title), the waybill number and its tracking steps.
 */
public class Express extends Parcelable {
    public static final Parcelable.Creator<Express> CREATOR = new Parcelable.Creator<>(Express.class);

    private String express_no;
    private String title;
    private List<ExpressTrack> track;

    public Express() {
    }

    /**
     * The accessor uses camel case while the field keeps express_no; rename both together.
     */
    public String getExpressNo() {
        return express_no;
    }

    public void setExpressNo(String express_no) {
        this.express_no = express_no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ExpressTrack> getTrack() {
        return track;
    }

    public void setTrack(List<ExpressTrack> track) {
        this.track = track;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.express_no = in.readString();
        this.title = in.readString();
        // ExpressTrack.CREATOR rebuilds each step. A null list written by writeTypedList reads
        // back as null, not as an empty list.
        this.track = in.createTypedArrayList(ExpressTrack.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.express_no);
        dest.writeString(this.title);
        // This write must stay last to match the read order, or the track list would be read from
        // the wrong bytes.
        dest.writeTypedList(this.track);
    }
}
