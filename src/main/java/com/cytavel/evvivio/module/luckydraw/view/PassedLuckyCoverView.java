/*
 * Shows the header of one past draw: a title, a swipeable pager of cover images and an "n/total"
 * page counter. setContent stores the PastItem, fills in the title and the counter, and installs a
 * new CoverPagerAdapter that reads its pages from that stored item. When the user swipes,
 * onPageSelected writes the new index back into the item, so binding the same item again reopens
 * it at that image. Tapping any image logs a click event and then routes to the item's URL.
 */
package com.cytavel.evvivio.module.luckydraw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.lucky.PastAward;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.views.EnhancedViewPager;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.router.RouterTablePage;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 往期回顾封面
 */
public class PassedLuckyCoverView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private TextView pageView;

    private ViewPager coversPager;

    /**
     * The counter, the adapter and the click handler all share this item. setContent must set it
     * before the pager asks for pages, because the adapter reads it directly.
     */
    private PastAward.PastItem item;
    private TextView titleView;

    public PassedLuckyCoverView(Context context) {
        super(context);
        initView();
    }

    public PassedLuckyCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PassedLuckyCoverView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_passed_item_cover, this);
        titleView = (TextView) view.findViewById(com.cytavel.evvivio.module.R.id.title);
        pageView = (TextView) view.findViewById(R.id.page);
        coversPager = (ViewPager) view.findViewById(R.id.covers_pager);
        // The view listens to its own pager so that the counter follows each swipe.
        coversPager.setOnPageChangeListener(this);
        View root = view.findViewById(R.id.root);
        // The root's height is set in code to the full screen height, overriding whatever the
        // layout file gives it.
        RelativeLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight());
        root.setLayoutParams(params);
    }

    public void setContent(PastAward.PastItem content) {
        this.item = content;
        if (this.item != null) {
            titleView.setText(item.getTitle());
            // With one image the counter is hidden. Otherwise it shows a 1-based index, e.g. index
            // 2 of 5 images reads "3/5".
            if (item.getImage_urls().length == 1) {
                pageView.setVisibility(GONE);
            } else {
                pageView.setVisibility(VISIBLE);
                pageView.setText((item.getCurrentIndex() + 1) + "/" + item.getImage_urls().length);
            }
            // A new adapter is made on each call so the pager picks up the new item's image count.
            // setCurrentItem then reopens the index saved in the item.
            coversPager.setAdapter(new CoverPagerAdapter());
            coversPager.setCurrentItem(content.getCurrentIndex());
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The index is stored in the model item, not in the view, so the position is kept when a
        // recycled view is bound to this item again.
        item.setCurrentIndex(position);
        pageView.setText((item.getCurrentIndex() + 1) + "/" + item.getImage_urls().length);
        coversPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class CoverPagerAdapter extends EnhancedViewPager.PageAdapter implements OnClickListener {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new image view built in code, filling the pager and cropped to fill
            // it, with this adapter as its click handler.
            NetImageView imageView = new NetImageView(PassedLuckyCoverView.this.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(params);
            imageView.setOnClickListener(this);
            if (item.getImage_urls() != null && item.getImage_urls().length > 0) {
                imageView.setImageUrl(item.getImage_urls()[position]);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count is the number of image URLs, so position always indexes into that
            // array.
            return item.getImage_urls().length;
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // Before routing, the click logs a "sku_click" event marked as a past award, with the
            // SKU id taken from the item's URL.
            BiEventBuilder.create(PassedLuckyCoverView.this.getContext(), "sku_click")
                    .setPastAwards(true)
                    .setSkuId(RouterTablePage.getItemId(item.getUrl()))
                    .setSkuType("by_third")
                    .commitWithJump();
            Router.route(PassedLuckyCoverView.this.getContext(), item.getUrl());
        }
    }
}
