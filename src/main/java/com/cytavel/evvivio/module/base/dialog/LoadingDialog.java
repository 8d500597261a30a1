package com.cytavel.evvivio.module.base.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Indeterminate loading dialog that appears only after a delay, so a load that ends sooner never
 * flashes it. dismiss/hide before the delay has run cancel the pending show.
 */
public class LoadingDialog extends ProgressDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delay;
    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            LoadingDialog.super.show();
        }
    };

    public LoadingDialog(Context context) {
        this(context, "", 0L);
    }

    public LoadingDialog(Context context, long delay) {
        this(context, "", delay);
    }

    public LoadingDialog(Context context, String message, long delay) {
        super(context);
        this.delay = delay;
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setMessage(message);
    }

    @Override
    public void show() {
        handler.removeCallbacks(showRunnable);
        if (delay <= 0) {
            super.show();
        } else {
            handler.postDelayed(showRunnable, delay);
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(showRunnable);
        super.dismiss();
    }

    @Override
    public void hide() {
        handler.removeCallbacks(showRunnable);
        super.hide();
    }

    public void showLoading() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Starts the wait; the dialog shows once the delay has passed without stopCountdown.
     */
    public void startCountdown() {
        show();
    }

    public void stopCountdown() {
        dismiss();
    }
}
