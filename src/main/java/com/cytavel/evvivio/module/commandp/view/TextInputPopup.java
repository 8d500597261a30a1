package com.cytavel.evvivio.module.commandp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.evvivio.R;

/**
 * The note shown before the first photo is picked for the print editor; its confirm button
 * goes on to the picker.
 */
public class TextInputPopup implements DialogInterface.OnClickListener {

    private final AlertDialog dialog;
    private OnTextConfirmListener listener;

    public interface OnTextConfirmListener {
        void onPickPhotoRequested();
    }

    public TextInputPopup(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.commandp_pick_photo_tips)
                .setPositiveButton(R.string.commandp_pick_photo, this)
                .create();
    }

    public void setOnConfirmBtnClickListen(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Closes the note; cancelled tells a back press from a confirm.
     */
    public void hide(boolean cancelled) {
        if (cancelled) {
            dialog.cancel();
        } else {
            dialog.dismiss();
        }
    }

    public boolean isShown() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        hide(false);
        if (listener != null) {
            listener.onPickPhotoRequested();
        }
    }
}
