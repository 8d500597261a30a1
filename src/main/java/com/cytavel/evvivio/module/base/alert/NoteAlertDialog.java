/*
 * Wraps a platform AlertDialog that the constructor builds once, with the message and confirm and
 * cancel buttons; show only displays it. Each button's click passes this wrapper, not the platform
 * dialog, to the listener.
 */
package com.cytavel.evvivio.module.base.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.evvivio.R;

/**
 * A note with confirm and cancel; the listener hears which one was chosen.
 */
public class NoteAlertDialog {

    private final AlertDialog dialog;

    /**
     * The listener is called on either tap with no null check, so a listener has to be given.
     */
    public NoteAlertDialog(Context context, String message, final OnActionListener listener) {
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onConfirm(NoteAlertDialog.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(NoteAlertDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }

    public interface OnActionListener {
        void onConfirm(NoteAlertDialog dialog);

        void onCancel(NoteAlertDialog dialog);
    }
}
