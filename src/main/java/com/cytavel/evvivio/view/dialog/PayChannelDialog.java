/*
 * Wraps a list-style AlertDialog built once in the private constructor; create makes it and show
 * displays it. Picking row i sends CHANNELS[i] to the callback, and dismissing without a pick
 * calls onCancel instead.
 */
package com.cytavel.evvivio.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks how to pay: Alipay ("alipay") or WeChat ("wx").
 */
public class PayChannelDialog {

    /**
     * Parallel to TITLES: index i of the shown list is index i here, so both arrays must keep the
     * same order and length.
     */
    private static final String[] CHANNELS = {"alipay", "wx"};
    private static final String[] TITLES = {"支付宝", "微信支付"};

    private final AlertDialog dialog;

    private PayChannelDialog(Context context, final PayChannelCallback callback) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择支付方式")
                .setItems(TITLES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the tapped row, 0 or 1, so the first row sends "alipay".
                        callback.onChannelSelected(CHANNELS[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        callback.onCancel();
                    }
                })
                .create();
    }

    public static PayChannelDialog create(Context context, PayChannelCallback callback) {
        return new PayChannelDialog(context, callback);
    }

    public void show() {
        dialog.show();
    }

    public interface PayChannelCallback {
        void onChannelSelected(String channel);

        void onCancel();
    }
}
