/*
 * Holds a product comment row: the constructor inflates the comment layout into this frame and
 * keeps references to the avatar, nickname, content, date and picture-grid views.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.comment.view.GridCommentNetImageView;

public class ProductCommentItemView extends FrameLayout {
    public static final String TAG = ProductCommentItemView.class.getSimpleName();

    private NetImageView avatarImage;
    private TextView nicknameText;
    private TextView contentText;
    private TextView createdAtText;
    private GridCommentNetImageView picsView;

    /**
     * Only the XML-style constructors exist, so this view is built from a layout or with an
     * explicit AttributeSet.
     */
    public ProductCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.list_item_comment_view, this);
        avatarImage = (NetImageView) this.findViewById(R.id.avatar);
        nicknameText = (TextView) this.findViewById(R.id.nickname);
        contentText = (TextView) this.findViewById(R.id.content);
        createdAtText = (TextView) this.findViewById(R.id.created_at);
        picsView = (GridCommentNetImageView) this.findViewById(R.id.comment_pics_view);
    }
}
