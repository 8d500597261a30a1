/*
 * Builds a two-button AlertDialog lazily on the first show, using the texts the setters have
 * stored, and forwards each button press to a listener that receives this wrapper. Later shows
 * reuse the same AlertDialog and push only the current message into it, so button texts set after
 * the first show have no effect. newInstance adapts a plain click listener to the listener
 * interface and hands it the positive button view.
 */
package com.cytavel.evvivio.module.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Two-button question dialog: a message with a confirm and a cancel button. Either button closes
 * the dialog and tells the listener which was pressed. The texts can be changed until the dialog
 * is first shown.
 */
public class ConfirmDialog {

    private final Context context;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private final ConfirmDialogListener listener;
    /**
     * Null until the first show, so a dismiss before that does nothing.
     */
    private AlertDialog dialog;

    public ConfirmDialog(Context context, String message, ConfirmDialogListener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
        // The default button texts come from the platform's OK and Cancel strings, so they follow
        // the device language.
        this.positiveText = context.getString(android.R.string.ok);
        this.negativeText = context.getString(android.R.string.cancel);
    }

    /**
     * A dialog whose confirm button runs onConfirm; cancel only closes it.
     */
    public static ConfirmDialog newInstance(Context context, final View.OnClickListener onConfirm) {
        return new ConfirmDialog(context, "", new ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                // dialog.dialog is the wrapped AlertDialog. It exists by now, because the button
                // can only be pressed after show has built it. The caller's listener gets the
                // positive button as its view.
                onConfirm.onClick(dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            }

            @Override
            public void onCancel(ConfirmDialog dialog) {
            }
        });
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Returns this so calls can be chained; setConfirmText and setPositiveButton below do the same
     * by delegating here.
     */
    public ConfirmDialog setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        return setPositiveText(text);
    }

    public ConfirmDialog setPositiveButton(String text) {
        return setPositiveText(text);
    }

    public ConfirmDialog setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        return setNegativeText(text);
    }

    public ConfirmDialog setNegativeButton(String text) {
        return setNegativeText(text);
    }

    public void show() {
        // The builder runs only once. Keeping the built dialog lets a second show bring back the
        // same window instead of stacking a new one.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // AlertDialog closes itself after a button's click handler runs, so
                            // neither listener method needs to dismiss.
                            listener.onConfirm(ConfirmDialog.this);
                        }
                    })
                    .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            listener.onCancel(ConfirmDialog.this);
                        }
                    })
                    .create();
        } else {
            // Later shows refresh only the message; positiveText and negativeText are read just
            // once, when the builder runs.
            dialog.setMessage(message);
        }
        dialog.show();
    }

    public void showDialog() {
        show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface ConfirmDialogListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }
}
