/*
 * Wraps a single list of award records, which is null until setAwards is called.
 */
package com.cytavel.evvivio.bean.lucky;

import java.util.List;

public class Records {
    private List<Record> awards;

    public List<Record> getAwards() {
        return awards;
    }

    public void setAwards(List<Record> awards) {
        this.awards = awards;
    }
}
