/*
 * Popup for reporting a comment, built on BasePopup and reusing the comment-writing layout with
 * report title, hint and submit text. submit sends the typed reason to the post or item comment
 * report API chosen by Type. ReportCallback shows a success or failure toast and passes the
 * outcome on to the caller's SubmitCallback.
 */
package com.cytavel.evvivio.module.comment.view.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.base.popup.BasePopup;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

public class ReportEditPop extends BasePopup implements BasePopup.PopupActionListener {

    private Type type;

    public static ReportEditPop create(Activity activity, Comment comment, Type type) {
        View root = activity.findViewById(android.R.id.content).getRootView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with the window's root view as parent only for layout parameters, without
        // attaching; the same root is passed on as the popup's mother view.
        View content = inflater.inflate(R.layout.article_comment_write_part, (ViewGroup) root, false);
        ReportEditPop pop = new ReportEditPop(root, content, type);
        pop.setComment(comment);
        return pop;
    }

    protected ReportEditPop(View motherView, View content, Type type) {
        super(motherView, content);
        this.type = type;
        // Registers this instance as its own PopupActionListener, so onCancel and submit below
        // handle the popup's actions.
        setPopupActionListener((PopupActionListener) this);
    }

    @Override
    public void bindViews(View popupView) {
        super.bindViews(popupView);
        getSubmitButton().setText(R.string.menu_action_commit);
        getTitleView().setText(R.string.report_reason);
        getEditText().setHint(R.string.report_edit_hint);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void submit(SubmitCallback callback) {
        // Types not handled here make no request, and so never call the callback.
        switch (type) {
            case POST:
                reportPost(callback);
                break;
            case ITEM:
                reportItem(callback);
                break;
            default:
                break;
        }
    }

    private void reportItem(SubmitCallback callback) {
        ApiService.itemCommentApi(getContext())
                .report(comment.getId(), "", getInputText())
                .subscribe(new ReportCallback(callback));
    }

    private void reportPost(SubmitCallback callback) {
        ApiService.postCommentApi(getContext())
                .report(comment.getId(), "", getInputText())
                .subscribe(new ReportCallback(callback));
    }


    private class ReportCallback extends RxSubscriber {
        private SubmitCallback callback;

        @Override
        public void onNext(Object o) {
            // The cast assumes each emitted item is a BaseResult.
            onSuccess((BaseResult) o);
        }

        public ReportCallback(SubmitCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onFailure(int code, int subCode, String reason) {
            Logger.log(reason);
            // Shows a report-failed toast, then tells the caller; the callback is optional.
            ToastUtil.show(ReportEditPop.this.getContext(), "举报失败");
            if (callback != null) {
                callback.onSubmitFailed();
            }
        }

        public void onSuccess(BaseResult data) {
            // Shows a report-succeeded toast before notifying the optional callback.
            ToastUtil.show(ReportEditPop.this.getContext(), "举报成功");
            if (callback != null) {
                callback.onSubmitSuccess();
            }
        }
    }

    public enum Type {
        POST,
        ITEM// 商品
    }
}
