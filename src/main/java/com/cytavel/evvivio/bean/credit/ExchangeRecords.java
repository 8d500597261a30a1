/*
 * Holds one page of ExchangeRecord orders together with its Paging.
 */
package com.cytavel.evvivio.bean.credit;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * Built empty; orders and paging stay null until their setters run, and each setter replaces the
 * value whole.
 */
public class ExchangeRecords {
    private List<ExchangeRecord> orders;
    private Paging paging;

    public ExchangeRecords() {
    }

    public List<ExchangeRecord> getOrders() {
        return orders;
    }

    public void setOrders(List<ExchangeRecord> orders) {
        this.orders = orders;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
