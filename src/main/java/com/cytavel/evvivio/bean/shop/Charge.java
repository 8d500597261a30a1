/*
 * Holds one charge as an id, a pay channel, an order number and an amount, with no logic beyond
 * the accessors.
 */
package com.cytavel.evvivio.bean.shop;

/**
 * A payment charge made for some orders through a pay channel.
 */
public class Charge {
    private String id;
    private String channel;
    private String order_no;
    /**
     * Unlike the string amounts in the other shop beans, this is an int and needs no parsing to
     * use.
     */
    private int amount;

    public Charge() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
