/*
 * Holds two string arrays, daily_lucky and daily_lucky_webp, behind plain getters and setters that
 * store and return the arrays themselves without copying.
 */
package com.cytavel.evvivio.bean;

public class Preload {
    private String[] daily_lucky;
    private String[] daily_lucky_webp;

    public String[] getDaily_lucky() {
        return daily_lucky;
    }

    public void setDaily_lucky(String[] daily_lucky) {
        this.daily_lucky = daily_lucky;
    }

    public String[] getDaily_lucky_webp() {
        return daily_lucky_webp;
    }

    public void setDaily_lucky_webp(String[] daily_lucky_webp) {
        this.daily_lucky_webp = daily_lucky_webp;
    }
}
