/*
 * Plain holder for one credit change: an id, a title, an int credit amount and a created_at
 * timestamp stored as a long.
 */
package com.cytavel.evvivio.bean.credit;

/**
 * One change of the user's credit.
 */
public class BonusRecord {
    private String id;
    private String title;
    /**
     * Whole credits only, held in an int; nothing here limits its sign or range.
     */
    private int credit;
    private long created_at;

    public BonusRecord() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
