/*
 * Holds one week of the ranking as an int id and a time string. The time is kept as text and never
 * parsed here.
 */
package com.cytavel.evvivio.bean.rank;

/**
 * A week of the weekly ranking.
 */
public class RankSchedule {
    private int id;
    private String time;

    public RankSchedule() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
