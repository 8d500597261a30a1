/*
 * Holds one page of BonusRecord entries together with its Paging.
 */
package com.cytavel.evvivio.bean.credit;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * Built empty; records and paging stay null until their setters run.
 */
public class BonusRecords {
    private List<BonusRecord> records;
    private Paging paging;

    public BonusRecords() {
    }

    public List<BonusRecord> getRecords() {
        return records;
    }

    public void setRecords(List<BonusRecord> records) {
        this.records = records;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
