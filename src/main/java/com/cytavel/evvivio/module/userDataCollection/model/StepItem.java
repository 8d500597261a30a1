package com.cytavel.evvivio.module.userDataCollection.model;

/**
 * One step of the onboarding time line. status: 0 done, 1 open (shown but not finished yet),
 * 2 not reached.
 */
public class StepItem {

    private int status;
    private String title;

    public StepItem(int status, String title) {
        this.status = status;
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
