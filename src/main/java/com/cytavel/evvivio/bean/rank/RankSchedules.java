/*
 * Wraps the list of RankSchedule weeks, and the list is null until set.
 */
package com.cytavel.evvivio.bean.rank;

import java.util.List;

public class RankSchedules {
    private List<RankSchedule> weeks;

    public RankSchedules() {
    }

    public List<RankSchedule> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<RankSchedule> weeks) {
        this.weeks = weeks;
    }
}
