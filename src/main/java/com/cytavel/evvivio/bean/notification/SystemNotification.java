/*
 * Holds one system notification: an id, a source code, a title, content, an optional url and a
 * creation time. Every field is stored and returned as given, with no parsing or checks.
 */
package com.cytavel.evvivio.bean.notification;

/**
 * A notification sent by the app (source tells which list it belongs to). url, when set, is opened on tap.
 */
public class SystemNotification {
    private String id;
    /**
     * source is an int, so a notification whose source was never set reads as 0.
     */
    private int source;
    private String title;
    private String content;
    /**
     * url may be null or empty, because nothing here requires it.
     */
    private String url;
    /**
     * created_at is a long stored without any unit conversion.
     */
    private long created_at;

    public SystemNotification() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
