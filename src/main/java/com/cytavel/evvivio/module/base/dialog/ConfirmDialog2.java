/*
 * Wraps a one-button AlertDialog that is built on the first show from the stored title, content
 * and button text, and is reused after that. Each later show writes the current title and content
 * into it, so setContent and show(CharSequence) take effect on every show. A button text set after
 * the first show is not applied. The optional click listener is read at press time, so it may be
 * set or replaced at any moment.
 */
package com.cytavel.evvivio.module.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * One-button notice dialog: an optional title, a message and a confirm button. The button closes
 * the dialog and runs the confirm listener, if one is set.
 */
public class ConfirmDialog2 {

    private final Context context;
    private CharSequence title;
    private CharSequence content;
    private CharSequence buttonText;
    private View.OnClickListener onConfirmListener;
    private AlertDialog dialog;

    public ConfirmDialog2(Context context, String content) {
        this(context, "", content);
    }

    public ConfirmDialog2(Context context, String title, String content) {
        this.context = context;
        this.title = title;
        this.content = content;
        // The button text defaults to the platform's OK string.
        this.buttonText = context.getString(android.R.string.ok);
    }

    public void setOnConfirmListener(View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Shows the dialog with message in place of the content.
     */
    public void show(CharSequence message) {
        this.content = message;
        show();
    }

    public void show() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            // The listener field is read when the button is pressed, not when the
                            // dialog is built. With no listener set, the press only closes the
                            // dialog.
                            if (onConfirmListener != null) {
                                onConfirmListener.onClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
                            }
                        }
                    })
                    .create();
        } else {
            // Title and message are both reapplied, so a reused dialog shows the texts from the
            // latest setContent or show(message).
            dialog.setTitle(title);
            dialog.setMessage(content);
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
}
