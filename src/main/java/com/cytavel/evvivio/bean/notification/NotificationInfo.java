/*
 * Describes one notification: creation time, id, read flag, operator, target, and integer type and
 * source codes. It satisfies the Id interface through getId and is Parcelable; writeToParcel and
 * the Parcel constructor share a fixed field order that must stay in step. Accessor names differ
 * from field names, e.g. getCreateAt reads created_at and isRead reads is_read.
 */
package com.cytavel.evvivio.bean.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.evvivio.bean.base.Id;

public class NotificationInfo implements Id, Parcelable {
    private long created_at;
    private String id;
    private boolean is_read;
    private Operator operator;
    private Target target;
    private int type;
    private int source;

    public long getCreateAt() {
        return created_at;
    }

    public void setCreateAt(long createAt) {
        this.created_at = createAt;
    }

    public String getId() {
        return id;
    }

    public void setId(String Id) {
        this.id = Id;
    }

    public boolean isRead() {
        return is_read;
    }

    public void setIsRead(boolean isRead) {
        this.is_read = isRead;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.created_at);
        dest.writeString(this.id);
        // The boolean is stored as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.is_read ? (byte) 1 : (byte) 0);
        // Operator and target are written as nested Parcelables along with their class name, so
        // null values are allowed, but both types must themselves implement Parcelable.
        dest.writeParcelable(this.operator, flags);
        dest.writeParcelable(this.target, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.source);
    }

    public NotificationInfo() {
    }

    protected NotificationInfo(Parcel in) {
        this.created_at = in.readLong();
        this.id = in.readString();
        this.is_read = in.readByte() != 0;
        // Each nested object is read with its own class's loader so the framework can locate that
        // class's CREATOR.
        this.operator = in.readParcelable(Operator.class.getClassLoader());
        this.target = in.readParcelable(Target.class.getClassLoader());
        this.type = in.readInt();
        this.source = in.readInt();
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel source) {
            return new NotificationInfo(source);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };
}
