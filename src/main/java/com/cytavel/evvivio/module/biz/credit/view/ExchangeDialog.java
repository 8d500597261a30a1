/*
 * A plain system alert for a won gift, showing its title and one button that passes the click on
 * to a listener set beforehand. The image url given to show is not displayed.
 */
package com.cytavel.evvivio.module.biz.credit.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The gift a scratch won: its title, and a button to give the address it is sent to.
 */
public class ExchangeDialog {

    private final Context context;
    /**
     * Stays null until set, and then the button click only closes the dialog.
     */
    private View.OnClickListener exchangeListener;
    private AlertDialog dialog;

    public ExchangeDialog(Context context) {
        this.context = context;
    }

    public void setOnExchangeClickListener(View.OnClickListener listener) {
        this.exchangeListener = listener;
    }

    public void show(String title, String imageUrl) {
        // The dialog is kept in a field so the click handler can reach its button. show() has
        // returned and set the field before any click can arrive.
        dialog = new AlertDialog.Builder(context)
                .setTitle("恭喜获得免费礼物")
                .setMessage(title)
                .setPositiveButton("填写收货地址", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (exchangeListener != null) {
                            // For the positive button, which is BUTTON_POSITIVE, so the listener
                            // receives the "填写收货地址" button view itself.
                            exchangeListener.onClick(dialog.getButton(which));
                        }
                    }
                })
                .show();
    }
}
