/*
 * Wraps one comment row, built from the product comment layout, for use outside a list: create
 * inflates it, getView hands the view to the caller to place, and bind fills the nickname and
 * content from a featured comment.
 */
package com.cytavel.evvivio.module.product.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FeaturedComment;

/**
 * One featured comment: the writer's nickname and what was written.
 */
public class FeaturedCommentItem {

    private final View view;
    private final TextView nicknameText;
    private final TextView contentText;

    private FeaturedCommentItem(View view) {
        this.view = view;
        nicknameText = (TextView) view.findViewById(R.id.comment_nickname);
        contentText = (TextView) view.findViewById(R.id.comment_content);
    }

    public static FeaturedCommentItem create(Context context) {
        // Inflated with no parent, so the container the caller adds the view to supplies its
        // layout params.
        return new FeaturedCommentItem(LayoutInflater.from(context).inflate(R.layout.item_product_comment, null));
    }

    public View getView() {
        return view;
    }

    public void bind(FeaturedComment comment) {
        // An empty nickname is shown when the comment has no user.
        nicknameText.setText(comment.getUser() != null ? comment.getUser().getNickname(view.getResources()) : "");
        contentText.setText(comment.getContent());
    }
}
