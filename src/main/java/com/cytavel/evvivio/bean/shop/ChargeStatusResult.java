/*
 * Wraps one ChargeStatus value behind a plain getter and setter.
 */
package com.cytavel.evvivio.bean.shop;

public class ChargeStatusResult {
    ChargeStatus charge;

    public ChargeStatus getCharge() {
        return charge;
    }

    public void setCharge(ChargeStatus charge) {
        this.charge = charge;
    }
}
