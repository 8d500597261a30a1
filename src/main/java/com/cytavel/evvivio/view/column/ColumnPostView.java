/*
 * Renders one post card in a list: column label, author row, like count and state, title, animated
 * cover, optional description and time-limit text, a video badge and a divider. Every bind entry
 * point funnels into bindPost, which stores the position and post that later clicks depend on.
 * Taps on the author or column fields navigate through Router and log a BI event. Taps on the
 * cover, title, info area or like widgets go to the OnItemClickedListener with the stored
 * position. Because the view is rebound for different posts, most fields are overwritten on each
 * bind.
 */
package com.cytavel.evvivio.view.column;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.column.Author;
import com.cytavel.evvivio.bean.column.BasePostInfo;
import com.cytavel.evvivio.bean.column.Column;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ColumnPostView<T extends BasePostInfo> extends LinearLayout implements View.OnClickListener {

    private TextView favCount;
    private ImageView favHeart;
    private View authorRow;
    private View authorPlaceholder;
    private TextView authorName;
    private NetImageView authorAvatar;
    private TextView authorProfession;
    private ImageView videoTypeIcon;
    private NetImageView postCover;
    private TextView articleTitle;
    private TextView columnTitle;
    private TextView fromText;
    private TextView description;
    private TextView limitTimeText;

    /**
     * Set by every bind and read by ClickActions, so a click acts on the post bound most recently.
     */
    private T post;
    private int position;

    private ClickActions clickActions;
    private OnItemClickedListener<T> onItemClickedListener;
    private View newMask;
    public ColumnPostView(Context context) {
        super(context);
        init();
    }

    public ColumnPostView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColumnPostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Holds the flag passed to the latest bind.
     */
    private boolean showReadState;

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Full width and content height; a parent that adds this view with its own params replaces
        // these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.post_item_bg));
        // Must run before findViews, which looks up the children this inflation adds.
        inflate(getContext(), R.layout.view_column_post_view, this);

        findViews();
        setClickListeners();
    }

    private void findViews() {
        favCount = (TextView) findViewById(R.id.fav_count);
        favHeart = (ImageView) findViewById(R.id.fav_heart);

        authorRow = findViewById(R.id.author_rl);
        authorPlaceholder = findViewById(R.id.author_placeholder);
        authorName = (TextView) findViewById(R.id.author_name);
        authorAvatar = (NetImageView) findViewById(R.id.author_avatar);
        authorProfession = (TextView) findViewById(R.id.author_profession);
        videoTypeIcon = (ImageView) findViewById(R.id.post_video_type);
        postCover = (NetImageView) findViewById(R.id.post_cover);
        articleTitle = (TextView) findViewById(R.id.article_title);
        newMask = findViewById(R.id.new_mask_view);

        description = (TextView) findViewById(R.id.description_text);
        columnTitle = (TextView) findViewById(R.id.article_column_title);
        fromText = (TextView) findViewById(R.id.article_from);
        limitTimeText = (TextView) findViewById(R.id.time_limit_text);
        divider = findViewById(R.id.item_div_line);
    }

    private void setClickListeners() {
        favCount.setOnClickListener(this);
        favHeart.setOnClickListener(this);
        authorName.setOnClickListener(this);
        authorAvatar.setOnClickListener(this);
        postCover.setOnClickListener(this);
        articleTitle.setOnClickListener(this);
        columnTitle.setOnClickListener(this);
        fromText.setOnClickListener(this);
        findViewById(R.id.article_info).setOnClickListener(this);
    }

    /**
     * This entry point passes false for the read state. bindWithState passes its argument, while
     * bindItem and bindNewItem pass true.
     */
    public void bind(int pos, T post) {
        bindPost(pos, post, false);
    }

    public void bindWithState(int pos, T post, boolean showReadState) {
        bindPost(pos, post, showReadState);
    }

    public void bindItem(int pos, T post) {
        bindPost(pos, post, true);
    }

    private void bindPost(int pos, T post, boolean showReadState) {
        this.showReadState = showReadState;
        this.position = pos;
        this.post = post;

        // Column and author are bound first; both handle null and reset their views, so a recycled
        // card does not show the previous post's values.
        bindColumn(post.getColumn());
        bindAuthor(post.getAuthor());
        favCount.setText(formatCount(post.getLikes_count()));
        favHeart.setSelected(post.isLiked());
        articleTitle.setText(post.getTitle());

        if (showReadState) {
            // When read state is shown, the title's selected state follows whether LocalConfig
            // records this post id as read. When it is not shown, the selected state is left as it
            // was.
            articleTitle.setSelected(LocalConfig.getInstance(getContext()).isPostRead(this.post.getId()));
        }
        postCover.setGifSupportImageUrl(post.getCover_animated_webp_url());

        // Only ChannelItem and Post supply an introduction and a limit end; for any other type the
        // description and time-limit views keep what the previous bind set.
        if (post instanceof ChannelItem) {
            String introduction = ((ChannelItem) post).getIntroduction();
            description.setText(introduction);
            description.setVisibility(!TextUtils.isEmpty(introduction) ? VISIBLE : GONE);
            // Shown only for an end value above zero, but the formatted text is written in every
            // case, including while hidden.
            limitTimeText.setVisibility(((ChannelItem) post).getLimit_end_at() > 0 ? VISIBLE : GONE);
            limitTimeText.setText(PriceFormatter.format(((ChannelItem) post).getLimit_end_at()));
        } else if (post instanceof Post){
            String introduction = ((Post) post).getIntroduction();
            description.setText(introduction);
            description.setVisibility(!TextUtils.isEmpty(introduction) ? VISIBLE : GONE);
            limitTimeText.setVisibility(((Post) post).getLimit_end_at() > 0 ? VISIBLE : GONE);
            limitTimeText.setText(PriceFormatter.format(((Post) post).getLimit_end_at()));
        }
        // Reads showItemDiv at bind time, so setShowItemDiv only takes effect on the next bind.
        divider.setVisibility(showItemDiv ? VISIBLE : GONE);
        videoTypeIcon.setVisibility(isVideo(post) ? VISIBLE : GONE);
    }

    // media_type 为 1 时表示视频
    private boolean isVideo(BasePostInfo post) {
        return post.getMedia_type() == 1;
    }

    private String formatCount(int likeCount) {
        // Plain decimal with no grouping or abbreviation; for example, 12000 becomes "12000".
        return String.valueOf(likeCount);
    }

    // 所属专栏
    private void bindColumn(Column column) {
        // A null column blanks both the label and the title. openColumn also checks for null, so
        // taps on the blank fields do nothing.
        if (column != null) {
            columnTitle.setText("栏目");
            fromText.setText(column.getTitle());
        } else {
            columnTitle.setText("");
            fromText.setText("");
        }
    }

    private void bindAuthor(Author author) {
        // Row and placeholder are toggled together so that exactly one of them is visible.
        authorRow.setVisibility(author == null ? GONE : VISIBLE);
        authorPlaceholder.setVisibility(author == null ? VISIBLE : GONE);
        if (author != null) {
            authorAvatar.setImageUrl(author.getAvatar_webp_url());
            authorName.setText(author.getNickname());
            authorProfession.setText(author.getIntroduction());

            // With an empty introduction the profession line is hidden and the name gets 8 dp of
            // top padding. Otherwise the padding is cleared, so a recycled view does not keep the
            // other state.
            if (TextUtils.isEmpty(author.getIntroduction())) {
                authorName.setPadding(0, DensityUtil.dpToPx(8.0F), 0, 0);
                authorProfession.setVisibility(GONE);
            } else {
                authorName.setPadding(0, 0, 0, 0);
                authorProfession.setVisibility(VISIBLE);
            }


        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Created on the first click; it holds no state of its own and reads post and position
        // from this view.
        if (clickActions == null) {
            clickActions = new ClickActions();
        }

        switch (v.getId()) {
            case R.id.author_avatar:
            case R.id.author_name:
                clickActions.openAuthor();
                break;
            case R.id.article_column_title:
            case R.id.article_from:
                clickActions.openColumn();
                break;
            // Like taps do not toggle the liked state here; they go to the item listener exactly
            // like a cover tap.
            case R.id.fav_count:
            case R.id.fav_heart:
                clickActions.notifyItemClicked();
                break;
            case R.id.post_cover:
            case R.id.article_info:
            case R.id.article_title:
                clickActions.notifyItemClicked();
                break;
        }
    }

    private class ClickActions {

        private void openAuthor() {
            // Guards clicks that arrive before any bind or on a post without an author.
            if (post != null && post.getAuthor() != null) {
                Router.author(getContext(), post.getAuthor().getId(), post.getAuthor().getNickname());
                trackAuthorClick(post.getAuthor());
            }
        }

        private void trackAuthorClick(Author author) {
            BiEventBuilder.create(getContext(), "author_click").setAuthor_id(author.getId())
                    .setAuthor_name(author.getNickname()).commitWithJump();
        }

        private void openColumn() {
            if (post != null && post.getColumn() != null) {
                Router.column(getContext(), post.getColumn().getId());
                trackColumnClick(post.getColumn());
            }
        }

        private void trackColumnClick(Column column) {
            BiEventBuilder.create(getContext(), "column_click").setColumnId(column.getId()).commitWithJump();
        }

        private void notifyItemClicked() {
            if (onItemClickedListener != null) {
                // Passes this card itself along with the stored position and post.
                onItemClickedListener.onItemClicked(position, post, ColumnPostView.this);
            }
        }
    }

    public interface OnItemClickedListener<T extends BasePostInfo> {
        public void onItemClicked(int position, T child, ColumnPostView view);
    }

    public OnItemClickedListener<T> getOnItemClickedListener() {
        return onItemClickedListener;
    }

    public void setOnItemClickedListener(OnItemClickedListener<T> onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public void setNewMaskVisible(boolean visible) {
        newMask.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Binds with the read state shown, then sets the new-mask visibility from the item's own
     * isNew(), but only for a ChannelItem; other binds leave the mask as it was last set.
     */
    public void bindNewItem(int index, boolean isLastItem, boolean isNew, T item) {
        bindPost(index, item, true);
        if (item instanceof ChannelItem) {
            setNewMaskVisible(((ChannelItem)item).isNew());
        }
    }

    private View divider;
    /**
     * False by default, so the divider stays hidden unless it is enabled before binding.
     */
    private boolean showItemDiv = false;
    public void setShowItemDiv(boolean showItemDiv){
        this.showItemDiv = showItemDiv;
    }
}
