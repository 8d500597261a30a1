package com.cytavel.evvivio.bean.shop;

/**
 * The text to confirm before an order is cancelled.
 */
public class Cancellation {
    private String confirmation;

    public Cancellation() {
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }
}
