/*
 * A parcelable article: id, title, picture, its html and the url of its content, three counts and
 * whether it is liked. accept hands it to the visitor's overload for Article. The parcel format is
 * the nine fields in a fixed order, so readFromParcel and writeToParcel must always be changed
 * together.
 */
package com.cytavel.evvivio.model;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;
import com.cytavel.evvivio.model.aspect.ContentVisitable;
import com.cytavel.evvivio.model.aspect.ContentVisitor;
import com.cytavel.evvivio.model.semantic.Entity;
import com.cytavel.evvivio.model.semantic.ImageAttached;
import com.cytavel.evvivio.model.semantic.Titled;

/**
 * An article of the older content pages. contentUri is the base url of its html.
 */
public class Article extends Parcelable implements ContentVisitable, Entity, Titled, ImageAttached {
    /**
     * Android finds this static field by name when it rebuilds an Article from a parcel.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<>(Article.class);

    private String id;
    private String title;
    private String imageUri;
    private String contentHtml;
    private String contentUri;
    private int commentCount;
    private int favCount;
    private int shareCount;
    private boolean liked;

    /**
     * Fields start as null, 0 and false until they are set or read from a parcel.
     */
    public Article() {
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

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        // Because this has the static type Article, the compiler picks the visitor's Article
        // overload (double dispatch).
        return visitor.visit(this);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // A field added, removed or moved here but not in writeToParcel shifts every later read
        // and corrupts the object.
        this.id = in.readString();
        this.title = in.readString();
        this.imageUri = in.readString();
        this.contentHtml = in.readString();
        this.contentUri = in.readString();
        this.commentCount = in.readInt();
        this.favCount = in.readInt();
        this.shareCount = in.readInt();
        // Any non-zero byte counts as true; writeToParcel writes 1 or 0.
        this.liked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.imageUri);
        dest.writeString(this.contentHtml);
        dest.writeString(this.contentUri);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.favCount);
        dest.writeInt(this.shareCount);
        // The boolean is stored as a single byte, 1 for true and 0 for false, to match the read
        // above.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
    }
}
