package com.cytavel.evvivio.module.base.util;

import java.math.BigDecimal;

public class DiscountFormatter {

    /**
     * A coupon amount without trailing zeros: "10.00" gives "10", "9.50" gives "9.5". A value that
     * is not a number comes back unchanged, null as "".
     */
    public static String format(String amount) {
        if (amount == null) {
            return "";
        }
        try {
            BigDecimal decimal = new BigDecimal(amount.trim()).stripTrailingZeros();
            return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * A discount as the number before "折": 0.85 or 8.5 gives "8.5", 0.8 gives "8".
     */
    public static String format(float discount) {
        float value = discount < 1f ? discount * 10f : discount;
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
    }
}
