/*
 * Holds one past draw day: a day label, a visitor count, the prize as a PastItem and the winners
 * as a list of AwardUser. The outer class has setters for all four; the nested classes have only
 * getters, apart from currentIndex, the one value set locally.
 */
package com.cytavel.evvivio.bean.lucky;

import java.util.List;

/**
 * One past day of the lucky draw: its prize and the winners.
 */
public class PastAward {
    /**
     * The day is kept as a string; nothing here parses it.
     */
    private String day;
    private int visitors;
    private PastItem item;
    private List<AwardUser> award_users;

    public PastAward() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getVisitors() {
        return visitors;
    }

    public void setVisitors(int visitors) {
        this.visitors = visitors;
    }

    public PastItem getItem() {
        return item;
    }

    public void setItem(PastItem item) {
        this.item = item;
    }

    /**
     * May be null if never set; returned as is.
     */
    public List<AwardUser> getAward_users() {
        return award_users;
    }

    public void setAward_users(List<AwardUser> award_users) {
        this.award_users = award_users;
    }

    /**
     * The prize of a day. currentIndex is local: the picture being shown.
     */
    public static class PastItem {
        private String title;
        private String url;
        private String[] image_urls;
        /**
         * transient keeps it out of Java serialization; it starts at 0, the first picture, and
         * callers keep it between 0 and image_urls.length - 1 when indexing.
         */
        private transient int currentIndex;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the array itself, so a caller's change to an element shows here too.
         */
        public String[] getImage_urls() {
            return image_urls;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        public void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }
    }

    /**
     * A winner of a day.
     */
    public static class AwardUser {
        private String nickname;
        private String avatar_url;
        private String award_word;
        private long created_at;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getAward_word() {
            return award_word;
        }

        public long getCreated_at() {
            return created_at;
        }
    }
}
