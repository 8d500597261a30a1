/*
 * Describes a timed splash entry: id, start and end times, a link URL, image and WebP URLs, a
 * display duration and ad monitor entries. It implements Parcelable, so it can be written into an
 * Android Parcel and rebuilt from one. writeToParcel and the Parcel constructor must keep the same
 * field order. getWebpUrl prefers the WebP URL and falls back to the image URL.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.bi.AdMonitor;

import java.util.ArrayList;
import java.util.List;

public class Splash implements Parcelable {

    private int id;
    private long start_at;
    private long end_at;
    private String url;
    private String image_url;
    private String webp_url;
    private int duration;
    private List<AdMonitor> ad_monitors;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getEnd_at() {
        return end_at;
    }

    public void setEnd_at(long end_at) {
        this.end_at = end_at;
    }

    /**
     * Falls back to image_url when webp_url is null or empty, the same rule
     * SecondaryBanner.getWebpUrl uses; only the setters exist for image_url, so this is its only
     * read path.
     */
    public String getWebpUrl() {
        return TextUtils.isEmpty(webp_url) ? image_url : webp_url;
    }

    public void setWebpUrl(String webpUrl) {
        this.webp_url = webpUrl;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getStart_at() {
        return start_at;
    }

    public void setStart_at(long start_at) {
        this.start_at = start_at;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<AdMonitor> getAdMonitors() {
        return ad_monitors;
    }

    public void setAdMonitors(List<AdMonitor> ad_monitors) {
        this.ad_monitors = ad_monitors;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeLong(this.start_at);
        dest.writeLong(this.end_at);
        dest.writeString(this.url);
        dest.writeString(this.image_url);
        dest.writeString(this.webp_url);
        dest.writeInt(this.duration);
        dest.writeList(this.ad_monitors);
    }

    public Splash() {
    }

    protected Splash(Parcel in) {
        this.id = in.readInt();
        this.start_at = in.readLong();
        this.end_at = in.readLong();
        this.url = in.readString();
        this.image_url = in.readString();
        this.webp_url = in.readString();
        this.duration = in.readInt();
        // readList fills a list passed in rather than returning one, so an empty ArrayList is
        // created first and elements are loaded with AdMonitor's class loader.
        this.ad_monitors = new ArrayList<AdMonitor>();
        in.readList(this.ad_monitors, AdMonitor.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild Splash objects from a Parcel;
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Splash> CREATOR = new Parcelable.Creator<Splash>() {
        public Splash createFromParcel(Parcel source) {
            return new Splash(source);
        }

        public Splash[] newArray(int size) {
            return new Splash[size];
        }
    };
}
