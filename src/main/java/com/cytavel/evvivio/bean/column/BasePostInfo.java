/*
 * Mutable holder for the shared state of a post card, including a nested Author and Column, with a
 * Parcel constructor and writeToParcel that mirror each other field by field. Being abstract it
 * has no CREATOR of its own, so each concrete subclass must declare one that calls its Parcel
 * constructor, which in turn calls this one.
 */
package com.cytavel.evvivio.bean.column;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What every post card shows: title, cover, author, column and the like state. published_at is
 * in seconds; media_type 1 marks a video. Subclasses parcel these fields first, then their own.
 */
public abstract class BasePostInfo implements Parcelable {
    private String id;
    private String title;
    private String cover_webp_url;
    private String cover_animated_webp_url;
    private Author author;
    private Column column;
    private int likes_count;
    private boolean liked;
    private int media_type;
    private long published_at;

    public BasePostInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected BasePostInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.cover_webp_url = in.readString();
        this.cover_animated_webp_url = in.readString();
        // readParcelable returns null when null was written, so author and column may come back
        // null; the class loader lets it find Author's CREATOR.
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.column = in.readParcelable(Column.class.getClassLoader());
        this.likes_count = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        this.liked = in.readByte() != 0;
        this.media_type = in.readInt();
        // This is the last field of the block; a subclass reads its own fields right after this
        // constructor returns.
        this.published_at = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover_webp_url);
        dest.writeString(this.cover_animated_webp_url);
        // flags is passed down so the nested objects see the same write context as this one.
        dest.writeParcelable(this.author, flags);
        dest.writeParcelable(this.column, flags);
        dest.writeInt(this.likes_count);
        // Must stay between likes_count and media_type to line up with the readByte in the
        // constructor.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.media_type);
        dest.writeLong(this.published_at);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverWebpUrl() {
        return cover_webp_url;
    }

    public void setCoverWebpUrl(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public String getCover_animated_webp_url() {
        return cover_animated_webp_url;
    }

    public void setCover_animated_webp_url(String cover_animated_webp_url) {
        this.cover_animated_webp_url = cover_animated_webp_url;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /**
     * Same value as getLikes_count.
     */
    public int getLikesCount() {
        return likes_count;
    }

    /**
     * Writes the same field as setLikes_count, so a change through either setter shows through
     * both getters.
     */
    public void setLikesCount(int likes_count) {
        this.likes_count = likes_count;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    /**
     * In seconds, so multiply by 1000 for millisecond APIs: 1500000000 becomes 1500000000000.
     */
    public long getPublished_at() {
        return published_at;
    }

    public void setPublished_at(long published_at) {
        this.published_at = published_at;
    }
}
