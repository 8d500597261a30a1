/*
 * Product page header whose background fades from transparent to an opaque color as progress goes
 * from 0 to 1, while an inner background view fades the opposite way. As it fades, a divider
 * appears, and the back icon, tab text and indicator switch from a light style to a dark one at
 * alpha 0.4. Progress comes from two sources. onScrollProgress sets fixedProgress. The attached
 * pager blends from fixedProgress toward 1 while swiping off page 0, and forces full opacity on
 * pages 1 and 2. Every visual change goes through the overridden setBackgroundColor.
 */
package com.cytavel.evvivio.module.product.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.views.SlidingTabLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ProductHeaderSlidingTabLayout extends RelativeLayout implements View.OnClickListener, ScrollProgressListener {

    private SlidingTabLayout slidingTabLayout;
    private View bgView;
    private ImageView leftIcon;
    private View longLine;
    /**
     * Progress driven by pager swipes, applied through updateBackground.
     */
    private float scrollProgress = 0;
    /**
     * Last progress received from onScrollProgress. It is the starting point for swipe blending.
     */
    private float fixedProgress = 0;
    /**
     * Supplies only the RGB of the header background; the alpha always comes from progress.
     */
    private int indicatorColor = getResources().getColor(R.color.product_header_indicator_color);

    public ProductHeaderSlidingTabLayout(Context context) {
        super(context);
        initViews();
    }

    public ProductHeaderSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductHeaderSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_product_header_sliding_tab_layout, this, true);
        bgView = findViewById(R.id.slidingLayout_bg);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingLayout);
        slidingTabLayout.setTabViewIds(R.layout.item_product_tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.white));
        slidingTabLayout.setDistributeEvenly(false);
        leftIcon = (ImageView) findViewById(R.id.action_bar_left_icon);
        leftIcon.setOnClickListener(this);
        longLine = findViewById(R.id.long_line);
        updateBackground();
    }

    private int computeBackgroundColor(float alphaProgress){
        // Alpha scales linearly with progress. Example: progress 0.5 gives alpha 127.
        return Color.argb((int) (255 * alphaProgress), Color.red(indicatorColor), Color.green(indicatorColor), Color.blue(indicatorColor));
    }

    private int computeIndicatorColor(float alphaProgress, int colorId){
        return Color.argb(computeAlpha(alphaProgress), Color.red(getResources().getColor(colorId)), Color.green(getResources().getColor(colorId)), Color.blue(getResources().getColor(colorId)));
    }

    /**
     * V-shaped curve. Progress 0 gives 255, 0.2 gives 127, 0.4 gives 0, 0.45 gives 63, 0.5 gives
     * 127 and 0.8 gives 204. Text therefore fades out before the style switch at 0.4 and back in
     * after it.
     */
    private int computeAlpha(float alphaProgress){
        if (alphaProgress <= 0.4) {
            return (int) ((1-2.5f* alphaProgress)*255);
        }else if (alphaProgress <= 0.5) {
            return (int) ((5* (alphaProgress-0.4f))*255);
        } else {
            return (int) (alphaProgress*255);
        }
    }

    private void updateBackground() {
        setBackgroundColor(computeBackgroundColor(scrollProgress));
    }

    /**
     * Applies the color directly without touching scrollProgress. The next pager callback
     * recomputes the color from scrollProgress.
     */
    private void setScrollProgress(float progress) {
        fixedProgress = progress;
        setBackgroundColor(computeBackgroundColor(progress));
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // The inner view is the inverse of the header. Header alpha 255 makes bgView fully
        // transparent, and alpha 0 makes it opaque.
        float alpha = 1 - ((float) Color.alpha(color) / 255);
        bgView.setAlpha(alpha);
        //长线背景变色
        alpha = (float) Color.alpha(color) / 255;
        // A fully transparent header hides the divider. Otherwise the divider's alpha matches the
        // header's alpha.
        if (alpha == 0) {
            longLine.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            longLine.setBackgroundColor(getResources().getColor(R.color.grey_f0e6e6));
            longLine.getBackground().setAlpha(Color.alpha(color));
        }

        // The switch at 0.4 happens where computeAlpha reaches 0, so the text and indicator change
        // style while they are invisible.
        if (alpha < 0.4f) {
            leftIcon.setSelected(true);
            slidingTabLayout.updateTabTextColors(R.color.white, computeAlpha(alpha));
            slidingTabLayout.setSelectedIndicatorColors(computeIndicatorColor(alpha, R.color.white));
        } else {
            leftIcon.setSelected(false);
            slidingTabLayout.updateTabTextColors(R.color.selector_action_bar_black_red, computeAlpha(alpha));
            slidingTabLayout.setSelectedIndicatorColors(computeIndicatorColor(alpha, R.color.red_ff2d47));
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Assumes the context is an Activity; any other context would throw ClassCastException
        // here.
        if (v.getId() == R.id.action_bar_left_icon) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        slidingTabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = 0;


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only swiping away from page 0 moves progress. Example: fixedProgress 0.2 with
                // offset 0.5 gives 0.2 + 0.8 * 0.5 = 0.6.
                if (position == 0) {
                    scrollProgress = fixedProgress + (1 - fixedProgress) * positionOffset;
                }
                // Skips the redraw only when scrollProgress is 0 and fixedProgress is 1. This
                // keeps the opaque color set by onScrollProgress from being replaced by a
                // transparent one.
                if (!(scrollProgress == 0 && fixedProgress == 1)) {
                    updateBackground();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Pages 1 and 2 always get a fully opaque header. Other pages keep whatever
                // progress the swipes produced.
                if (position == 1 || position == 2) {
                    scrollProgress = 1;
                    updateBackground();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 0: idle
                if (state == 0) {
                    // When scrolling settles on page 1 or 2, the opaque state is applied again.
                    int position = viewPager.getCurrentItem();
                    if (1 == position || 2 == position) {
                        scrollProgress = 1;
                        updateBackground();
                    }
                }
                scrollState = state;
            }
        });
    }

    @Override
    public void onScrollProgress(float progress) {
        // Entry point for outside scroll progress, received through ScrollProgressListener.
        setScrollProgress(progress);
    }
}
