/*
 * Turns the extras of one JPush message into a system notification: it reads the title, message
 * and content type, picks the activity to open, wraps that in a PendingIntent, makes sure the
 * channel exists and posts the notification. Nothing is kept between calls.
 */
package com.cytavel.evvivio.module.notification.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

/**
 * Shows a push message (the JPush extras: title, message, content type) as a system notification.
 * Tapping it opens the gift reminder list for content type "gift_remind", otherwise the app's
 * launcher screen.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "default";

    private static final String CONTENT_TYPE_GIFT_REMIND = "gift_remind";

    public static void showNotification(Context context, NotificationManager notificationManager, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);

        Intent intent;
        // equals is called on the constant, so a bundle without a content type (null) takes the
        // launcher branch instead of failing.
        if (CONTENT_TYPE_GIFT_REMIND.equals(contentType)) {
            intent = new Intent();
            intent.setClassName(context, "com.cytavel.evvivio.module.giftReminder.activity.GiftReminderActivity");
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                // getLaunchIntentForPackage gives null when the app has no launcher activity; the
                // empty intent keeps the steps below going.
                intent = new Intent();
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23 on, and newer platforms require a PendingIntent to
            // state its mutability.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification is not shown without a channel; creating a channel whose
            // id already exists adds no second one.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // The id is time-based, so a new notification normally sits beside earlier ones instead of
        // replacing them.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
