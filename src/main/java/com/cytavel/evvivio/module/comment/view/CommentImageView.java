package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cytavel.evvivio.bean.comment.ViewInfo;
import com.cytavel.evvivio.module.base.view.NetImageView;

/**
 * One picture of a comment's picture grid, sized as the grid worked out for it.
 */
public class CommentImageView extends NetImageView {

    public CommentImageView(Context context) {
        super(context);
    }

    /**
     * Shows the picture at url in a cell of the size in viewInfo.
     */
    public void setImage(String url, ViewInfo viewInfo, boolean loadOriginal) {
        setLayoutParams(new RecyclerView.LayoutParams(viewInfo.getWidth(), viewInfo.getHeight()));
        setImageUrl(url);
    }
}
