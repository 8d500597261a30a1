/*
 * Pairs paging data with a list of past awards; the records field is reached only through
 * getPast_awards and setPast_awards.
 */
package com.cytavel.evvivio.bean.lucky;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

public class PastAwards {
    private Paging paging;
    private List<PastAward> records;

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public List<PastAward> getPast_awards() {
        return records;
    }

    public void setPast_awards(List<PastAward> records) {
        this.records = records;
    }
}
