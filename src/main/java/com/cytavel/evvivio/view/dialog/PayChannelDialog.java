package com.cytavel.evvivio.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks which channel to pay with: WeChat ("wx") or Alipay ("alipay"). Closing it without a choice
 * cancels.
 */
public class PayChannelDialog {

    private static final String[] CHANNELS = {"wx", "alipay"};
    private static final String[] TITLES = {"微信支付", "支付宝"};

    public interface PayChannelCallback {
        void onChannelSelected(String channel);

        void onCancel();
    }

    private final Activity activity;
    private final PayChannelCallback callback;

    private PayChannelDialog(Activity activity, PayChannelCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static PayChannelDialog create(Activity activity, PayChannelCallback callback) {
        return new PayChannelDialog(activity, callback);
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setItems(TITLES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onChannelSelected(CHANNELS[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
