/*
 * Holds a tip's title and detail text as two strings that start null and are filled through
 * setters after the no-argument constructor.
 */
package com.cytavel.evvivio.bean.after_sale;

/**
 * A tip shown on the after-sale page.
 */
public class AfterSaleTips {
    private String title;
    private String detail;

    public AfterSaleTips() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
