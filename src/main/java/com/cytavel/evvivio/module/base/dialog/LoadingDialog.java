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
    private boolean loading = false;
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
        setMessage(message);
    }

    @Override
    public void show() {
        loading = true;
        handler.removeCallbacks(showRunnable);
        if (delay <= 0) {
            super.show();
        } else {
            handler.postDelayed(showRunnable, delay);
        }
    }

    @Override
    public void dismiss() {
        loading = false;
        handler.removeCallbacks(showRunnable);
        super.dismiss();
    }

    @Override
    public void hide() {
        loading = false;
        handler.removeCallbacks(showRunnable);
        super.hide();
    }

    /**
     * True from a show until the matching dismiss, also while the show is still waiting.
     */
    public boolean isLoading() {
        return loading;
    }
}
