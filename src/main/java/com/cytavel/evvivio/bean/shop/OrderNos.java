package com.cytavel.evvivio.bean.shop;

import java.util.List;

/**
 * The orders just created by a checkout, the amount to pay and the seconds left to pay them. phrase
 * and wechat_send_url serve sending the gift to a friend.
 */
public class OrderNos {
    private List<OrderCompact> order_nos;
    private String amount;
    private long order_remain_time;
    private String phrase;
    private String wechat_send_url;

    public OrderNos() {
    }

    public List<OrderCompact> getOrder_nos() {
        return order_nos;
    }

    public void setOrder_nos(List<OrderCompact> order_nos) {
        this.order_nos = order_nos;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getOrderRemainTime() {
        return order_remain_time;
    }

    public void setOrderRemainTime(long order_remain_time) {
        this.order_remain_time = order_remain_time;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getWechatSendUrl() {
        return wechat_send_url;
    }

    public void setWechatSendUrl(String wechat_send_url) {
        this.wechat_send_url = wechat_send_url;
    }
}
