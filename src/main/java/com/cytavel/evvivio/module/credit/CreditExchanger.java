package com.cytavel.evvivio.module.credit;

/**
 * Helpers of the credit exchange records; the order tabs share its titles.
 */
public class CreditExchanger {

    /**
     * The order tabs: all orders, then states 1 (unpaid), 2 (paid, not shipped) and 3 (shipped).
     */
    public static final String[] TAB_TITLES = {"全部", "待付款", "待发货", "已发货"};
}
