/*
 * Hosts a fragment that lists comments on the product held by ProductInstance and lets a logged-in
 * user post a comment or a reply. The fragment loads the list on every resume, on pull-to-refresh
 * (page reset to 0) and when the last item shows (page advanced), and all three requests report
 * back to success or failure on the fragment itself. Tapping a comment fills the input with a
 * reply prefix and remembers the target; a text watcher drops both once the user edits inside that
 * prefix. Sending strips the prefix, posts with the target's id or an empty reply id, then reloads
 * the list.
 */
package com.cytavel.evvivio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cytavel.evvivio.adapter.CommentAdapter2;
import com.cytavel.evvivio.bean.ApiObject;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.comment.Comments;
import com.cytavel.evvivio.bean.ProductInstance;
import com.cytavel.evvivio.fragment.base.BaseFragment;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.network.ItemsRequest;
import com.cytavel.evvivio.util.KeyboardUtil;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.view.LoadingViewBuilder;
import com.cytavel.evvivio.view.SimpleMessageView;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.evvivio.view.pulltorefresh.PullToRefreshListView;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.tietie.foundation.helper.ActivityHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductCommentsActivity extends RetrofitBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comments);

        CommentsFragment commentsFragment = CommentsFragment.newInstance();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, commentsFragment)
                .commit();

        ActivityHelper.init(this);
    }

    /**
     * Serves as its own list, text, click and Retrofit listener, so the shared page counter, the
     * comments list and the adapter are all read and written from these callbacks.
     */
    public static class CommentsFragment extends BaseFragment implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView>, retrofit.Callback {

        private PullToRefreshListView listView;
        private SimpleMessageView errorView;
        private SimpleMessageView emptyView;
        private EditText commentInput;
        private FrameLayout commentPanel;
        /**
         * Exact text put into the input for a reply; null means the input holds a plain comment.
         */
        private String replyPrefix;
        /**
         * Comment being replied to; it is set together with replyPrefix and cleared together with
         * it.
         */
        private Comment replyTarget;

        /**
         * Created on the first result and kept after that, so the adapter built over it sees later
         * additions through notifyDataSetChanged.
         */
        private List<Comment> comments;
        private CommentAdapter2 commentAdapter;

        private View loadingView;

        public static CommentsFragment newInstance() {
            CommentsFragment fragment = new CommentsFragment();
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_product_comments, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            errorView = (SimpleMessageView) view.findViewById(R.id.container_error);
            emptyView = (SimpleMessageView) view.findViewById(R.id.container_empty);

            commentPanel = (FrameLayout) view.findViewById(R.id.comment_panel);

            listView = (PullToRefreshListView) view.findViewById(R.id.container_content);
            commentInput = (EditText) view.findViewById(R.id.edit_comment_content);
            view.findViewById(R.id.send_comment).setOnClickListener(this);
            listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
            ((ListView) listView.getRefreshableView()).setDivider(null);

            listView.setOnLastItemVisibleListener(this);
            ((ListView) listView.getRefreshableView()).setOnItemClickListener(this);
            // Pull works only from the top; further pages come from the last-item listener
            // instead.
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.setOnRefreshListener(this);

            // Only requestComments shows this overlay, while success and failure both hide it.
            loadingView = LoadingViewBuilder.create(1).build(getActivity(), (ViewGroup) view.findViewById(R.id.parent));
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloads on every resume, including a return from login; the page counter is not
            // reset here, so the current page is requested.
            requestComments();
        }

        private void requestComments() {
            loadingView.setVisibility(View.VISIBLE);
            createRequest(ItemsRequest.class).requestItemComments(
                    ProductInstance.getProduct().getId(),
                    getPagingParams(),
                    this);
        }

        @Override
        public void onLoadMore() {
            // The page is advanced before the request, so the next success appends rather than
            // clears.
            page++;
            createRequest(ItemsRequest.class).requestItemComments(
                    ProductInstance.getProduct().getId(),
                    getPagingParams(),
                    this);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Detached while the prefix is written so beforeTextChanged does not treat this
            // setText as an edit of the prefix and wipe it; it is reattached at the end.
            commentInput.removeTextChangedListener(this);
            Comment comment = (Comment) commentAdapter.getItem(position);
            // A removed comment cannot be replied to; the input and any earlier reply state stay
            // as they were.
            if (comment.isRemoved()) {
                Toast.makeText(getActivity(), R.string.error_comment_removed, Toast.LENGTH_SHORT).show();
            } else {
                replyPrefix = getString(R.string.text_reply_to, comment.getUser().getNickname(getResources()));
                commentInput.setText(replyPrefix);
                // The cursor goes after the prefix so typing starts past it and does not trigger
                // the prefix-edit rule.
                commentInput.setSelection(replyPrefix.length());
                replyTarget = comment;
                KeyboardUtil.showKeyboard(commentInput);
            }
            commentInput.addTextChangedListener(this);
        }

        /**
         * Without a prefix the whole input is trimmed; with one, as many characters as the trimmed
         * prefix has are cut from the start. For a prefix "Reply A: " (trimmed length 8) and input
         * "Reply A: hi ", the result is "hi".
         */
        private String getReplyContent() {
            if (replyPrefix == null)
                return commentInput.getText().toString().trim();
            return commentInput.getText().toString().substring(replyPrefix.trim().length()).trim();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Editing inside the reply prefix drops the prefix and the reply target
            if (replyPrefix != null) {
                // Only an edit that starts inside the prefix counts, and typing after it keeps the
                // reply. The watcher is not added back here, so later edits go unwatched until the
                // next item click reattaches it.
                if (start < replyPrefix.length()) {
                    commentInput.removeTextChangedListener(this);
                    // The prefix is stripped only while it is still whole at the start, which
                    // keeps what the user typed after it; this setText runs with the watcher
                    // detached, so it does not call back into this method.
                    if (commentInput.getText().toString().startsWith(replyPrefix.trim())) {
                        commentInput.setText(getReplyContent());
                    }
                    replyPrefix = null;
                    replyTarget = null;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Back to page 0 so handleComments clears the list before adding the fresh result.
            page = 0;
            createRequest(ItemsRequest.class).requestItemComments(
                    ProductInstance.getProduct().getId(),
                    getPagingParams(),
                    this);
        }

        @Override
        public void success(Object o, Response response) {
            // The callback is untyped, so the body is cast to the comments wrapper here.
            handleComments((ApiObject<Comments>) o, response);
        }

        public void handleComments(ApiObject<Comments> result, Response response) {
            if (comments == null) {
                comments = new ArrayList<Comment>();
            }
            // Page 0 replaces the list and any later page appends to it.
            if (page == 0 && comments != null) {
                comments.clear();
            }
            // Drops entries of the new page that are already shown, as matched by Comment's
            // equals, so overlapping pages do not repeat items; the incoming list is changed in
            // place.
            result.getData().getComments().removeAll(comments);
            comments.addAll(result.getData().getComments());

            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter2(comments);
                ((ListView) listView.getRefreshableView()).setAdapter(commentAdapter);
            } else {
                commentAdapter.notifyDataSetChanged();
            }

            listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);

            // The empty view reflects the whole accumulated list, not just the last page.
            if (comments.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            errorView.setVisibility(View.GONE);
        }

        @Override
        public void failure(RetrofitError error) {
            long date = (new Date()).getTime();
            System.out.println(date + " -------------------");
            Logger.debug("getComments =========== failure call : " + error.getMessage());
            listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            // Turns the error view into a retry button, since onClick sends its id to
            // requestComments.
            errorView.setOnClickListener(this);
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.container_error:
                    requestComments();
                    break;
                case R.id.send_comment:
                    // No stored user means the login screen opens and nothing is sent.
                    User mUser = (User) loadFromStore("USER_STORE_KEY", User.class);
                    if (mUser == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        break;
                    }
                    String comment = getReplyContent();
                    // A reply with nothing left after the prefix trims to empty and is rejected as
                    // well.
                    if (comment.length() == 0) {
                        Toast.makeText(getActivity(), R.string.error_empty_comment, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The input stays disabled while a send is in flight, so another tap does
                    // nothing until a callback enables it again.
                    if (commentInput.isEnabled()) {
                        commentInput.setEnabled(false);
                        // An empty reply id posts a top-level comment.
                        String replyId = replyTarget != null ? replyTarget.getId() : "";
                        createAuthRequest(ItemsRequest.class)
                                .requestSendComment(ProductInstance.getProduct().getId(),
                                        comment,
                                        replyId,
                                        new FragmentCallback(this) {
                                            @Override
                                            public void success(Object o, Response response) {
                                                onSendResult((ApiObject) o, response);
                                            }

                                            public void onSendResult(ApiObject result, Response response) {
                                                commentInput.setEnabled(true);
                                                // Clearing goes through the watcher when it is
                                                // attached; with a prefix still set, the edit starts
                                                // at 0, so beforeTextChanged also clears replyPrefix
                                                // and replyTarget.
                                                commentInput.setText(null);
                                                String message = result.getMessage();
                                                // A non-empty server message is shown as it is;
                                                // otherwise the stock success text appears.
                                                if (TextUtils.isEmpty(message)) {
                                                    String string = getResources().getString(R.string.toast_success_posting_comment);
                                                    Toast.makeText(getContext(), string, Toast.LENGTH_LONG).show();
                                                } else {
                                                    ToastUtil.show(getContext(), message);
                                                }
                                                // Reloads at the current page value so the new
                                                // comment can appear.
                                                requestComments();
                                            }

                                            @Override
                                            public void onFailure(RetrofitError error) {
                                                Logger.debug("requestSendComment ============ failure call : " + error.getMessage());
                                                // The input is enabled again and keeps its text, so
                                                // the user can send it again.
                                                commentInput.setEnabled(true);
                                                Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                    }
                    break;
            }
        }
    }

}
