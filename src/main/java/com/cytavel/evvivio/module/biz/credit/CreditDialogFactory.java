package com.cytavel.evvivio.module.biz.credit;

import android.content.Context;

import com.cytavel.evvivio.module.base.dialog.ConfirmDialog;
import com.cytavel.evvivio.module.base.dialog.ConfirmDialog2;
import com.cytavel.evvivio.module.biz.credit.view.ExchangeDialog;
import com.cytavel.evvivio.module.biz.credit.view.GoodsDialog;
import com.cytavel.evvivio.router.Router;

import java.math.BigDecimal;

/**
 * The dialogs of the credit scratch card and the texts of its discounts.
 */
public class CreditDialogFactory {

    /**
     * A sale ratio (the part of the price paid) in tenths, as "折" counts: "0.9" gives "9", "0.85"
     * gives "8.5".
     */
    public static String formatSaleRatio(String saleRatio) {
        try {
            return new BigDecimal(saleRatio).movePointRight(1).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return saleRatio == null ? "" : saleRatio;
        }
    }

    public static String formatDiscount(String discount) {
        return formatSaleRatio(discount);
    }

    /**
     * Too few credits to scratch: offers the daily sign-in, which earns some.
     */
    public static ConfirmDialog createNoCreditDialog(final Context context) {
        return new ConfirmDialog(context, "积分不足，每次刮奖需要 9 积分", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                Router.pageLocal(context, "com.cytavel.evvivio.module.signin.activity.SigninActivity", true);
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
            }
        }).setPositiveText("去签到");
    }

    public static ConfirmDialog2 createMessageDialog(Context context) {
        return new ConfirmDialog2(context, "");
    }

    public static GoodsDialog createGoodsDialog(Context context) {
        return new GoodsDialog(context);
    }

    public static ExchangeDialog createExchangeDialog(Context context) {
        return new ExchangeDialog(context);
    }
}
