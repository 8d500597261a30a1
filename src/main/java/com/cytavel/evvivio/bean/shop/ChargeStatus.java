package com.cytavel.evvivio.bean.shop;

/**
 * Whether a charge has been paid.
 */
public class ChargeStatus {
    private boolean success;

    public ChargeStatus() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
