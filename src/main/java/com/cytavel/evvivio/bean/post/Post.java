/*
 * Extends BasePostInfo with an introduction, a limit end time, a list of ad monitors, a local
 * selected flag and the detail page html. The Parcel constructor and writeToParcel each handle the
 * base fields first, then the introduction, limit_end_at and ad_monitors in one shared sequence.
 * selected and content_html are never written to the parcel, so a Post rebuilt from a parcel has
 * selected false and content_html null.
 */
package com.cytavel.evvivio.bean.post;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.bi.AdMonitor;
import com.cytavel.evvivio.bean.column.BasePostInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide article. limit_end_at is positive only for time-limited posts. selected is local: it
 * marks a post whose click has already been reported.
 */
public class Post extends BasePostInfo implements Id {
    private String introduction;
    private long limit_end_at;
    private List<AdMonitor> ad_monitors;
    /**
     * transient keeps this flag out of Java serialization, so it is only ever a local value.
     */
    private transient boolean selected;
    // the post page's body (the post detail only)
    private String content_html;

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public long getLimit_end_at() {
        return limit_end_at;
    }

    public void setLimit_end_at(long limit_end_at) {
        this.limit_end_at = limit_end_at;
    }

    public List<AdMonitor> getAd_monitors() {
        return ad_monitors;
    }

    public void setAd_monitors(List<AdMonitor> ad_monitors) {
        this.ad_monitors = ad_monitors;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Post() {
    }

    protected Post(Parcel in) {
        // The base fields are written first in writeToParcel, so they must be read first here, or
        // every later value would be read from the wrong position.
        super(in);
        this.introduction = in.readString();
        this.limit_end_at = in.readLong();
        // readList fills an existing list, so the list is created before reading.
        this.ad_monitors = new ArrayList<AdMonitor>();
        in.readList(this.ad_monitors, AdMonitor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.introduction);
        dest.writeLong(this.limit_end_at);
        // writeList also accepts null. Reading that back into the new empty list adds nothing, so
        // a post whose ad_monitors was null returns with an empty list.
        dest.writeList(this.ad_monitors);
    }

    /**
     * createFromParcel hands the parcel to the protected constructor, and newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * This is a getter only, and nothing in this class assigns content_html.
     */
    public String getContentHtml() {
        return content_html;
    }
}
