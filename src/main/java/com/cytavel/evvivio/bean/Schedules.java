/*
 * Wraps a single nested Schedule that holds two lists of Long values, one for posts and one for
 * items; Schedule has getters only.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

/**
 * When the content lists were last updated.
 */
public class Schedules {
    private Schedule schedules;

    public Schedules() {
    }

    public Schedule getSchedules() {
        return schedules;
    }

    public void setSchedules(Schedule schedules) {
        this.schedules = schedules;
    }

    /**
     * Static nested, so it can be built without a Schedules instance.
     */
    public static class Schedule {
        private List<Long> post;
        private List<Long> item;

        public List<Long> getPost() {
            return post;
        }

        public List<Long> getItem() {
            return item;
        }
    }
}
