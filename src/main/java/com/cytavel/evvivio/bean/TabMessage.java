/*
 * Records per-tab state: an int id, a tab identifier string, an update time and whether a dot
 * should be shown. The four-argument constructor takes id, updateTime, toShowDot and tabId in that
 * order, which differs from the order the fields are declared in.
 */
package com.cytavel.evvivio.bean;

public class TabMessage {
    private int id;
    private String tabId;
    private long updateTime;
    private boolean toShowDot;

    public TabMessage() {};

    public TabMessage(int id, long updateTime, boolean toShowDot, String tabId) {
        this.tabId = tabId;
        this.updateTime = updateTime;
        this.toShowDot = toShowDot;
        this.id = id;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isToShowDot() {
        return toShowDot;
    }

    public void setToShowDot(boolean toShowDot) {
        this.toShowDot = toShowDot;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
