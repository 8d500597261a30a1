/*
 * Shows the hot comments of one article and turns a tap on a comment into a popup. The article
 * arrives in the intent extra "article", and its id is later needed to delete comments. When the
 * logged-in user's id equals the comment author's id, the tap opens an action sheet whose option
 * click deletes the comment through the comment service. A tap on anyone else's comment, or any
 * tap while logged out, opens a like/reply/report popup that CommentActionHandler drives. The
 * cached report reasons decide whether reporting shows a list of reasons or a free-text report
 * popup.
 */
package com.cytavel.evvivio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.component.adapter.listener.ItemClickListener;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.popup.ActionSheet;
import com.cytavel.evvivio.module.base.popup.IdOptionPopup;
import com.cytavel.evvivio.module.base.popup.OptionPanel;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.router.callback.RouterTransitionCallback;
import com.cytavel.evvivio.module.comment.view.ArticleHotCommentListView;
import com.cytavel.evvivio.module.comment.view.CommentToast;
import com.cytavel.evvivio.module.comment.view.popup.CommentActionPopup;
import com.cytavel.evvivio.module.comment.view.popup.ReportEditPop;
import com.cytavel.evvivio.module.comment.view.popup.ReportReasonPopup;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;

import java.util.List;

/**
 * 文章页“更多热门评论”
 *
 */
public class ArticleHotCommentsActivity extends LwsBaseActivity
        implements
        ItemClickListener<Comment>,
        ActionSheet.Listener, OptionPanel.OptionListener {

    //几个小弹出框
    private ActionSheet actionSheet;
    private CommentActionPopup reportPopup;

    //list
    private ArticleHotCommentListView commentListView;

    //页面数据
    private Id article;

    //缓存数据
    private List<String> reportReasons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_hot_comments);
        getAppActionBar().setTitle("");

        // The extra must be present, because deleteComment dereferences article.getId() and would
        // throw a NullPointerException on null.
        article = getIntent().getParcelableExtra("article");

        showProgressDialog(R.string.dialog_note_loading_data, 300L);
        // The reasons are read once here, so later changes in LocalConfig are not seen until the
        // activity is recreated.
        reportReasons = LocalConfig.getInstance(this).getReportReasons();

        commentListView = (ArticleHotCommentListView) findViewById(R.id.list_view);
        commentListView.setItemClickListener(this);
        commentListView.setArticleId(article);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onStopLoading() {

    }

    @Override
    public void onItemClick(View view, int position, Comment item) {
        showCommentMenu(item);
    }

    private void showCommentMenu(Comment comment) {
        //举报和回复，区分自己的评论和别人的评论
        User user = LocalConfig.getInstance(this).getUser();
        // A logged-out user always gets the report popup; its like, reply and report handlers then
        // send the user to login instead of acting.
        if (user == null) {//举报弹框
            showReportOptions(comment);
        } else {
            // This assumes the comment carries a non-null User, because getUser().getId() is
            // called without a check.
            if (user.getId().equals(comment.getUser().getId())) {
                //自己的评论
                showReplySheet(comment);
            } else {
                //举报
                showReportOptions(comment);
            }
        }
    }

    //自己的评论的弹框，这里是“删除”
    private void showReplySheet(Comment comment) {
        // The sheet is built once with this activity as listener; later taps only swap its
        // comment, and deleteComment reuses the same sheet's loading view.
        if (actionSheet == null) {
            actionSheet = ActionSheet.create(this, comment);
            actionSheet.setListener(this);
        } else {
            actionSheet.setComment(comment);
        }
        actionSheet.show();
    }

    private void showReportOptions(Id item) {
        // Comments share one lazily created CommentActionPopup that is re-pointed with setComment;
        // any other Id gets a fresh IdOptionPopup whose option click arrives in
        // onCommentOptionClick.
        if (item instanceof Comment) { //评论： 点赞 … 回复 … 举报
            if (reportPopup == null) {
                reportPopup = CommentActionPopup.create(getActivity(), (Comment) item);
                reportPopup.setListener(new CommentActionHandler());
            } else {
                reportPopup.setComment((Comment) item);
            }
            reportPopup.show();

        } else {//其他条目的选项弹框
            IdOptionPopup optionPopup = IdOptionPopup.create(getActivity(), item, this);
            optionPopup.show();
        }
    }


    /**
     * Inner, non-static class, so it reads the activity's reportPopup, reportReasons and
     * commentListView directly; one instance serves both the action popup and any reason popup it
     * opens.
     */
    class CommentActionHandler implements
            CommentActionPopup.ActionListener,
            ReportReasonPopup.ReasonListener {

        @Override
        public void onLike(Object target) {
            likeComment((Comment) target);
        }

        @Override
        public void onReply(Object target) {
            replyComment((Comment) target);
        }

        @Override
        public void onReport(Object target) {
            reportComment((Comment) target);
        }


        public void reportComment(Comment comment) {
            // Each handler dismisses the action popup first, so it is closed even when the user is
            // redirected to login.
            reportPopup.dismiss();

            if (LocalConfig.getInstance(getActivity()).getUser() == null) { // User must login
                Router.pageLocal(getActivity(), "com.cytavel.evvivio.module.account.login.activity.LoginActivity");
                return;
            }

            //1.没有举报缓存
            if (reportReasons == null || reportReasons.isEmpty()) {
                // With no cached reasons, the user gets the free-text report popup; with reasons,
                // the chosen one comes back through onReportSubmit.
                ReportEditPop.create(getActivity(), comment, ReportEditPop.Type.POST).show();
                return;
            }

            //2.有举报缓存， 直接弹出对应的举报原因框
            ReportReasonPopup reasonPopup = ReportReasonPopup.create(getActivity(), comment, reportReasons);
            reasonPopup.setListener(this);
            reasonPopup.show();
        }

        public void replyComment(Comment comment) {
            reportPopup.dismiss();
            if (LocalConfig.getInstance(getActivity()).getUser() == null) { // User must login
                Router.login(getActivity());
                return;
            }
            // The comment is put in the router cache before Router.comment starts the reply page,
            // so that page can read it under this key.
            Router.setCache("key_comment_entity", comment);
            Router.comment(getActivity(),
                    getString(R.string.text_reply_to, comment.getUser().getNickname(getResources())),
                    new RouterTransitionCallback() {
                        @Override
                        public void afterStartActivity() {
                            // The slide-up transition is set in afterStartActivity, because
                            // overridePendingTransition only affects the transition just started.
                            getActivity().overridePendingTransition(R.anim.slide_from_bottom_to_top_300,
                                    R.anim.translate_but_still_anim);
                        }
                    });
        }

        public void likeComment(Comment comment) {
            reportPopup.dismiss();
            if (LocalConfig.getInstance(getActivity()).getUser() == null) { // User must login
                Router.pageLocal(getActivity(), "com.cytavel.evvivio.module.account.login.activity.LoginActivity");
                return;
            }
            // Liking only toggles state in the list view; no request is made from this class.
            commentListView.toggleLike(comment);
        }

        @Override
        public void onReportSubmit(Comment comment, String item) {
            // A null or empty reason text falls back to the free-text report popup instead of
            // sending a report.
            if (TextUtils.isEmpty(item)) {//举报的item文本为空
                ReportEditPop.create(getActivity(), comment, ReportEditPop.Type.POST).show();
            } else {
                submitReport(comment, item);
            }
        }

        private void submitReport(final Comment comment, final String reason) {
            // Both the failure and success callbacks dismiss the dialog; only success shows the
            // toast, and failure only logs the message.
            getProgressDialog().show();
            ApiService.getReportService(getActivity())
                    .reportComment(comment.getId(), reason, "")
                    .subscribe(new RxSubscriber<BaseResult>() {
                        @Override
                        protected void onFailure(int code, int subCode, String msg) {
                            Logger.log(msg);
                            getProgressDialog().dismiss();
                        }

                        @Override
                        public void onNext(BaseResult result) {
                            handleSuccess(result);
                        }

                        public void handleSuccess(BaseResult result) {
                            getProgressDialog().dismiss();
                            CommentToast.show(getActivity(), getString(R.string.report_success));
                        }
                    });
        }

    }


    @Override
    public void onShowEmpty() {

    }

    @Override
    public void onHideEmpty() {

    }

    @Override
    public void onCommentOptionClick(View view, Id item) {
        // Every option click here is handled as a delete of the item, cast to Comment.
        deleteComment((Comment) item);
    }


    private void deleteComment(final Comment comment) {
        // The sheet's loading view stays up until the request ends.
        actionSheet.getLoadingView().show();
        ApiService.getCommentService(this).removeComment(article.getId(), comment.getId())
                .subscribe(new RxSubscriber<BaseResult>() {
                    @Override
                    public void onNext(BaseResult result) {
                        handleSuccess(result);
                    }

                    @Override
                    protected void onFailure(int code, int subCode, String msg) {
                        // Views are touched only while the activity is alive and not finishing;
                        // the check is needed because the request can finish after the user
                        // leaves.
                        if (!(getActivity() == null || getActivity().isFinishing())) {
                            ToastUtil.show(getActivity(), "");
                            Logger.log(msg);
                            actionSheet.getLoadingView().hide();
                        }

                    }

                    public void handleSuccess(BaseResult result) {
                        if (!(getActivity() == null || getActivity().isFinishing())) {
                            ToastUtil.show(getActivity(), "");
                            // On success the comment leaves the list and the sheet closes; on
                            // failure the loading view is hidden but the sheet stays open so the
                            // user can retry.
                            commentListView.removeComment(comment);

                            // 隐藏加载 和 弹框
                            actionSheet.getLoadingView().hide();
                            actionSheet.dismiss();
                        }

                    }
                });
    }



    @Override
    public void finish() {
        super.finish();
        setResult(RESULT_CANCELED);
    }
}
