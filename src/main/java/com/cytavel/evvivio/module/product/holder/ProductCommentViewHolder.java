/*
 * Builds and fills one comment row of a RecyclerView. create inflates the row layout and gives it
 * full-width, content-height params. The constructor finds both text views and makes the holder
 * the row's click handler. bind stores the position and comment that a later tap hands to the
 * listener; with no listener set, a tap does nothing.
 */
package com.cytavel.evvivio.module.product.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.component.adapter.listener.ItemClickListener;

/**
 * One row of a product's comment list: the writer's nickname and the comment; a tap goes to the
 * item click listener.
 */
public class ProductCommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView nicknameText;
    private final TextView contentText;
    private ItemClickListener<Comment> itemClickListener;
    private int position;
    private Comment comment;

    private ProductCommentViewHolder(View itemView) {
        super(itemView);
        nicknameText = (TextView) itemView.findViewById(R.id.comment_nickname);
        contentText = (TextView) itemView.findViewById(R.id.comment_content);
        itemView.setOnClickListener(this);
    }

    public static ProductCommentViewHolder create(Context context) {
        // Inflated with no parent, so the root's layout params from the XML are not kept; the next
        // line sets match-parent width and wrap-content height for the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_comment, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductCommentViewHolder(view);
    }

    public void setItemClickListener(ItemClickListener<Comment> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void bind(int position, Comment comment) {
        this.position = position;
        this.comment = comment;
        // A comment without a user shows an empty nickname instead of failing.
        nicknameText.setText(comment.getUser() != null ? comment.getUser().getNickname(itemView.getResources()) : "");
        contentText.setText(comment.getContent());
    }

    @Override
    public void onClick(View v) {
        // position and comment are those of the last bind; a tap before any bind passes 0 and
        // null.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position, comment);
        }
    }
}
