/*
 * A dialog the caller drives. setMax sets the ring's full value, setProgress moves it, and
 * finishProgress fills it by setting the progress to that same max. Success and failure change
 * only the message line. The close button does not dismiss the dialog; it only calls the listener.
 */
package com.cytavel.evvivio.module.comment.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;

/**
 * A dialog over the page while something uploads: a ring filling up to max, a message, and a
 * close button.
 */
public class UploadProgressOverlay extends Dialog implements View.OnClickListener {

    private final CircularProgress progressView;
    private final TextView messageView;
    /**
     * Remembered so finishProgress can fill the ring; it stays 0 until setMax is called.
     */
    private int max;
    private UploadProgressListener listener;

    public interface UploadProgressListener {
        void onClose();
    }

    public UploadProgressOverlay(Context context, CircularProgress.ProgressChangeListener progressListener) {
        super(context);
        setContentView(R.layout.upload_progress_overlay);
        // Back presses do not cancel it, so it closes only when code dismisses it.
        setCancelable(false);
        progressView = (CircularProgress) findViewById(R.id.upload_progress);
        progressView.setOnProgressChangeListener(progressListener);
        messageView = (TextView) findViewById(R.id.upload_message);
        findViewById(R.id.upload_close).setOnClickListener(this);
    }

    public void setUploadProgressListener(UploadProgressListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
        progressView.setMaxProgress(max);
    }

    public void setProgress(int progress) {
        progressView.setProgress(progress);
    }

    public void showProgress(String message) {
        messageView.setText(message);
        // The message is set before show, so the dialog already shows it when it appears.
        show();
    }

    public void finishProgress() {
        progressView.setProgress(max);
    }

    public void showSuccess(String message) {
        messageView.setText(message);
    }

    public void showFailure(String message) {
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClose();
        }
    }
}
