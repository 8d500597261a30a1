/*
 * Shows the popup_action_sheet layout as a dialog for one comment. The option button hands the
 * comment to the listener and leaves the sheet open; any other tap closes it. The sheet also owns
 * a LoadingDialog, which the page fetches through getLoadingView to show progress.
 */
package com.cytavel.evvivio.module.base.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The sheet of one's own comment: delete it, or cancel. The sheet stays open while the deletion
 * is sent; the page dismisses it and hides its loading view when the server has answered.
 */
public class ActionSheet extends Dialog implements View.OnClickListener {

    private Comment comment;
    private Listener listener;
    private final LoadingDialog loadingView;

    private ActionSheet(Activity activity, Comment comment) {
        super(activity);
        this.comment = comment;
        // Created with the no-delay constructor, so its show appears at once.
        loadingView = new LoadingDialog(activity);
        setContentView(R.layout.popup_action_sheet);
        findViewById(R.id.popup_option).setOnClickListener(this);
        findViewById(R.id.popup_cancel).setOnClickListener(this);
    }

    public static ActionSheet create(Activity activity, Comment comment) {
        return new ActionSheet(activity, comment);
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public LoadingDialog getLoadingView() {
        return loadingView;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.popup_option) {
            if (listener != null) {
                // The Comment is passed as the Id item of OptionListener, and the sheet is not
                // dismissed here.
                listener.onCommentOptionClick(v, comment);
            }
        } else {
            // Every view other than popup_option closes the sheet; in this layout that is the
            // cancel button.
            dismiss();
        }
    }

    public interface Listener extends OptionPanel.OptionListener {
        void onShowEmpty();

        void onHideEmpty();
    }
}
