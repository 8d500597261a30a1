/*
 * Overlay that drops a BucketListLayout down from the top over a fading background and slides it
 * back up when closed. show() notifies the listener, stores the current id, cancels any running
 * hide, makes the view visible, starts a 200 ms slide-in, sizes the list by bucket count and
 * passes every value to the list before forcing a reload. hide() notifies the listener and runs
 * the reverse 200 ms animation, which sets the view INVISIBLE on its last frame. A tap on the
 * container itself, outside what its children handle, calls hide().
 */
package com.cytavel.evvivio.module.function.imagepicker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.imagepicker.model.BucketGroup;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class BucketListLayoutContainer extends FrameLayout implements View.OnClickListener {

    View background;
    BucketListLayout list;
    /**
     * Gets onShow or onHide at the start of each call, before any animation runs.
     */
    VisibleChangeListener visibleChangeListener;
    String currentBucketId;
    /**
     * Only the hide animation is kept, so that show can cancel it.
     */
    private ValueAnimator hideAnimator;

    public BucketListLayoutContainer(Context context) {
        super(context);
        initViews();
    }

    public BucketListLayoutContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BucketListLayoutContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Attached to this FrameLayout, so background and list become its children.
        LayoutInflater.from(getContext()).inflate(R.layout.item_image_picker_bucket_container, this, true);
        background = findViewById(R.id.background);
        list = (BucketListLayout) findViewById(R.id.list);
        // The whole overlay is clickable, and a tap on it hides the list.
        setOnClickListener(this);
    }

    /**
     * bucketList must not be null, since its size is read for the list height.
     */
    public void show(BucketGroup bucketList, List<String> pickedBucketList, String currentBucketId, BucketListLayout.BucketClickListener clickListener) {
        if (visibleChangeListener != null) {
            visibleChangeListener.onShow();
        }
        this.currentBucketId = currentBucketId;
        // Without this cancel, a hide still running would reach its last frame and set the view
        // INVISIBLE just after it was shown.
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // At fraction 0 the list sits one full height above its place, and at 1 it is at
                // rest; with a height of 600 px, fraction 0.5 gives -300. The height is read on
                // each frame, so the frames before a new layout use the old height.
                list.setTranslationY((value - 1) * list.getHeight());
                background.setAlpha(value);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
        updateListHeight(bucketList.getBuckets().size());
        list.setCurrentBucketId(currentBucketId);
        list.setBucketList(bucketList);
        list.setPickedBucketList(pickedBucketList);
        list.setItemClickListener(clickListener);
        // Runs after all setters so that loadData sees the new buckets and rows bind with the new
        // current and picked ids.
        list.refreshForce();
    }

    // 设置列表高度
    private void updateListHeight(int itemCount) {
        // The cast assumes the list's params are FrameLayout.LayoutParams; when it has none,
        // default params are made.
        FrameLayout.LayoutParams lp = (LayoutParams) list.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // More than 6 buckets get a fixed height and the list scrolls. Otherwise the height is
        // count times the row height, so 4 rows of 60 px give 240 px, and 0 buckets give a height
        // of 0.
        if (itemCount > 6) {
            lp.height = getResources().getDimensionPixelSize(R.dimen.image_picker_bucket_list_height);
        } else {
            lp.height = getResources().getDimensionPixelSize(R.dimen.image_picker_bucket_list_item_height) * itemCount;
        }
        list.setLayoutParams(lp);
    }

    /**
     * True from the moment show sets VISIBLE, and it stays true while the hide animation runs
     * until its last frame.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void hide() {
        if (visibleChangeListener != null) {
            visibleChangeListener.onHide();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        // Stored so that a later show or hide can cancel this run before it hides the view.
        hideAnimator = valueAnimator;
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Moves the list up by its own height as the background fades from 1 to 0.
                list.setTranslationY(-value * list.getHeight());
                background.setAlpha(1 - value);
                // The fraction equals 1 only on the final frame; a cancelled run never gets there,
                // so the view stays visible.
                if (value == 1) {
                    setVisibility(View.INVISIBLE);
                }
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        hide();
    }

    public void setOnVisibleChangeListener(VisibleChangeListener l) {
        this.visibleChangeListener = l;
    }

    public interface VisibleChangeListener {
        void onShow();
        void onHide();
    }
}
