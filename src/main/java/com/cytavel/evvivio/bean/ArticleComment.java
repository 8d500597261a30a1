/*
 * Holds one article comment as a data bean that can be passed between Android components through a
 * Parcel. writeToParcel and readFromParcel move the same eleven fields in the same order, with the
 * nested reply comment and both users written as nested parcelables, and the id accessors come
 * from the Id interface. A comment without a user is reported as removed.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.base.Parcelable;
import com.cytavel.evvivio.bean.User;

public class ArticleComment extends Parcelable implements Id {
    /**
     * Android looks up the CREATOR field by name when it unparcels this type; here it is built
     * from the class object.
     */
    public static final Parcelable.Creator<ArticleComment> CREATOR = new Parcelable.Creator<>(ArticleComment.class);
    private String content;
    private long created_at;
    private String id;
    private String post_id;
    /**
     * Another ArticleComment held inside this one; it is parcelled recursively, so a chain of
     * nested comments is written inside the outer comment's data.
     */
    private ArticleComment comment;
    private User replied_user;
    private String reply_to_id;
    private boolean show;
    private User user;
    private String user_id;
    private int likes_count;

    public ArticleComment() {
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return this.created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }

    public String getPostId() {
        return this.post_id;
    }

    public void setPostId(String post_id) {
        this.post_id = post_id;
    }

    public ArticleComment getComment() {
        return this.comment;
    }

    public void setComment(ArticleComment comment) {
        this.comment = comment;
    }

    public User getRepliedUser() {
        return this.replied_user;
    }

    public void setRepliedUser(User replied_user) {
        this.replied_user = replied_user;
    }

    public String getReplyToId() {
        return this.reply_to_id;
    }

    public void setReplyToId(String reply_to_id) {
        this.reply_to_id = reply_to_id;
    }

    public boolean isShow() {
        return this.show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUserId() {
        return this.user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    /**
     * A comment counts as removed whenever it carries no user, whatever its content or show flag.
     */
    public boolean isRemoved() {
        return this.getUser() == null;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        // Fields are read in exactly the order writeToParcel wrote them; a Parcel has no field
        // names, so reordering either method alone shifts every later value, e.g. swapping id and
        // likes_count would read string data as an int.
        this.content = parcel.readString();
        this.created_at = parcel.readLong();
        this.id = parcel.readString();
        this.likes_count = parcel.readInt();
        this.post_id = parcel.readString();
        this.comment = parcel.readParcelable(ArticleComment.class.getClassLoader());
        this.replied_user = parcel.readParcelable(User.class.getClassLoader());
        this.reply_to_id = parcel.readString();
        // A byte of 1 means true; any other byte value reads as false.
        this.show = parcel.readByte() == (byte) 1;
        this.user = parcel.readParcelable(User.class.getClassLoader());
        this.user_id = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.content);
        parcel.writeLong(this.created_at);
        parcel.writeString(this.id);
        parcel.writeInt(this.likes_count);
        parcel.writeString(this.post_id);
        // writeParcelable records the class name before the data, so a null reply comment or user
        // comes back as null from readParcelable.
        parcel.writeParcelable(this.comment, flags);
        parcel.writeParcelable(this.replied_user, flags);
        parcel.writeString(this.reply_to_id);
        parcel.writeByte((byte) (this.show ? 1 : 0));
        parcel.writeParcelable(this.user, flags);
        parcel.writeString(this.user_id);
    }
}
