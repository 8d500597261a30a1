/*
 * Declares the Retrofit calls for notifications: a page of notifications using query options, the
 * unread count, and a POST with no body that marks them read. Each result arrives asynchronously
 * through its Callback.
 */
package com.cytavel.evvivio.network;

import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.notification.Notification;
import com.cytavel.evvivio.bean.notification.Notifications;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

public interface NotificationRequest {

    @GET("/notifications_v3")
    void requestNotifications(@QueryMap Map<String, String> options, Callback<ApiObject<Notifications>> callback);

    @GET("/notifications/unread_count")
    void requestUnreadCount(Callback<ApiObject<Notification>> callback);

    @POST("/notifications/mark_as_read")
    void markNotifications(Callback<ApiObject> callback);
}
