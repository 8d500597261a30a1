/*
 * Holds one page of ScratchRecord entries together with its Paging.
 */
package com.cytavel.evvivio.bean.credit;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * Built empty; records and paging stay null until their setters run, and each setter replaces the
 * value whole.
 */
public class ScratchRecords {
    private List<ScratchRecord> records;
    private Paging paging;

    public ScratchRecords() {
    }

    public List<ScratchRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ScratchRecord> records) {
        this.records = records;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
