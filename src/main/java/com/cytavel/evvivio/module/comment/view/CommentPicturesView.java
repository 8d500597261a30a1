/*
 * A picture strip for a comment, with two states. With no pictures chosen, a standalone add button
 * is shown; once at least one exists, a four-column grid backed by CommentPicturesAdapter replaces
 * it. Both the button and the adapter's own add cell report onAddPictureClick to the
 * PictureChangeListener, and chosen images come back through setImagePaths. Every change to the
 * image set goes through updateVisibility, which swaps the two views and reports the new count.
 * pickPicture logs an analytics event based on the entity given to setEntity, then opens the image
 * picker.
 */
package com.cytavel.evvivio.module.comment.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.base.Id;
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.notification.Target;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.router.callback.RouterTransitionCallback;
import com.cytavel.evvivio.module.comment.adapter.CommentPicturesAdapter;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * CommentPicturesView
 */
public class CommentPicturesView extends FrameLayout
        implements View.OnClickListener, CommentPicturesAdapter.OnPictureActionListener {

    private ImageView addButton;
    private RecyclerView picturesRecycler;
    private CommentPicturesAdapter picturesAdapter;
    /**
     * Optional; without it, add taps do nothing and count changes are not reported.
     */
    private PictureChangeListener pictureChangeListener;

    public void setOnPictureChangeListener(PictureChangeListener pictureChangeListener) {
        this.pictureChangeListener = pictureChangeListener;
    }

    public CommentPicturesView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public CommentPicturesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public CommentPicturesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CommentPicturesView, defStyleAttr, 0);
        // Defaults are nine pictures, the standard add drawable and the standard add-cell layout;
        // attributes can replace each one.
        int maxPictures = typedArray.getInt(R.styleable.CommentPicturesView_maxPictures, 9);
        int btnAddDrawable = typedArray.getResourceId(R.styleable.CommentPicturesView_addButtonDrawable, R.drawable.btn_add_first);
        int addLayoutId = typedArray.getResourceId(R.styleable.CommentPicturesView_addButtonLayout, R.layout.item_recycle_comment_add_image);
        typedArray.recycle();

        LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(frameLayoutParams);

        addButton = new ImageView(context);
        addButton.setImageResource(btnAddDrawable);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtil.dp2px(80), DensityUtil.dp2px(80));
        layoutParams.setMargins(DensityUtil.dp2px(10), 0, 0, DensityUtil.dp2px(14));
        addButton.setLayoutParams(layoutParams);
        addButton.setOnClickListener(this);
        addView(addButton);

        picturesRecycler = new RecyclerView(context);
        FrameLayout.LayoutParams recyclerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        recyclerParams.setMargins(DensityUtil.dp2px(2), 0, DensityUtil.dp2px(10), DensityUtil.dp2px(6));
        picturesRecycler.setLayoutParams(recyclerParams);
        // The width taken by four 88dp cells; when this is narrower than the screen, the remaining
        // screen width is applied as the grid's bottom padding.
        int realWidth = DensityUtil.dp2px(88) * 4;
        if (realWidth < DensityUtil.getScreenWidth()) {
            picturesRecycler.setPadding(0, 0, 0, DensityUtil.getScreenWidth() - realWidth);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        picturesRecycler.setLayoutManager(gridLayoutManager);
        picturesAdapter = new CommentPicturesAdapter(context);
        // The adapter is given the picture maximum and the layout of the add cell it shows inside
        // the grid.
        picturesAdapter.setMaxCount(maxPictures);
        picturesAdapter.setAddLayoutId(addLayoutId);
        picturesAdapter.setOnPictureActionListener(this);

        picturesRecycler.setAdapter(picturesAdapter);
        // Hidden until images are set; after that, updateVisibility controls it.
        picturesRecycler.setVisibility(GONE);
        addView(picturesRecycler);
    }

    /**
     * The entity being commented on. It only selects the analytics fields in pickPicture and may
     * stay null.
     */
    private Id targetId;

    public void setEntity(Id targetId) {
        this.targetId = targetId;
    }

    public void setImagePaths(ArrayList<Image> images) {
        // Replaces the adapter's images; visibility and the listener then follow the new count,
        // including when the list is empty.
        picturesAdapter.setImages(images);
        updateVisibility();
    }

    public void updateVisibility() {
        // Exactly one of the two views is visible: the button with zero images, the grid
        // otherwise.
        if (picturesAdapter.getImageCount() == 0) {
            addButton.setVisibility(VISIBLE);
            picturesRecycler.setVisibility(GONE);
        } else {
            addButton.setVisibility(GONE);
            picturesRecycler.setVisibility(VISIBLE);
        }
        if (pictureChangeListener != null) {
            pictureChangeListener.onPictureCountChanged(picturesAdapter.getImageCount());
        }
    }

    public boolean hasPictures() {
        return picturesAdapter.getImageCount() > 0;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (pictureChangeListener != null) {
            pictureChangeListener.onAddPictureClick();
        }
    }

    @Override
    public void onPictureDeleted(int position) {
        // Deleting the last picture brings the standalone add button back through
        // updateVisibility.
        picturesAdapter.removeImage(position);
        updateVisibility();
    }

    @Override
    public void onAddClicked() {
        if (pictureChangeListener != null) {
            pictureChangeListener.onAddPictureClick();
        }
    }

    /**
     * 选择图片
     */
    public void pickPicture() {
        if (targetId != null) {
            if (targetId instanceof Post) {
                // For a post, the event carries the post id and its column id, or an empty column
                // id when the post has no column.
                String columnId = ((Post) targetId).getColumn() != null ? ((Post) targetId).getColumn().getId() : "";
                BiEventBuilder.createEvent(getContext(), "post_comment_add_pic_click")
                        .setPostId(targetId.getId())
                        .setColumnId(columnId).commitWithJump();
            } else if (targetId instanceof Comment) {
                Comment comment = (Comment) targetId;
                // Comments and notification targets log the event only when they carry a non-empty
                // post id; any other entity type logs nothing.
                if (!TextUtils.isEmpty(comment.getPost_id())) {
                    BiEventBuilder.createEvent(getContext(), "post_comment_add_pic_click")
                            .setPostId(comment.getPost_id())
                            .commitWithJump();
                }
            } else if (targetId instanceof Target) {
                Target target = (Target) targetId;
                if (!TextUtils.isEmpty(target.getPostId())) {
                    BiEventBuilder.createEvent(getContext(), "post_comment_add_pic_click")
                            .setPostId(target.getPostId())
                            .commitWithJump();
                }
            }
        }
        // The picker opens in every case, even without an entity. The transition callback casts
        // the context to Activity, so this view must be created with an Activity context.
        Router.pickImage(getContext(), new RouterTransitionCallback() {
            @Override
            public void afterStartActivity() {
                ((Activity) getContext()).overridePendingTransition(R.anim.slide_from_bottom_to_top_300,
                        R.anim.translate_but_still_anim);
            }
        });
    }

    /**
     * 图片变化监听
     */
    public interface PictureChangeListener {
        /**
         * Called with the image count after every change, including zero.
         */
        void onPictureCountChanged(int count);

        /**
         * Called from both the standalone add button and the grid's add cell.
         */
        void onAddPictureClick();
    }
}
