/*
 * Renders one comment row. A removed comment shows only the removed placeholder; otherwise the
 * nickname, relative time, avatar, content (with an optional reply prefix), image grid and like
 * button are filled from the Comment. The child views are found once in the constructor and
 * bindComment may be called again on the same view, so both show and hide states are set
 * explicitly.
 */
package com.cytavel.evvivio.module.post.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.base.util.DataLoader;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.comment.view.GridCommentNetImageView;

public class ArticleCommentItemView extends FrameLayout {

    public static final String TAG = ArticleCommentItemView.class.getSimpleName();

    private TextView nicknameView;
    private TextView contentView;
    private TextView createdAtView;
    private NetImageView avatarView;
    private NetImageView officeIconView;
    private TextView likeButton;
    private GridCommentNetImageView picsView;
    private View longLineView;


    public ArticleCommentItemView(Context context) {
        this(context, null);
    }

    public ArticleCommentItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleCommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Forces match-parent width and wrap-content height, whatever the inflating parent would
        // have supplied.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.list_item_comment_view, this);
        avatarView = (NetImageView) findViewById(R.id.avatar);
        officeIconView = (NetImageView) findViewById(R.id.office_icon);
        nicknameView = (TextView) findViewById(R.id.nickname);
        contentView = (TextView) findViewById(R.id.content);
        createdAtView = (TextView) findViewById(R.id.created_at);
        likeButton = (TextView) findViewById(R.id.tv_like_button);
        picsView = (GridCommentNetImageView) findViewById(R.id.comment_pics_view);
        longLineView = findViewById(R.id.long_line);
        likeButton.setVisibility(View.VISIBLE);

    }

    public void bindComment(int posIndex, Comment comment, OnClickListener listener) {
        if (!comment.isRemoved()) {
            findViewById(R.id.container_content).setVisibility(View.VISIBLE);
            findViewById(R.id.container_removed).setVisibility(View.GONE);
            nicknameView.setText(comment.getUser().getNickname(getResources()));
            // created_at is in seconds; the 1000L literal makes the multiplication long. Times
            // within a week show as relative text at minute resolution, and older ones as an
            // absolute date.
            createdAtView.setText(DateUtils.getRelativeDateTimeString(getContext(), comment.getCreated_at() * 1000L, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
            // A null or empty avatar URL falls back to the grey placeholder drawable.
            if (!TextUtils.isEmpty(comment.getUser().getAvatar_url())) {
                avatarView.setImageUrl(comment.getUser().getAvatar_url());
            } else {
                avatarView.setImageResources(R.drawable.me_avatar_boy_grey);
            }

            if (comment.getReplied_user() != null) {
                String replyTo = getResources().getString(R.string.text_reply_to, comment.getReplied_user().getNickname(getResources()));
                SpannableString string = new SpannableString(replyTo + comment.getContent());
                // The span assumes text_reply_to is prefix + nickname + suffix: with a 6-char
                // prefix, a 3-char nickname and a 2-char suffix, replyTo is 11 chars long and the
                // color covers characters 6 to 9.
                if (DataLoader.isHighlightedRole(comment.getReplied_user().getRole())) {
                    // colors only the replied user's nickname inside the "reply to" text
                    string.setSpan(new ForegroundColorSpan(DataLoader.HIGHLIGHT_COLOR), getResources().getString(R.string.text_reply_to_prefix).length(), replyTo.length() - getResources().getString(R.string.text_reply_to_suffix).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(string);
            } else {
                contentView.setText(comment.getContent());
            }
            // When images is null, picsView is hidden.
            if (comment.getImages() != null) {
                picsView.setVisibility(View.VISIBLE);
                picsView.setData(comment.getImages());
            } else {
                picsView.setVisibility(View.GONE);
            }

            //点赞按钮
            likeButton.setText(comment.getLikes_count() == 0 ? "" : PriceFormatter.format(comment.getLikes_count()));
            // A zero count shows blank text rather than "0"; the selected state marks whether the
            // comment is liked.
            likeButton.setSelected(comment.isLike());

            // A null listener leaves in place any listener set by an earlier bind.
            if (listener != null) {
                likeButton.setOnClickListener(listener);
            }

            // The nickname color is reapplied on every bind, so a rebound view does not keep the
            // previous user's role color.
            nicknameView.setTextColor(DataLoader.getRoleColor(comment.getUser().getRole()));

        } else {
            // This branch leaves the content views holding their old values, hidden under the
            // removed placeholder.
            findViewById(R.id.container_removed).setVisibility(VISIBLE);
            findViewById(R.id.container_content).setVisibility(GONE);
        }
    }

    public void setBottomLineVisibility(int visibility) {
        longLineView.setVisibility(visibility);
    }
}
