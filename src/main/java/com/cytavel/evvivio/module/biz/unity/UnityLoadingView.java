/*
 * Shows a looping loading icon that flips horizontally while it cycles through three gift
 * drawables. initView inflates the layout and builds a linear 500 ms animator that runs from 0 to
 * 1 and repeats. The animator's update listener turns each pass into either a shrink or a grow of
 * the image's X scale, and it swaps the drawable while the image is at zero width. startLoading
 * must be called to begin the animation, and detaching from the window cancels the animator and
 * drops it.
 */
package com.cytavel.evvivio.module.biz.unity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;

public class UnityLoadingView extends RelativeLayout {
    ValueAnimator animator;
    ImageView loadingImage;
    /**
     * The update listener reads this array at iconIndex % 3, so the first swap shows entry 1 and
     * later swaps wrap round: 1, 2, 0, 1 and so on.
     */
    int[] iconResIds = new int[]{R.drawable.ic_gift_white, R.drawable.ic_gift_red, R.drawable.ic_gift_blue};

    public UnityLoadingView(Context context) {
        super(context);
        initView();
    }

    public UnityLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UnityLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_unity_loading_view, this, true);

        loadingImage = (ImageView) findViewById(R.id.image);

        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // This state lives in the listener and carries across repeats, because the animator
            // reports only the fraction of the current pass.
            float lastFraction = 0;
            int flipCount = 0;
            int iconIndex = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();

                // A drop in the fraction means the animation restarted; every other restart switches the icon
                if (fraction < lastFraction) {
                    flipCount += 1;
                    // An odd flip count starts a growing pass from scale 0, so the icon changes
                    // while it is invisible. For example, pass 0 shrinks from 1 to 0; the restart
                    // makes flipCount 1 and shows index 1; pass 1 grows from 0 to 1; the next
                    // restart makes flipCount 2 with no swap.
                    if (flipCount % 2 != 0) {
                        iconIndex += 1;
                        loadingImage.setImageResource(iconResIds[iconIndex % 3]);
                    }
                }

                loadingImage.setScaleX(flipCount % 2 == 0 ? 1.0f - fraction : fraction);

                lastFraction = fraction;
            }
        });
        // In RESTART mode the fraction jumps back to 0 on each repeat, which is the drop the
        // listener checks for.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void startLoading(){
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) {
            // The listener is removed before cancel so that no further update touches the image
            // once the view is off screen.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
