/*
 * Supplies a ViewPager with one full-size NetImageView page per banner, using the banner's webp
 * URL when it is non-empty and otherwise its image URL. Each page is created in instantiateItem,
 * added to the container and returned as its own key. destroyItem removes it again, and
 * isViewFromObject matches by identity. Taps go, with the adapter, page view, position and banner,
 * to the listener set by setBannerClickListener, if one is set.
 */
package com.cytavel.evvivio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.Banner;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * The pages of a banner carousel: one image per banner (its webp image when there is one). A tap
 * hands the banner to the BannerClickListener.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final List<Banner> banners;
    private BannerClickListener bannerClickListener;

    public BannerPagerAdapter(List<Banner> banners) {
        this.banners = banners;
    }

    public void setBannerClickListener(BannerClickListener listener) {
        this.bannerClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the pager can be set up before banners arrive.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final Banner banner = banners.get(position);
        NetImageView imageView = new NetImageView(container.getContext());
        imageView.setImageUrl(banner.getWebp_url() != null && banner.getWebp_url().length() > 0
                ? banner.getWebp_url() : banner.getImage_url());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The listener is read at tap time, so a listener set after the pages exist still
                // receives the taps.
                if (bannerClickListener != null) {
                    bannerClickListener.onItemClick(BannerPagerAdapter.this, v, position, banner);
                }
            }
        });
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface BannerClickListener {
        void onItemClick(PagerAdapter adapter, View view, int position, Object itemData);
    }
}
