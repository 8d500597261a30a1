/*
 * A white, vertical panel that shows up to three featured comments for a product, or a prompt to
 * send one when there are none. The host calls setData with the comment list and setProduct with
 * the product. Both click actions do nothing until a product is set. The all-comments link caches
 * the product under "key_product_cache" and opens the product comments page. The send link goes
 * through startComment, which checks login and ban status, then logs an event, caches the entity
 * and opens the comment screen.
 */
package com.cytavel.evvivio.module.mall.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FeaturedComment;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.util.DataLoader;
import com.cytavel.evvivio.router.callback.RouterTransitionCallback;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.product.widget.FeaturedCommentItem;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class FeaturedCommentView extends LinearLayout implements View.OnClickListener {

    private View commentContentLayout;
    private View commentSendLayout;
    private LinearLayout featuredCommentLayout;
    /**
     * Null until setProduct is called, and both click branches in onClick skip their work while it
     * is null.
     */
    private Product product;

    public FeaturedCommentView(Context context) {
        super(context);
        init();
    }

    public FeaturedCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeaturedCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the three view fields are never null after construction.
     * The layout is inflated into this view itself, which is why the findViewById lookups below
     * find its children.
     */
    private void init() {
        setOrientation(VERTICAL);

        this.setBackgroundColor(getResources().getColor(R.color.white));

        View.inflate(getContext(), R.layout.featured_comment_layout, this);

        commentContentLayout = findViewById(R.id.comment_content_ll);
        commentSendLayout = findViewById(R.id.comment_send_rl);
        featuredCommentLayout = (LinearLayout) findViewById(R.id.featured_comment_ll);

        findViewById(R.id.all_comment_text).setOnClickListener(this);
        findViewById(R.id.send_comment_text).setOnClickListener(this);
    }


    /**
     * A null or empty list hides the comment area and shows the send prompt, then returns early.
     * Otherwise the two areas are swapped and the rows are rebuilt.
     */
    public void setData(List<FeaturedComment> commentList) {
        if (commentList == null || commentList.size() == 0) {
            commentContentLayout.setVisibility(GONE);
            commentSendLayout.setVisibility(VISIBLE);
            return;
        }

        commentContentLayout.setVisibility(VISIBLE);
        commentSendLayout.setVisibility(GONE);

        // Old rows are cleared first, so calling setData again replaces the rows instead of
        // stacking a second set under the first.
        featuredCommentLayout.removeAllViews();

        // Caps the rows at three. For example, a list of 5 comments gives rows for indexes 0, 1
        // and 2, and a list of 2 gives two rows.
        int count = Math.min(commentList.size(), 3);

        for (int i = 0; i < count; i++) {
            FeaturedComment comment = commentList.get(i);

            FeaturedCommentItem commentItem = FeaturedCommentItem.create(getContext());

            featuredCommentLayout.addView(commentItem.getView());

            commentItem.bind(comment);
        }
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.all_comment_text: {
                if (product != null) {
                    Router.setCache("key_product_cache", product);
                    Router.onPageLocal(getContext(), "com.cytavel.evvivio.module.product.ProductCommentsActivity")
                            .route();
                }
                break;
            }
            case R.id.send_comment_text: {
                if (product != null) {
                    startComment(product);
                }
                break;
            }
        }
    }

    /**
     * The checks run in a fixed order. A logged-out user is sent to login and nothing else
     * happens. A banned role gets a toast and no comment screen. Only after both checks pass is
     * the analytics event logged and the screen opened.
     */
    private void startComment(Id id) {
        if (LocalConfig.getInstance(getContext()).getCurrentUser() == null) {
            Router.login(getContext());
            return;
        }

        if (LocalConfig.getInstance(getContext()).getCurrentUser() != null &&
                DataLoader.isBanned(LocalConfig.getInstance(getContext()).getCurrentUser().getRole())) {
            ToastUtil.show(getContext(), getResources().getString(R.string.you_banned_ha));
            return;
        }

        // For a Comment entity, the event records the comment's item id as the sku. For any other
        // entity, it records the entity's own id.
        if (id instanceof Comment) {
            BiEventBuilder.create(getContext(), "sku_comment_input_click").setSkuId(((Comment)id).getItemId()).commitWithJump();
        } else {
            BiEventBuilder.create(getContext(), "sku_comment_input_click").setSkuId(id.getId()).commitWithJump();
        }

        // The entity is cached under "key_comment_entity" before routing, so that the comment
        // screen can read it.
        Router.setCache("key_comment_entity", id);

        // The hint stays empty unless the entity is a Comment. In that case it becomes the
        // reply-to text built from that comment author's nickname.
        String hint = "";
        if (id instanceof Comment)    //回复子评论的时候显示
            hint = getContext().getString(R.string.text_reply_to, ((Comment) id).getUser().getNickname(getResources()));

        // The callback casts the context to Activity to apply the slide-up transition, so this
        // view must be created with an Activity context.
        Router.comment(getContext(), hint, new RouterTransitionCallback() {
            @Override
            public void afterStartActivity() {
                ((Activity) FeaturedCommentView.this.getContext()).overridePendingTransition(
                        R.anim.slide_from_bottom_to_top_300, R.anim.translate_but_still_anim);
            }
        });
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
