package com.cytavel.evvivio.module.base.ptrlist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavel.evvivio.module.base.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh frame whose header is always an AnimationHeader, created by every constructor.
 */
public class AnimationPtrFrameLayout extends PtrFrameLayout {

    private AnimationHeader header;

    public AnimationPtrFrameLayout(Context context) {
        super(context);
        initHeader();
    }

    public AnimationPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public AnimationPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        header = new AnimationHeader(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public AnimationHeader getHeader() {
        return header;
    }

    public static class AnimationHeader extends FrameLayout implements PtrUIHandler {

        ImageView boxView, heartView;
        AnimationDrawable loadingFrames, closeFrames;
        ValueAnimator heartAnimator;
        long startTime;
        boolean idle = true;
        long refreshDelay;

        public AnimationHeader(Context context) {
            super(context);
            init();
        }

        private void init() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_animation_ptr_frame_layout_header, this);
            boxView = (ImageView) view.findViewById(R.id.anim_box);
            heartView = (ImageView) view.findViewById(R.id.anim_heart);

            loadingFrames = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim);
            closeFrames = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim_close);

            heartAnimator = ValueAnimator.ofFloat(0, 1f);
            heartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float fraction = animation.getAnimatedFraction();
                    final float alpha;
                    // Alpha rises linearly to 1 over the first 80% of a cycle, then drops to 0
                    // over the last 20%. Fraction 0.4 gives 0.5, and 0.9 gives 0.5 again.
                    if (fraction <= 0.8f) {
                        alpha = fraction * (1 / 0.8f);
                    } else {
                        alpha = 1 - (fraction - 0.8f) * 5;
                    }
                    // The heart moves up from -30 to -120 px each cycle. Fraction 0.5 gives -75.
                    final float y = -30 - fraction * (120 - 30);

                    heartView.setAlpha(alpha);
                    heartView.setTranslationY(y);
                }
            });
            heartAnimator.setDuration(700);
            // It keeps repeating until end() in onUIRefreshComplete stops it.
            heartAnimator.setRepeatCount(Integer.MAX_VALUE);
            heartAnimator.setRepeatMode(ValueAnimator.INFINITE);
            // This 600 ms delay matches the +600 added to startTime in onUIRefreshBegin, so startTime marks when
            // the heart really starts moving.
            heartAnimator.setStartDelay(600);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {

            // onUIReset and onUIRefreshPrepare both reset the box to the still first loading frame.
            boxView.setImageDrawable(loadingFrames.getFrame(0));
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            boxView.setImageDrawable(loadingFrames.getFrame(0));
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            boxView.setImageDrawable(loadingFrames);
            loadingFrames.start();
            heartAnimator.start();
            // This is when the heart starts moving, 600 ms after onUIRefreshBegin, not when it ran.
            startTime = System.currentTimeMillis() + 600;
            idle = false;
        }

        @Override
        public void onUIRefreshComplete(final PtrFrameLayout frame) {
            // The idle flag makes the closing sequence run at most once per onUIRefreshBegin call.
            if (!idle) {
                idle = true;

                // let the heart animation finish its first cycle before closing the box
                final long duringTime = System.currentTimeMillis() - startTime;
                // This is what remains of the first 700 ms heart cycle. Ending 900 ms after the begin
                // gives duringTime 300 and a wait of 400. Ending 100 ms after it gives duringTime
                // -500 and a wait of 1200.
                refreshDelay = duringTime < 700 ? 700 - duringTime : 0;

                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        heartAnimator.end();
                        boxView.setImageDrawable(closeFrames);
                        closeFrames.start();
                    }
                }, refreshDelay);
            }
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        }

        /**
         * 400 ms for the close animation plus the heart wait. If the complete call found the header idle, this
         * reuses the previous refreshDelay.
         */
        public long getRefreshCompleteDelay() {
            return 400 + refreshDelay;
        }
    }
}
