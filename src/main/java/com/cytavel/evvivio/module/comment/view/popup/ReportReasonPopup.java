/*
 * Builds a dialog that lists the given report reasons as tappable rows, plus an "other" row, and
 * passes the picked reason with its comment to a ReasonListener. Any tap closes the dialog before
 * the listener runs.
 */
package com.cytavel.evvivio.module.comment.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * The report reasons to pick from, and "other", which hands on an empty reason so that the reader
 * types one.
 */
public class ReportReasonPopup extends Dialog implements View.OnClickListener {

    private final Comment comment;
    private ReasonListener listener;

    private ReportReasonPopup(Activity activity, Comment comment, List<String> reasons) {
        super(activity);
        this.comment = comment;
        setContentView(R.layout.popup_report_reason);
        LinearLayout list = (LinearLayout) findViewById(R.id.popup_reasons);
        // Adds one row per list entry, in list order. An empty list leaves only "other", and
        // duplicate entries give duplicate rows.
        for (String reason : reasons) {
            TextView reasonView = new TextView(activity);
            reasonView.setText(reason);
            // The tag carries the reason text that onClick hands on.
            reasonView.setTag(reason);
            reasonView.setOnClickListener(this);
            list.addView(reasonView);
        }
        findViewById(R.id.popup_other).setOnClickListener(this);
    }

    public static ReportReasonPopup create(Activity activity, Comment comment, List<String> reasons) {
        return new ReportReasonPopup(activity, comment, reasons);
    }

    public void setListener(ReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        dismiss();
        if (listener != null) {
            // The "other" row is picked out by id and gives "". Any other row gives its tag: with
            // reasons ["spam", "abuse"], a tap on the second row calls onReportSubmit(comment,
            // "abuse").
            listener.onReportSubmit(comment, v.getId() == R.id.popup_other ? "" : (String) v.getTag());
        }
    }

    public interface ReasonListener {
        void onReportSubmit(Comment comment, String item);
    }
}
