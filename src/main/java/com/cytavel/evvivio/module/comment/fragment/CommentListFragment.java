package com.cytavel.evvivio.module.comment.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.comment.view.ArticleCommentListView;

/**
 * All comments of a post: its hot comments first, then the latest ones.
 */
public class CommentListFragment extends BaseFragment {

    private ArticleCommentListView commentListView;

    public static CommentListFragment newInstance(Post article) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putParcelable("article", article);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        commentListView = new ArticleCommentListView(getActivity());
        commentListView.setArticleId((Post) getArguments().getParcelable("article"));
        return commentListView;
    }

    /**
     * Loads the comments again from the first page, after one was written.
     */
    public void refresh() {
        if (commentListView != null) {
            commentListView.resetAndRefresh();
        }
    }
}
