/*
 * Shows a dialog with like, reply, report and cancel rows for one comment and forwards the chosen
 * action, with that comment, to an ActionListener. create builds the dialog and wires all four
 * rows. setComment and setListener may be called before or after showing, since onClick reads both
 * only at click time.
 */
package com.cytavel.evvivio.module.comment.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The sheet of someone else's comment: like, reply or report it. The listener gets the comment.
 */
public class CommentActionPopup extends Dialog implements View.OnClickListener {

    /**
     * Read at click time, so a setComment call sends later actions to the new comment.
     */
    private Comment comment;
    private ActionListener listener;

    private CommentActionPopup(Activity activity, Comment comment) {
        super(activity);
        this.comment = comment;
        setContentView(R.layout.popup_comment_action);
        findViewById(R.id.popup_like).setOnClickListener(this);
        findViewById(R.id.popup_reply).setOnClickListener(this);
        findViewById(R.id.popup_report).setOnClickListener(this);
        findViewById(R.id.popup_cancel).setOnClickListener(this);
    }

    public static CommentActionPopup create(Activity activity, Comment comment) {
        return new CommentActionPopup(activity, comment);
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Without a listener, every row just closes the dialog. With one, only cancel closes it
        // here, and like, reply or report leave it open.
        if (listener == null || v.getId() == R.id.popup_cancel) {
            dismiss();
        } else if (v.getId() == R.id.popup_like) {
            listener.onLike(comment);
        } else if (v.getId() == R.id.popup_reply) {
            listener.onReply(comment);
        } else {
            listener.onReport(comment);
        }
    }

    public interface ActionListener {
        void onLike(Object target);

        void onReply(Object target);

        void onReport(Object target);
    }
}
