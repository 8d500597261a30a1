/*
 * Bundles one OrderInfo with its Refund and a long server timestamp. Each field stays null or zero
 * until set, and the class is neither parcelled nor serialized here.
 */
package com.cytavel.evvivio.bean.shop;

/**
 * One order with its refund and the server time.
 */
public class Order {
    private OrderInfo order;
    private Refund refund;
    /**
     * The unit is not fixed here, so match it to the values it is compared with.
     */
    private long server_timestamp;

    public Order() {
    }

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public Refund getRefund() {
        return refund;
    }

    public void setRefund(Refund refund) {
        this.refund = refund;
    }

    public long getServerTimestamp() {
        return server_timestamp;
    }

    public void setServerTimestamp(long server_timestamp) {
        this.server_timestamp = server_timestamp;
    }
}
