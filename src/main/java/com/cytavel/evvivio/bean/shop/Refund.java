/*
 * A plain holder for a refund's amount, status code, two texts, a comment and a creation time, set
 * through setters or a deserializer. It has no logic and is not parcelable.
 */
package com.cytavel.evvivio.bean.shop;

/**
 * The refund of an order. status 0 means requested and not yet done.
 */
public class Refund {
    private String amount;
    /**
     * An int code that this class neither checks nor maps; a new Refund starts at 0.
     */
    private int status;
    private String status_cn;
    private String channel_cn;
    private String comment;
    /**
     * A long; 0 on a new Refund until it is set.
     */
    private long created_at;

    public Refund() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusCn() {
        return status_cn;
    }

    public void setStatusCn(String status_cn) {
        this.status_cn = status_cn;
    }

    public String getChannelCn() {
        return channel_cn;
    }

    public void setChannelCn(String channel_cn) {
        this.channel_cn = channel_cn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long created_at) {
        this.created_at = created_at;
    }
}
