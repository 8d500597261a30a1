/*
 * Pull-to-refresh layout that installs its own animated header in every constructor and registers
 * it for the refresh callbacks. The header follows the refresh cycle. On reset and prepare it
 * shows the first frame of the opening drawable. On begin it plays that drawable plus a looping
 * heart that rises and fades. On complete it waits until at least 700 ms after the recorded start
 * time, then ends the heart animation and plays the closing drawable. getRefreshCompleteDelay
 * reports that wait plus 400 ms, so callers can hold follow-up work until the closing animation is
 * over.
 */
package com.cytavel.evvivio.module.function.ptrlist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavel.evvivio.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class AnimationPtrFrameLayout extends PtrFrameLayout {

    /**
     * Created once per layout in initHeader and returned by getHeader, so outside code drives the
     * same header the layout draws.
     */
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

    /**
     * The header is added both as the header view and as a UI handler, so one object is drawn and
     * also receives the refresh callbacks.
     */
    private void initHeader() {
        header = new AnimationHeader(getContext());

        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public AnimationHeader getHeader() {
        return header;
    }

    /**
     * 用于刷新动画的Header
     */
    public static class AnimationHeader extends FrameLayout implements PtrUIHandler {

        /**
         * 向上运动的心动画
         */
        ValueAnimator heartAnimator;

        /**
         * header的构成
         * 宝箱
         */
        ImageView boxView;
        /**
         * 宝箱上的爱心
         */
        ImageView heartView;

        /**
         * 宝箱打开的动画
         */
        AnimationDrawable loadingAnim;
        /**
         * 宝箱关闭的动画
         */
        AnimationDrawable closeAnim;

        /**
         * 刷新状态
         */
        boolean refreshing = true;
        /**
         * 动画开始时间，用于判断是否满意关闭动画最小展示时间
         */
        long startTime;
        /**
         * 计算需要等待多久关闭
         */
        long hideDelay;

        public AnimationHeader(Context context) {
            super(context);
            initViews();
        }

        /**
         * 初始化Views
         */
        private void initViews() {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_animation_ptr_frame_layout_header, this);
            boxView = (ImageView) view.findViewById(R.id.anim_box);
            heartView = (ImageView) view.findViewById(R.id.anim_heart);

            loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim);
            closeAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.refresh_anim_close);


            // Runs from 0 to 1 each 700 ms cycle and sets the heart's alpha and vertical offset
            // from the animated fraction.
            heartAnimator = ValueAnimator.ofFloat(0, 1);
            heartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    float alpha;
                    float offset;
                    // Alpha rises linearly to 1 at fraction 0.8, then falls to 0 by 1.0. For
                    // example, fraction 0.4 gives 0.5 and fraction 0.9 gives 1 - 0.1 × 5 = 0.5.
                    if (progress <= 0.8f) {
                        alpha = progress * 1.25f;

                    } else {
                        alpha = 1f - (progress - 0.8f) * 5;
                    }
                    // The heart moves upward from -30 to -120 px over each cycle, so at fraction
                    // 0.5 it sits at -75.
                    offset = -30f - 90f * progress;
                    heartView.setAlpha(alpha);
                    heartView.setTranslationY(offset);
                }
            });
            heartAnimator.setDuration(700);
            heartAnimator.setRepeatCount(Integer.MAX_VALUE);
            heartAnimator.setRepeatMode(ValueAnimator.INFINITE);
            // The heart waits 600 ms before appearing, and onUIRefreshBegin offsets startTime by
            // the same amount.
            heartAnimator.setStartDelay(600);


        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            // Holding the first frame as a still image keeps the box closed without running the
            // frame animation.
            boxView.setImageDrawable(loadingAnim.getFrame(0));
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            boxView.setImageDrawable(loadingAnim.getFrame(0));
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            // The drawable must be set on the view before start() so that the running frames are
            // the ones shown.
            boxView.setImageDrawable(loadingAnim);
            loadingAnim.start();
            heartAnimator.start();
            // 加了启动动画600毫秒，同时关闭的动画时间
            startTime = System.currentTimeMillis() + 600;
            // Clearing this flag arms onUIRefreshComplete. Until a refresh has begun, a completion
            // call does nothing, and a second completion call for the same refresh is ignored.
            refreshing = false;
        }

        @Override
        public void onUIRefreshComplete(final PtrFrameLayout frame) {
            if (!refreshing) {
                refreshing = true;
                long duration = System.currentTimeMillis() - startTime;
                // Keeps the heart visible for at least 700 ms. Completing 300 ms after begin gives
                // duration 300 - 600 = -300 and hideDelay 1000, while completing 2000 ms after
                // begin gives duration 1400 and hideDelay 0.
                hideDelay = duration < 700 ? 700 - duration : 0;
                // Posting through the frame runs the closing swap on the UI thread after
                // hideDelay.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        heartAnimator.end();
                        boxView.setImageDrawable(closeAnim);
                        closeAnim.start();
                    }
                }, hideDelay);
            }
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        }

        /**
         * 获取刷新完毕的时间，等待关闭动画的时间加上动画本身的时间
         *
         * @return 刷新时间
         */
        public long getRefreshCompleteDelay() {
            // Reads hideDelay as last computed by onUIRefreshComplete, so it should be called
            // after that method. With no completion yet it returns 400.
            return 400 + hideDelay;
        }
    }
}
