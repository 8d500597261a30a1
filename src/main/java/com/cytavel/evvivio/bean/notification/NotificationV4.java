/*
 * Holds notification counters and two timestamps, and is Parcelable. User and system counts are
 * stored separately and getNotificationsCount sums them on demand, so no stored total can drift
 * away from its parts. Writing to and reading from a Parcel both follow the order int, int, long,
 * long.
 */
package com.cytavel.evvivio.bean.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationV4 implements Parcelable {

    private int user_notifications_count; // 用户通知数量
    private int system_notifications_count; // 系统通知数量
    private long column_posts_last_at;
    private long rank_update_at;

    public int getUserNotificationsCount() {
        return user_notifications_count;
    }

    public void setUserNotificationsCount(int user_notifications_count) {
        this.user_notifications_count = user_notifications_count;
    }

    public int getSystemNotificationsCount() {
        return system_notifications_count;
    }

    public void setSystemNotificationsCount(int system_notifications_count) {
        this.system_notifications_count = system_notifications_count;
    }

    /**
     * Computed on each call; for example, 3 user and 5 system notifications give 8. The int
     * addition wraps to a negative value if the sum exceeds Integer.MAX_VALUE.
     */
    public int getNotificationsCount() {
        return user_notifications_count + system_notifications_count;
    }

    public long getColumnPostsLastAt() {
        return column_posts_last_at;
    }

    public void setColumnPostsLastAt(long column_posts_last_at) {
        this.column_posts_last_at = column_posts_last_at;
    }

    public long getRankUpdateAt() {
        return rank_update_at;
    }

    public void setRankUpdateAt(long rank_update_at) {
        this.rank_update_at = rank_update_at;
    }

    /**
     * Leaves both counts and both timestamps at 0.
     */
    public NotificationV4() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is int, int, long, long; the Parcel constructor reads the same sequence, so any
        // reordering here must be mirrored there.
        dest.writeInt(this.user_notifications_count);
        dest.writeInt(this.system_notifications_count);
        dest.writeLong(this.column_posts_last_at);
        dest.writeLong(this.rank_update_at);
    }

    protected NotificationV4(Parcel in) {
        this.user_notifications_count = in.readInt();
        this.system_notifications_count = in.readInt();
        this.column_posts_last_at = in.readLong();
        this.rank_update_at = in.readLong();
    }

    public static final Creator<NotificationV4> CREATOR = new Creator<NotificationV4>() {
        @Override
        public NotificationV4 createFromParcel(Parcel source) {
            return new NotificationV4(source);
        }

        @Override
        public NotificationV4[] newArray(int size) {
            return new NotificationV4[size];
        }
    };
}
