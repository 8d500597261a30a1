package com.cytavel.evvivio.bean.shop;

import java.util.List;

/**
 * Who received the gifts of an order: the receivers, how many of the total were received and the
 * refund of the rest. orderItemInfo is filled locally with the order's lines.
 */
public class ShopReceiveInfo {
    private List<Receiver> receivers;
    private List<OrderItemInfo> orderItemInfo;
    private int received;
    private int total;
    private Refund refund;

    public ShopReceiveInfo() {
    }

    public List<Receiver> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<Receiver> receivers) {
        this.receivers = receivers;
    }

    public List<OrderItemInfo> getOrderItemInfo() {
        return orderItemInfo;
    }

    public void setOrderItemInfo(List<OrderItemInfo> orderItemInfo) {
        this.orderItemInfo = orderItemInfo;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Refund getRefund() {
        return refund;
    }

    public void setRefund(Refund refund) {
        this.refund = refund;
    }

    /**
     * A friend who received a gift of the order.
     */
    public static class Receiver {
        private String nickname;
        private String avatar_url;
        private int quantity;
        private long received_at;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public int getQuantity() {
            return quantity;
        }

        public long getReceived_at() {
            return received_at;
        }
    }
}
