/*
 * A system alert with the fixed scratch-card rules, which the caller can check and close later.
 */
package com.cytavel.evvivio.module.biz.credit.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The rules of the credit scratch card.
 */
public class RuleDialog {

    private final Context context;
    /**
     * Null until the first show(), and replaced by each later call.
     */
    private AlertDialog dialog;

    public RuleDialog(Context context) {
        this.context = context;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle("刮奖规则")
                .setMessage("每次刮奖消耗 9 积分，奖品为礼物、礼券、积分或谢谢参与；礼物需填写收货地址。")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * False before show() has run, and after the dialog has been closed.
     */
    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing before the first show(). The animate flag makes no difference here.
     */
    public void dismiss(boolean animate) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
