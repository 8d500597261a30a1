/*
 * Holds what a notification points at: the target id, a post id and content text. It is marked as
 * Id and moves through an Android Parcel via the project's Parcelable base class. The three
 * strings are written and read in one shared sequence, so a new field needs a write and a read at
 * matching positions.
 */
package com.cytavel.evvivio.bean.notification;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * What a notification is about, for example a comment (content) on a post (post_id).
 */
public class Target extends Parcelable implements Id {
    public static final Parcelable.Creator<Target> CREATOR = new Parcelable.Creator<>(Target.class);

    private String id;
    private String post_id;
    private String content;

    public Target() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessors use camel case (getPostId) while the field keeps the name post_id.
     */
    public String getPostId() {
        return post_id;
    }

    public void setPostId(String post_id) {
        this.post_id = post_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.post_id = in.readString();
        this.content = in.readString();
    }

    @Override
    public int describeContents() {
        // Only strings are written and no file descriptors, so the contents bitmask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null, and readString returns null for it, so unset fields
        // stay null after the round trip.
        dest.writeString(this.id);
        dest.writeString(this.post_id);
        dest.writeString(this.content);
    }
}
