/*
 * Fills a liked-post row with its cover, title and like count; a tap on the row opens the post by
 * id through Router. The unfavourite button gets the caller's shared listener and the post as its
 * tag, so that listener reads the tag to learn which post to remove.
 */
package com.cytavel.evvivio.module.user.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * One liked post: cover, title and likes; the unfavourite button carries the post as its tag.
 */
public class FavoritePostViewHolder extends RecyclerView.ViewHolder {

    private final NetImageView coverView;
    private final TextView titleView;
    private final TextView likesView;
    private final View unfavoriteView;

    public FavoritePostViewHolder(View itemView) {
        super(itemView);
        coverView = (NetImageView) itemView.findViewById(R.id.favorite_post_cover);
        titleView = (TextView) itemView.findViewById(R.id.favorite_post_title);
        likesView = (TextView) itemView.findViewById(R.id.favorite_post_likes);
        unfavoriteView = itemView.findViewById(R.id.favorite_post_unfavorite);
    }

    /**
     * Runs on every bind, so both listeners and the tag are set again for the post the row now
     * shows.
     */
    public void bind(final Post post, List<Post> posts, View.OnClickListener unfavoriteListener) {
        coverView.setImageUrl(post.getCoverWebpUrl());
        titleView.setText(post.getTitle());
        // The count is turned into a String so setText treats it as text and not as a string
        // resource id.
        likesView.setText(String.valueOf(post.getLikes_count()));
        // The tag is reset on each bind because holders are reused; an old tag would point the
        // shared listener at the wrong post.
        unfavoriteView.setTag(post);
        unfavoriteView.setOnClickListener(unfavoriteListener);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Router.post(v.getContext(), post.getId());
            }
        });
    }
}
