/*
 * Holds a comment on a post or item as an Android Parcel bean, with its reply target, like state
 * and attached images. writeToParcel and readFromParcel share one fixed field order; the two users
 * travel as Serializable objects, the replied comment as a nested parcelable and the images as a
 * generic list. equals compares comments by id alone.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.text.TextUtils;

import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.base.Parcelable;
import com.cytavel.evvivio.bean.comment.Image;

import java.util.List;

public class Comment extends Parcelable implements Id {

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<>(Comment.class);
    private String post_id;
    private String item_id;
    private String content;
    private long created_at;
    private String id;
    private User user;
    private User replied_user;
    private String reply_to_id;
    /**
     * The comment being replied to; being a Comment itself, it is parcelled recursively along with
     * its own replied comment.
     */
    private Comment replied_comment;
    private boolean show;
    private int likes_count;
    private boolean does_like;
    private List<Image> images;

    public Comment() {
    }

    public Comment getReplied_comment() {
        return replied_comment;
    }

    public void setReplied_comment(Comment replied_comment) {
        this.replied_comment = replied_comment;
    }

    public User getReplied_user() {
        return replied_user;
    }

    public void setReplied_user(User replied_user) {
        this.replied_user = replied_user;
    }

    public String getReply_to_id() {
        return reply_to_id;
    }

    public void setReply_to_id(String reply_to_id) {
        this.reply_to_id = reply_to_id;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * A comment with a null user is treated as removed.
     */
    public boolean isRemoved() {
        return getUser() == null;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreated_at() {
        return this.created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getPost_id() {
        return this.post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public User getUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    public String getItemId() {
        return this.item_id;
    }


    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public int getLikes_count() {
        return likes_count;
    }

    public void setLikes_count(int likes_count) {
        this.likes_count = likes_count;
    }

    /**
     * This class has no setter for images; within the shown code it is assigned only in
     * readFromParcel, so it is null on a freshly constructed Comment.
     */
    public List<Image> getImages() {
        return images;
    }

    public boolean isLike() {
        return does_like;
    }

    public void setLike(boolean does_like) {
        this.does_like = does_like;
    }

    @Override
    public void readFromParcel(Parcel parcel) {
        this.post_id = parcel.readString();
        this.item_id = parcel.readString();
        this.content = parcel.readString();
        this.created_at = parcel.readLong();
        this.id = parcel.readString();
        this.likes_count = parcel.readInt();
        // writeSerializable is used for both users, so User must be Serializable; Java
        // serialization also writes class metadata, making these entries larger than plain fields.
        this.user = (User) parcel.readSerializable();
        this.replied_user = (User) parcel.readSerializable();
        this.replied_comment = parcel.readParcelable(Comment.class.getClassLoader());
        this.reply_to_id = parcel.readString();
        this.show = parcel.readByte() == (byte) 1;
        // The two flag bytes sit next to each other; show must stay before does_like to mirror
        // writeToParcel.
        this.does_like = parcel.readByte() == (byte) 1;
        // readArrayList builds a new list using Image's class loader to match the writeList call,
        // and returns null if null was written.
        this.images = parcel.readArrayList(Image.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.post_id);
        parcel.writeString(this.item_id);
        parcel.writeString(this.content);
        parcel.writeLong(this.created_at);
        parcel.writeString(this.id);
        parcel.writeInt(this.likes_count);
        parcel.writeSerializable(this.user);
        parcel.writeSerializable(this.replied_user);
        parcel.writeParcelable(this.replied_comment, flags);
        parcel.writeString(this.reply_to_id);
        parcel.writeByte((byte) (this.show ? 1 : 0));
        parcel.writeByte((byte) (this.does_like ? 1 : 0));
        parcel.writeList(this.images);
    }
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Comment){
            // Only the id decides equality: two comments whose ids are both empty or null are
            // equal, e.g. null and "" match, while a non-empty id must equal the other id exactly.
            return TextUtils.isEmpty(id) ? TextUtils.isEmpty(((Comment) obj).getId()) : id.equals(((Comment) obj).getId());
        } else {
            // Any argument that is not a Comment, null included, is unequal.
            return false;
        }
    }
}
