/*
 * Hosts a single comment screen for one article: the activity passes the article from its intent
 * to CommentFragment, which lists the article's comments and holds a text box for posting new
 * ones. Tapping a comment puts a reply header into the box and makes the next post go to that
 * comment; editing inside that header drops the reply target, so the post goes to the article
 * instead. Sending disables the box until CommentRequestListener reports the outcome, and a
 * success refreshes the list. A first-page load failure shows an error container, and clicking it
 * retries the load.
 */
package com.cytavel.evvivio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.cytavel.evvivio.adapter.CommentAdapter;
import com.cytavel.evvivio.adapter.base.SpiceListAdapter;
import com.cytavel.evvivio.fragment.base.SwipeRefreshListFragment;
import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.model.Comment;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.model.container.ApiResponse;
import com.cytavel.evvivio.model.container.Comments;
import com.cytavel.evvivio.net.base.PaginationRequest;
import com.cytavel.evvivio.net.content.CommentPostRequest;
import com.cytavel.evvivio.util.ContainerHost;
import com.cytavel.evvivio.util.GlobPre;
import com.cytavel.evvivio.util.SoftKeyboardHelper;
import com.cytavel.evvivio.view.credit.CreditToast;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.tietie.foundation.util.AndroidBug5497WorkaroundSupportingTranslucentStatus;

import java.util.LinkedHashMap;

public class CommentActivity extends BaseActivity {

    /**
     * Stores the article under EXTRAS_ARTICLE, the key onCreate reads back, so this is the way to
     * build an intent this screen can use.
     */
    public static Intent createIntent(Context context, Article article) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra(EXTRAS_ARTICLE, article);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        Bundle bundle = getIntent().getExtras();
        // Intent.getExtras returns null when the intent carries no extras, so starting this
        // activity without the article extra fails here.
        Article article = (Article)bundle.getParcelable(EXTRAS_ARTICLE);
        // replace removes any fragment already in the container, so each onCreate, including one
        // after recreation, shows a new CommentFragment built from the intent's article.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, CommentFragment.newInstance(article))
                .commitAllowingStateLoss();
        AndroidBug5497WorkaroundSupportingTranslucentStatus.assistActivity(this);
    }

    @Override
    public String getScreenName() {
        return "post_comment";
    }

    /**
     * The reply state lives in the fields mReplyPrefix and mReplyToComment, and the text watcher
     * keeps that state consistent with the text actually in the box.
     */
    public static class CommentFragment extends SwipeRefreshListFragment<Comment, Comments>
            implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher {
        private ContainerHost mContainerHost;
        private EditText mCommentView;
        private Article mArticle;
        /**
         * Set together with mReplyPrefix in onItemClick and cleared together in beforeTextChanged;
         * while it is non-null, onClick posts the reply to this comment rather than to mArticle.
         */
        private Comment mReplyToComment;
        private String mReplyPrefix;
        /**
         * Read from storage when the view is created; when it is null or empty, a successful post
         * logs no analytics event.
         */
        private String CATEGORY;

        public static CommentFragment newInstance(Article article) {
            CommentFragment fragment = new CommentFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ARG_ARTICLE, article);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_comment, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            CATEGORY = GlobPre.getIns(getActivity()).loadObjectFromStorage("CATEGORY", String.class);
            mCommentView = (EditText)view.findViewById(R.id.edit_comment_content);
            view.findViewById(R.id.send_comment).setOnClickListener(this);
            getListView().setOnItemClickListener(this);
            getListView().setAdapter(getAdapter());

            mContainerHost = ContainerHost.take(view);
            mContainerHost.setEmptyView(getAdapter());
            // The host's click listener is this fragment, so a click on the error container
            // reaches onClick and triggers requestListRefresh.
            mContainerHost.setOnClickListener(this);
        }

        @Override
        public SpiceListAdapter<Comment, Comments> createAdapter() {
            Bundle bundle = getArguments();
            // mArticle is assigned only here, and onClick uses it as the post target whenever no
            // reply is pending.
            mArticle = (Article)bundle.getParcelable(ARG_ARTICLE);
            return new CommentAdapter(mArticle, getActivity(), getSpiceHub());
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The listener is detached so that setting the reply header does not reach
            // beforeTextChanged, which would clear the reply state being set; detaching before
            // re-adding also keeps a repeated tap from registering the watcher twice.
            mCommentView.removeTextChangedListener(this);
            Comment comment = (Comment)getAdapter().getItem(position);
            // A removed comment cannot be replied to; the box and the existing reply state are
            // left unchanged.
            if (comment.isRemoved()) {
                Toast.makeText(getActivity(), R.string.error_comment_removed, Toast.LENGTH_SHORT).show();
            } else {
                mReplyPrefix = getString(R.string
                        .text_reply_to, comment.getUser().getNickname(getResources()));
                mCommentView.setText(mReplyPrefix);
                // The cursor goes after the header so typing continues the reply and does not
                // start inside the header.
                mCommentView.setSelection(mReplyPrefix.length());
                mReplyToComment = comment;
                SoftKeyboardHelper.setFocusShowSoftInputAndHideIfLostFocus(mCommentView);
            }
            mCommentView.addTextChangedListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send_comment:
                    // With no stored user, sending opens the login screen and posts nothing.
                    User user = loadObjectFromStorage("USER_STORE_KEY", User.class);
                    if (user != null) {
                        String text = getCommentText();
                        if (text.length() == 0) {
                            Toast.makeText(getActivity(), R.string.error_empty_comment,
                                    Toast.LENGTH_SHORT).show();
                        } else if (mCommentView.isEnabled()) {
                            mCommentView.setEnabled(false);
                            if (mReplyToComment != null) {
                                getSpiceHub().getJacksonSpiceManager()
                                        .execute(new CommentPostRequest(mReplyToComment, text),
                                                new CommentRequestListener());
                            } else {
                                getSpiceHub().getJacksonSpiceManager()
                                        .execute(new CommentPostRequest(mArticle, text),
                                                new CommentRequestListener());
                            }
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.container_error:
                    requestListRefresh();
                    break;
            }
        }

        /**
         * With a pending reply, the first trimmed-header-length characters are cut off before
         * trimming. For example, a 10-character header that ends in one space has a trimmed length
         * of 9; for a box holding that header plus "hello", the cut leaves " hello", and trimming
         * gives "hello". Text that is only the header therefore yields "" and is rejected as
         * empty.
         */
        private String getCommentText() {
            return mReplyPrefix == null ? mCommentView.getText().toString().trim() :
                    mCommentView.getText().toString().substring(mReplyPrefix.trim().length()).trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Any edit that starts inside the header (start below its length) ends the reply. If
            // the header is still intact, the box is reset to the body alone; either way, the
            // prefix and target are cleared, so the next send goes to the article.
            if (mReplyPrefix != null && start < mReplyPrefix.length()) {
                // The watcher stays detached after this, so the setText below does not call back
                // in; it is attached again only by the next onItemClick.
                mCommentView.removeTextChangedListener(this);
                if (mCommentView.getText().toString().startsWith(mReplyPrefix.trim())) {
                    mCommentView.setText(getCommentText());
                }
                mReplyPrefix = null;
                mReplyToComment = null;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onLoadingException(Exception exception, SpiceRequest<Comments> request,
                                       Object extraTag, Object loadStyle) {
            super.onLoadingException(exception, request, extraTag, loadStyle);
            // Offset 0 means the first page failed and there is no list to show, so the error
            // container replaces it; a failure while loading a later page leaves the loaded
            // comments visible.
            if (((PaginationRequest)request).getOffset() == 0) {
                mContainerHost.setActive(R.id.container_error);
            }
        }

        @Override
        public void requestListRefresh() {
            super.requestListRefresh();
            // Switching back to the content container is what hides the error view after a retry
            // from the error container.
            mContainerHost.setActive(R.id.container_content);
        }

        private class CommentRequestListener implements RequestListener<Object> {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // Re-enabling the box both unlocks further sends and keeps the typed text, so the
                // user can retry the same comment.
                mCommentView.setEnabled(true);
                mCommentView.requestFocusFromTouch();
                Toast.makeText(getActivity(), R.string.error_posting_comment, Toast
                        .LENGTH_LONG).show();
            }

            @Override
            public void onRequestSuccess(Object object) {
                mCommentView.setEnabled(true);
                // The text is cleared only on success; a failed post keeps it.
                mCommentView.setText(null);

                ApiResponse response = (ApiResponse) object;
                // The response data is read as a map, and its "message" entry is treated as a
                // credits text. When that entry is missing or empty, the generic success toast is
                // shown; otherwise, the credit toast is shown.
                String credits = (String) ((LinkedHashMap)response.data).get("message");
                if (TextUtils.isEmpty(credits)) {
                    credits = getResources().getString(R.string.toast_success_posting_comment);
                    Toast.makeText(getActivity(), credits, Toast.LENGTH_LONG).show();
                } else {
                    CreditToast.showToast(getActivity(), credits);
                }
                // The list is reloaded so that the new comment appears.
                requestListRefresh();
                if (!TextUtils.isEmpty(CATEGORY)) {
                    getAnalyticsManager(getActivity()).putEvent(CATEGORY, "comment",
                            "send", 0);
                }
            }
        }
    }

}
