/*
 * Holds one package-private refund amount string behind a plain getter and setter.
 */
package com.cytavel.evvivio.bean.after_sale;

public class RefundAmount {
    String refund_amount;

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }
}
