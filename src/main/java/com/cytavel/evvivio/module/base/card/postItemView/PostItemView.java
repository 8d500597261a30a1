/*
 * Shows one post as a swipeable list row with cover, title, date, author and a like control, and
 * sends like or unlike requests for that post. Each constructor inflates a layout, bindViews looks
 * up the children, and animateSlide registers this view as their click listener. setContentData
 * must run before clicks can act on a post. onClick first closes an open swipe menu, then
 * dispatches by view id. A like request is answered by LikeObserver, which updates the Post
 * object, redraws only if this row still shows that post, and announces the new state on the
 * default EventBus.
 */
package com.cytavel.evvivio.module.base.card.postItemView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.column.Author;
import com.cytavel.evvivio.bean.column.BasePostInfo;
import com.cytavel.evvivio.bean.post.FavInfo;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.base.view.SwipeLayout;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.api.FavoriteApi;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * 文章列表控件
 */
public class PostItemView extends SwipeLayout implements View.OnClickListener {
    private NetImageView coverImage;
    private TextView titleView;
    private TextView dateView;
    private TextView authorView;
    private View dividerView;
    private View favPart;
    /**
     * Left null when the like part is hidden at inflation; setContentData checks for that before
     * writing like state.
     */
    private ImageView favHeart;
    private TextView favCount;
    /**
     * Inner swipe row whose menu state onClick and setContentData use; it is a child, separate
     * from this view, which is also a SwipeLayout.
     */
    private SwipeLayout container;
    private View deleteView;
    private View contentView2;
    private ImageView videoTypeIcon;

    private View.OnClickListener itemClickListener;
    /**
     * Post last passed to setContentData and null until then; while null, author clicks do nothing
     * and like clicks send no request.
     */
    private Post post;

    /**
     * Rows built in code always use the standard layout; the search-background layout is reachable
     * only through the XML attributes.
     */
    public PostItemView(Context context, boolean showAuthor, boolean showFavPart) {
        super(context);
        inflateLayout(showAuthor, showFavPart);
    }

    public PostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // show_fav_part and show_author default to true and line_side to false, so a row declared
        // without attributes matches the standard layout with author and like part shown.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PostItemView, 0, 0);
        boolean showFavPart = a.getBoolean(R.styleable.PostItemView_show_fav_part, true);
        boolean showAuthor = a.getBoolean(R.styleable.PostItemView_show_author, true);
        boolean lineSide = a.getBoolean(R.styleable.PostItemView_line_side, false);
        a.recycle();

        inflateSearchLayout(showAuthor, showFavPart, lineSide);
    }

    public PostItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PostItemView, defStyleAttr, 0);
        boolean showFavPart = a.getBoolean(R.styleable.PostItemView_show_fav_part, true);
        boolean showAuthor = a.getBoolean(R.styleable.PostItemView_show_author, true);
        boolean lineSide = a.getBoolean(R.styleable.PostItemView_line_side, false);
        a.recycle();

        inflateSearchLayout(showAuthor, showFavPart, lineSide);
    }

    private void inflateLayout(boolean showAuthor, boolean showFavPart) {
        View.inflate(getContext(), R.layout.view_post_item_view, this);
        bindViews(showAuthor, showFavPart);
        animateSlide(showFavPart);
    }

    private void inflateSearchLayout(boolean showAuthor, boolean showFavPart, boolean lineSide) {
        // line_side true selects the layout with the search background; bindViews runs on either
        // one, so both must hold every id it looks up.
        if (lineSide == true) {
            View.inflate(getContext(), R.layout.view_post_item_view_in_search_background, this);
        } else {
            View.inflate(getContext(), R.layout.view_post_item_view, this);
        }
        bindViews(showAuthor, showFavPart);
        animateSlide(showFavPart);
    }

    private void bindViews(boolean showAuthor, boolean showFavPart) {
        container = (SwipeLayout) findViewById(R.id.view_post_item_view_container);
        contentView2 = findViewById(R.id.view_post_item_view_content);
        deleteView = findViewById(R.id.view_post_item_view_delete);
        coverImage = (NetImageView) findViewById(R.id.post_cover);
        titleView = (TextView) findViewById(R.id.post_title);
        dateView = (TextView) findViewById(R.id.tv_date);
        authorView = (TextView) findViewById(R.id.tv_author);
        // The author listener is attached only when the label is shown, and setContentData may
        // still hide it for a post with no author.
        authorView.setVisibility(showAuthor ? VISIBLE : GONE);
        if (showAuthor) {
            authorView.setOnClickListener(this);
        }
        favPart = findViewById(R.id.fav_part);
        // When the like part is hidden, its heart and count are not looked up, so both stay null
        // until setFavPartVisible(true).
        if (showFavPart) {
            favHeart = (ImageView) favPart.findViewById(R.id.fav_heart);
            favCount = (TextView) favPart.findViewById(R.id.fav_count);
        } else {
            favPart.setVisibility(GONE);
        }
        dividerView = findViewById(R.id.post_divider);
        videoTypeIcon = (ImageView) findViewById(R.id.post_video_type);
    }

    /**
     * Registers this view as click handler for the content area and, when shown, the like part;
     * onClick tells them apart by id.
     */
    private void animateSlide(boolean showFavPart) {
        if (showFavPart) {
            favPart.setOnClickListener(this);
        }
        contentView2.setOnClickListener(this);
    }

    public void setAuthorVisible(boolean isAuthorVisible) {
        authorView.setVisibility(isAuthorVisible ? VISIBLE : GONE);
    }

    /**
     * Passing true attaches the click listener and looks up heart and count; visibility is changed
     * only on false.
     */
    public void setFavPartVisible(boolean isFavPartVisible) {
        if (isFavPartVisible) {
            favPart.setOnClickListener(this);
            favHeart = (ImageView) favPart.findViewById(R.id.fav_heart);
            favCount = (TextView) favPart.findViewById(R.id.fav_count);
        } else {
            favPart.setVisibility(GONE);
        }
    }

    /**
     * Passing false removes the listener, so taps on the like part no longer reach toggleLike.
     */
    public void setFavPartClickEnable(boolean isEnable) {
        favPart.setOnClickListener(isEnable ? this : null);
    }

    /**
     * Any open swipe menu is closed first, so the row starts closed for each new post; the post is
     * also stored as the content view's tag for listeners that read it back.
     */
    public void setContentData(Post data) {
        post = data;

        container.closeMenu();

        contentView2.setTag(post);

        coverImage.setImageUrl(post.getCoverWebpUrl());

        titleView.setText(post.getTitle());

        dateView.setText(formatDate(post));

        // A missing author hides the label; the other branch only sets the text and leaves
        // visibility as it is.
        if (post.getAuthor() == null) {
            authorView.setVisibility(GONE);
        } else {
            authorView.setText(post.getAuthor().getNickname());
        }

        // Skipped when the like part was hidden at inflation, since heart and count were never
        // looked up.
        if (favHeart != null && favCount != null) {
            favHeart.setSelected(post.isLiked());
            favCount.setText(String.valueOf(post.getLikesCount()));
        }
        // Media type 1 shows the video badge; any other value hides it.
        videoTypeIcon.setVisibility(isVideo(data) ? VISIBLE : GONE);
    }

    public Post getData() {
        return post;
    }

    /**
     * Only hides the bottom divider; nothing in this class shows it again.
     */
    public void bindChildViews() {
        dividerView.setVisibility(GONE);
    }

    private boolean isVideo(BasePostInfo post) {
        return post.getMedia_type() == 1;
    }

    /**
     * Published time is in seconds and is multiplied by 1000 for milliseconds; a null post gives
     * 0, which formats as the epoch day in the default time zone. The M-d pattern prints month and
     * day with no zero padding and no year.
     */
    private String formatDate(Post post) {
        long timestamp = post != null ? post.getPublished_at() : 0;
        SimpleDateFormat sdf = new SimpleDateFormat("M-d", Locale.getDefault());
        return sdf.format(new Date(timestamp * 1000));
    }

    /**
     * Re-enables swiping on the inner row, guarded against the row not having been looked up.
     */
    public void settle() {
        if (container != null) {
            container.enableSwipe();
        }
    }

    public void setItemClickListener(OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The delete view's tag is the post stored at call time, so call this after setContentData or
     * listeners read a null or earlier post.
     */
    public void setDeleteClickListener(OnClickListener deleteClickListener) {
        if (deleteView != null) {
            deleteView.setTag(post);
            deleteView.setOnClickListener(deleteClickListener);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // While the swipe menu is not closed, a click calls closeMenu and is consumed. Like, author
        // and item actions run only when the menu is closed.
        if (!container.isClosed()) {
            container.closeMenu();
            return;
        }
        // Dispatch by id: the like part toggles the like, the author opens the author page, and
        // the content forwards to the item listener if one is set; other ids do nothing.
        int id = v.getId();
        if (id == R.id.fav_part) {
            toggleLike();
        } else if (id == R.id.tv_author) {
            openAuthor();
        } else if (id == R.id.view_post_item_view_content && itemClickListener != null) {
            itemClickListener.onClick(v);
        }
    }

    /**
     * Navigates first, then records an author_click analytics event with author id, nickname and
     * post id.
     */
    private void openAuthor() {
        if (post != null && post.getAuthor() != null) {
            Author author = post.getAuthor();
            Router.author(getContext(), author.getId(), author.getNickname());
            BiEventBuilder.createEvent(getContext(),"author_click").setAuthor_id(author
                    .getId()).setAuthor_name(author.getNickname()).setPostId(post.getId
                        ()).commitWithJump();
        }
    }

    /**
     * Without a logged-in user it routes to login and sends nothing. With one, the request follows
     * the current flag: liked posts get cancelLike, others get like, and each request gets its own
     * LikeObserver.
     */
    private void toggleLike() {
        if (LocalConfig.getInstance(getContext()).getUser() != null) {
            if (post != null) {
                FavoriteApi favoriteApi = ApiService.favoriteApi(getContext());
                if (post.isLiked()) {
                    favoriteApi.cancelLike(post.getId()).subscribe(new LikeObserver());
                } else {
                    favoriteApi.like(post.getId()).subscribe(new LikeObserver());
                }
            }
        } else {
            Router.login(getContext());
        }
    }

    /**
     * Plays the heart animation when a post gets liked
     */
    private void playLikeAnimation() {
        Animation boomAnim = AnimationUtils.loadAnimation(getContext(), R.anim.boom);
        boomAnim.setInterpolator(new OvershootInterpolator());
        // Duration comes from the platform's medium animation time and replaces any duration set
        // in the animation resource.
        boomAnim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        favHeart.startAnimation(boomAnim);
    }

    /**
     * Handles one like or unlike response. The post is captured when the observer is created, so
     * if the row is rebound before the answer arrives, the original post's model is still updated
     * while this row's views are left alone.
     */
    class LikeObserver extends RxSubscriber {
        private final Post likedPost = post;

        @Override
        public void onNext(Object baseResult) {
            onLikeSuccess((BaseResult) baseResult);
        }

        @Override
        protected void onFailure(int errorCode, int bizCode, String message) {
            // The message follows the row's current post flag: liked shows the cancel failure
            // text, otherwise the like failure text; no model change is made.
            ToastUtil.show(getContext(),
                           getContext().getString(post.isLiked() ? R.string.cancel_like_failed: R.string.like_failed));
        }

        public void onLikeSuccess(BaseResult baseResult) {
            // Example: a like is sent for post A and the row then shows post B; bound is false, so
            // A's flag and count change but heart, count text and animation are skipped.
            boolean bound = likedPost == post;
            if (bound) {
                // The heart is set to the opposite of the old flag before the flag itself is
                // flipped below.
                favHeart.setSelected(!likedPost.isLiked());
            }

            // Count moves by one toward the new state, so 12 while liked becomes 11 unliked, and
            // 12 while unliked becomes 13 liked.
            if (likedPost.isLiked()) {
                likedPost.setLiked(false);
                likedPost.setLikesCount(likedPost.getLikesCount() - 1);
            } else {
                if (bound) {
                    playLikeAnimation();
                }
                likedPost.setLiked(true);
                likedPost.setLikesCount(likedPost.getLikesCount() + 1);
            }

            if (bound) {
                favCount.setText(String.valueOf(likedPost.getLikesCount()));
            }
            // Posts an event with code 6 carrying post id, new flag and count on the default
            // EventBus, even when this row no longer shows the post.
            EventBus.getDefault().post(new EventMessage(6, new FavInfo(likedPost.getId(), likedPost.isLiked(), likedPost.getLikes_count())));

        }
    }

    /**
     * Sets the content area to a fixed white color resource, replacing the background from the
     * layout.
     */
    public void resetBackground() {
        contentView2.setBackgroundColor(getResources().getColor(R.color.white_fffefe));
    }

}
