package com.cytavel.evvivio.component.task.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * A task run on the main thread that schedules its own next run: run() does the work and calls
 * scheduleNext() when it wants to run again after the interval; stop() drops the pending run.
 */
public abstract class RepeatingTask implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;

    public RepeatingTask(long interval) {
        this.interval = interval;
    }

    /**
     * Runs the task again after the interval, replacing a run already pending.
     */
    public void scheduleNext() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, interval);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }
}
