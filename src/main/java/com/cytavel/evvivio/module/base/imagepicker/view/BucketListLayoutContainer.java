/*
 * Overlay that drops the bucket list down over a dimmed background and slides it back up. show
 * sets the list's data, sizes it by bucket count, animates it in over 200 ms and forces a refresh.
 * hide runs the reverse animation and makes the view invisible at the end. A tap on the overlay
 * that is not consumed by the list calls hide. The optional visibility listener hears about both
 * moves before they start.
 */
package com.cytavel.evvivio.module.base.imagepicker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavel.evvivio.component.imagepicker.model.BucketList;
import com.cytavel.evvivio.module.base.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class BucketListLayoutContainer extends FrameLayout implements View.OnClickListener {

    public interface VisibleChangeListener {
        void onShow();

        void onHide();
    }

    View background;
    BucketListLayout list;

    String currentBucketId;
    VisibleChangeListener visibleChangeListener;
    /**
     * The last hide animation is kept so a show arriving mid-hide can cancel it before it sets the
     * view invisible.
     */
    ValueAnimator hideAnimator;

    public BucketListLayoutContainer(Context context) {
        super(context);
        initView();
    }

    public BucketListLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BucketListLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_image_picker_bucket_container, this, true);

        background = findViewById(R.id.background);
        list = (BucketListLayout) findViewById(R.id.list);

        // Clicks that reach the container itself, for example on the dimmed background, close the
        // overlay.
        this.setOnClickListener(this);
    }

    public void show(BucketList bucketList, List<String> pickedList, String currentBucketId, BucketListLayout.BucketClickListener listener) {
        if (visibleChangeListener != null) {
            visibleChangeListener.onShow();
        }

        this.currentBucketId = currentBucketId;

        // Cancelling stops the hide animation's updates before it reaches fraction 1, so it can no
        // longer switch the view to INVISIBLE after the show.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        setVisibility(VISIBLE);

        // The show animator is not stored, so hide cannot cancel it; the two can overlap if hide
        // follows within 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();

                // Slides the list from one full height above its place down to rest; with a height
                // of 600 px, fraction 0.5 gives a translation of -300.
                list.setTranslationY(list.getHeight() * (value - 1));
                background.setAlpha(value);
            }
        });
        animator.setDuration(200);
        animator.start();

        // Sized before the data is set; bucketList must not be null here.
        updateListHeight(bucketList.getBuckets().size());
        list.setCurrentBucketId(currentBucketId);
        list.setBucketList(bucketList);
        list.setPickedBucketList(pickedList);
        list.setItemClickListener(listener);
        list.forceRefresh();
    }

    /**
     * Caps the list at a fixed height once there are more than six buckets; otherwise it is
     * exactly one item height per bucket, so 3 buckets give 3 item heights and 0 buckets give
     * height 0.
     */
    private void updateListHeight(int size) {
        FrameLayout.LayoutParams layoutParams = (LayoutParams) list.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }

        if (size > 6) {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.image_picker_bucket_list_height);
        } else {
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.image_picker_bucket_list_item_height) * size;
        }
        list.setLayoutParams(layoutParams);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (visibleChangeListener != null) {
            visibleChangeListener.onHide();
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The reference is stored before start so a show can cancel this animation.
        hideAnimator = animator;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();

                // Moves the list up by its full height while fading the background out.
                list.setTranslationY(list.getHeight() * -value);
                background.setAlpha(1 - value);

                // Only an uncancelled run reaches fraction 1, so only then does the overlay become
                // invisible and isShowing return false.
                if (value == 1.0f) {
                    setVisibility(INVISIBLE);
                }
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        hide();
    }

    public void setOnVisibleChangeListener(VisibleChangeListener listener) {
        this.visibleChangeListener = listener;
    }
}
