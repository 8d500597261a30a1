package com.cytavel.evvivio.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * An indeterminate progress dialog for a task: it appears only when the task runs longer than
 * delay, and once shown stays at least minShowTime, so it neither flashes nor blinks.
 */
public class IndeterminateLoadingDialogHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final int messageResId;
    private final long delay;
    private final long minShowTime;
    private ProgressDialog dialog;
    private long shownAt;

    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setMessage(context.getString(messageResId));
            dialog.setCancelable(isCancelable());
            dialog.show();
            shownAt = SystemClock.uptimeMillis();
        }
    };

    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };

    public IndeterminateLoadingDialogHelper(Context context, int messageResId, long delay, long minShowTime) {
        this.context = context;
        this.messageResId = messageResId;
        this.delay = delay;
        this.minShowTime = minShowTime;
    }

    protected boolean isCancelable() {
        return true;
    }

    /**
     * The task starts: the dialog shows after the delay.
     */
    public void post() {
        handler.removeCallbacks(dismiss);
        handler.postDelayed(show, delay);
    }

    /**
     * The task ended: a dialog not shown yet never shows, a shown one goes once it has stayed
     * minShowTime.
     */
    public void cancel() {
        handler.removeCallbacks(show);
        long shown = SystemClock.uptimeMillis() - shownAt;
        handler.postDelayed(dismiss, dialog == null ? 0 : Math.max(0, minShowTime - shown));
    }

    public void cancelImmediate() {
        handler.removeCallbacks(show);
        handler.removeCallbacks(dismiss);
        dismiss.run();
    }
}
