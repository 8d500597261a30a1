package com.cytavel.evvivio.bean.shop;

import java.util.List;

/**
 * The server's check of a checkout: the orders it would create and the total amount.
 */
public class Asserts {
    private String amount;
    private List<OrderCompact> orders;

    public Asserts() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<OrderCompact> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderCompact> orders) {
        this.orders = orders;
    }
}
