/*
 * Shows a bottom-anchored popup with a text box for commenting on an article, a product or another
 * comment, and posts the text through the activity's Jackson spice manager. The factory methods
 * inflate the layout and then set the activity, the target and the listener. When the target is a
 * comment, setEntity seeds the box with a reply prefix and remembers the comment being replied to.
 * The popup listens to its own text so that an edit inside that prefix cancels the reply, and
 * getCommentText strips the prefix before posting. The send button disables the editor until
 * onRequestSuccess or onRequestFailure enables it again, and the listener hears onCommentSent or
 * onCommentCancel depending on whether the popup closes through hide or dismiss.
 */
package com.cytavel.evvivio.popup;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavel.evvivio.BaseActivity;
import com.cytavel.evvivio.LoginActivity;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.model.Comment;
import com.cytavel.evvivio.model.Product;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.model.container.ApiResponse;
import com.cytavel.evvivio.model.semantic.Entity;
import com.cytavel.evvivio.net.content.CommentPostRequest;
import com.cytavel.evvivio.popup.base.DimRootPopupWindow;
import com.cytavel.evvivio.util.SoftKeyboardHelper;
import com.cytavel.evvivio.view.credit.CreditToast;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.LinkedHashMap;

/**
 * 评论编辑器弹出
 */
public class CommentEditorPopup extends DimRootPopupWindow
        implements View.OnClickListener, RequestListener<Object>, TextWatcher {
    /**
     * Found in onPrepareView; setEntity writes into it straight away, so it must exist before
     * setEntity is called.
     */
    private EditText mEditorView;
    /**
     * Non-null only while replying; its length marks the part of the text whose editing cancels
     * the reply, and getCommentText cuts off its trimmed length before posting.
     */
    private String mReplyPrefix;
    private BaseActivity mActivity;
    private Entity mEntity;
    /**
     * When set, the post goes to this comment instead of mEntity.
     */
    private Comment mReplyToComment; //要回复的评论
    private OnCommentEventListener mCommentEventListener;

    /**
     * The typed overloads limit targets to comments, articles and products, and all of them
     * forward to the private Entity-based factory.
     */
    public static CommentEditorPopup create(BaseActivity activity, @NonNull Comment entity,
                                            OnCommentEventListener listener) {
        return create(activity, (Entity) entity, listener);
    }

    public static CommentEditorPopup create(BaseActivity activity, @NonNull Article entity,
                                            OnCommentEventListener listener) {
        return create(activity, (Entity) entity, listener);
    }

    public static CommentEditorPopup create(BaseActivity activity, @NonNull Product entity,
                                            OnCommentEventListener listener) {
        return create(activity, (Entity) entity, listener);
    }

    /**
     * 创建一个评论编辑器
     */
    private static CommentEditorPopup create(BaseActivity activity, @NonNull Entity entity,
                                             OnCommentEventListener listener) {
        // The window's root view is the parent for the layout params during inflation
        // (attachToRoot is false, so nothing is attached) and is also passed to the popup
        // constructor.
        View rootView = activity.findViewById(android.R.id.content).getRootView();
        View contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_comment_editor, (ViewGroup) rootView, false);
        CommentEditorPopup popup = new CommentEditorPopup(rootView, contentView);
        // Order matters: setEntity writes the reply prefix into the editor, so the content view
        // must already be prepared when it runs.
        popup.setActivity(activity);
        popup.setEntity(entity);
        popup.setCommentEventListener(listener);

        return popup;
    }

    private CommentEditorPopup(View rootView, View contentView) {
        super(rootView, contentView);
    }

    @Override
    public void onPrepareView(View contentView) {
        super.onPrepareView(contentView);

        mEditorView = (EditText) contentView.findViewById(R.id.edit_comment_content);
        mEditorView.addTextChangedListener(this);

        //设置发送评论按钮监听
        contentView.findViewById(R.id.send_comment).setOnClickListener(this);

        setDimRoot(128);
    }

    @Override
    public boolean supportInputMethod() {
        return true;
    }

    public void show() {
        showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Focusing the editor and raising the keyboard is posted with a 100 ms delay on the root
        // view instead of running right after showAtLocation.
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mEditorView);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        // A user stored under this key counts as logged in; without one the tap only opens
        // LoginActivity and nothing is posted.
        User user = mActivity.loadObjectFromStorage("USER_STORE_KEY", User.class);
        if (user != null) {
            String commentContent = getCommentText();

            // The check runs after the prefix is removed and the text trimmed, so a box holding
            // only the reply prefix or only whitespace counts as empty.
            if (commentContent.length() == 0) {
                Toast.makeText(getActivity(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
            } else {
                //禁止编辑评论直到评论发出成功或失败
                if (mEditorView.isEnabled()) {
                    // The enabled flag doubles as an in-flight guard: a second tap while the
                    // editor is disabled does nothing, and only the two request callbacks enable
                    // it again.
                    mEditorView.setEnabled(false);
                    if (mReplyToComment != null) { //如果是回复评论，目标实体为回复评论的评论主体
                        mActivity.getSpiceHub().getJacksonSpiceManager()
                                .execute(new CommentPostRequest(mReplyToComment, commentContent), this);
                    } else {
                        mActivity.getSpiceHub().getJacksonSpiceManager()
                                .execute(new CommentPostRequest(mEntity, commentContent), this);
                    }
                }
            }
        } else {
            mActivity.startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        //删除了回复前缀，标志着这次回复已经取消
        if (mReplyPrefix != null && start < mReplyPrefix.length()) {
            // A start below the prefix length means the pending edit touches the prefix itself,
            // while typing after it leaves the reply in place; this runs before the change, so the
            // text still holds the full prefix here.
            if (mEntity instanceof Comment) {
                //如果直接回复某条评论，上述情况意味着取消回复，这个编辑器需要关闭
                dismiss();
            } else {
                //对文章、商品进行评论时上述情况意味着取消上一次对这条评论的回复
                mEditorView.removeTextChangedListener(this);
                // The listener has been detached so the setText below cannot re-enter this method,
                // and mReplyPrefix is cleared only afterwards so getCommentText still strips the
                // prefix.
                if (mEditorView.getText().toString().startsWith(mReplyPrefix.trim())) {
                    //如果删除的是"回复 "字符串中的一部分，则清空给编辑器，否则保持不变
                    mEditorView.setText(getCommentText());
                }
                // From here on the text is posted against mEntity as a plain comment.
                mReplyPrefix = null;
                mReplyToComment = null;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
        //该监听只为监控删除评论前缀的回复行为
    }

    @Override
    public void afterTextChanged(Editable editable) {
        //该监听只为监控删除评论前缀的回复行为
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        //评论发出失败，弹出提示
        mEditorView.setEnabled(true);
        // The text is kept as it was, so the user can retry after the editor is re-enabled and
        // refocused.
        mEditorView.requestFocusFromTouch();
        SoftKeyboardHelper.showAndHideIfLostFocus(mEditorView);
        Toast.makeText(getActivity(), R.string.error_posting_comment, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onRequestSuccess(Object o) {
        //评论发出成功，弹出提示，清空编辑框，关闭评论编辑器
        mEditorView.setEnabled(true);
        // The listener is detached around the clear because emptying the box is an edit starting
        // at 0, which beforeTextChanged would read as deleting the reply prefix.
        mEditorView.removeTextChangedListener(this);
        mEditorView.setText(null);
        mEditorView.addTextChangedListener(this);

        // Assumes the response is an ApiResponse whose data is a string map; a message in it is
        // shown with CreditToast, otherwise the default success text is shown, and null data shows
        // no toast.
        Object obj = ((ApiResponse<Object>) o).data;
        if (obj != null) {
            String message = ((LinkedHashMap<String, String>) obj).get("message");

            if (TextUtils.isEmpty(message)) {
                message = getResources().getString(R.string.toast_success_posting_comment);

                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            } else {
                CreditToast.showToast(getContext(), message);
            }
        }
        if (mCommentEventListener != null) {
            mCommentEventListener.onCommentSent();
        }

        // Uses hide rather than dismiss, so a successful post reports only onCommentSent and never
        // onCommentCancel.
        hide();
    }

    @Override
    public void dismiss() {
        // Every dismissal that does not come from a successful post, including the reply-cancel
        // path in beforeTextChanged, is reported as a cancel.
        if (mCommentEventListener != null) {
            mCommentEventListener.onCommentCancel();
        }
        hide();
    }

    private void hide() {
        // Closes the window without notifying the listener.
        super.dismiss();
    }

    /**
     * 获取评论者编辑的评论文字内容（删除了"回复 "字符串部分）
     */
    private String getCommentText() {
        String commentContent;
        // Example: if the trimmed prefix is 7 characters and the box holds those 7 characters, a
        // space and "hi", substring(7) gives " hi" and trim gives "hi"; the prefix is expected to
        // still lead the text.
        if (mReplyPrefix == null) {
            commentContent = mEditorView.getText().toString().trim();
        } else {
            commentContent = mEditorView.getText().toString()
                    .substring(mReplyPrefix.trim().length())
                    .trim();
        }
        return commentContent;
    }

    /**
     * 回复某一条评论的监听
     */
    public interface OnCommentEventListener {
        void onCommentSent();

        void onCommentCancel();
    }

    //region Getter & setter
    private BaseActivity getActivity() {
        return mActivity;
    }

    private void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    private Entity getEntity() {
        return mEntity;
    }

    private void setEntity(Entity entity) {
        this.mEntity = entity;

        //如果评论的实体是另一条评论，编辑器log加上"回复"二字
        mEditorView.removeTextChangedListener(this); //取消文字变化监听
        // The listener is off while the prefix is written, so inserting it is not taken as an edit
        // of the prefix; for articles and products the box is left as it is and no prefix is set.
        if (mEntity instanceof Comment) {
            Comment comment = (Comment) mEntity;
            // The prefix is built from the string resource and the replied-to user's nickname.
            mReplyPrefix = getString(R.string.text_reply_to, comment.getUser().getNickname(getResources()));

            mEditorView.setText(mReplyPrefix);
            // The cursor is placed after the prefix, so typing starts beyond it and does not trip
            // the cancel check.
            mEditorView.setSelection(mReplyPrefix.length());

            //设置此次评论目标为回复的评论
            mReplyToComment = comment;
        }
        mEditorView.addTextChangedListener(this); //恢复文字变化监听
    }

    private OnCommentEventListener getCommentEventListener() {
        return mCommentEventListener;
    }

    private void setCommentEventListener(OnCommentEventListener commentEventListener) {
        this.mCommentEventListener = commentEventListener;
    }
    //endregion
}
