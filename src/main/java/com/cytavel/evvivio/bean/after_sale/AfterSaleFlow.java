/*
 * Holds the title and creation time of one after-sale step as plain fields behind getters and
 * setters, with no logic.
 */
package com.cytavel.evvivio.bean.after_sale;

/**
 * One step of an after-sale request.
 */
public class AfterSaleFlow {
    private String title;
    private long created_at;

    public AfterSaleFlow() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
