/*
 * Shows one post in a PostItemView and opens it on tap. bind keeps the shared posts list and fills
 * the view. On a tap, the post read back from the view is looked up in that list, the list and
 * index go to SimplePostController, and Router opens the post with the simple list type.
 */
package com.cytavel.evvivio.module.search.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.card.postItemView.PostItemView;
import com.cytavel.evvivio.module.post.controller.SimplePostController;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * One article found by a search. A tap opens the post, with the found articles for next/previous.
 */
public class SearchArticleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final PostItemView postView;
    private ArrayList<Post> posts;

    public SearchArticleViewHolder(View itemView) {
        super(itemView);
        postView = (PostItemView) itemView.findViewById(R.id.post_item_view);
        // The holder takes the post view's clicks itself, so they reach onClick.
        postView.setItemClickListener(this);
    }

    public void bind(int position, Post post, ArrayList<Post> posts) {
        this.posts = posts;
        postView.setContentData(post);
    }

    public void afterBind() {
        postView.settle();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Post post = postView.getData();
        // Nothing opens while the view holds no post.
        if (post != null) {
            // posts is the list from the last bind; indexOf gives -1 if the post is not in it.
            SimplePostController.getInstance().setCurrentListWithPosition(posts, posts.indexOf(post));
            Router.post(v.getContext(), post.getId(), "param_post_list_type_simple");
        }
    }
}
