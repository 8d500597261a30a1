/*
 * Shows a promotion block of up to six image banners, each with a click handler. bindBanners
 * decides visibility from the banner count: a null list or fewer than three hides the block, three
 * to five shows the first row and hides the second, and six or more shows the second row. A usable
 * background URL is loaded into the large background and suppresses per-cover images. Otherwise
 * each cover loads its banner's webp image. Clicks log a promotion event, report ad monitors and
 * route the banner's target URL, with a callback that takes over one host and path.
 */
package com.cytavel.evvivio.module.homepage.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evvivio.android.lib.base.router.impl.RouterSimpleCallback;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.SecondaryBanner;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.base.webview.client.bridge.WebViewBridgeHelper;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class PromoView extends FrameLayout {

    private LinearLayout firstLayout, secondLayout;
    private NetImageView bigBackground;
    /**
     * coverIds and coverViews are parallel arrays; index i of each refers to the same slot.
     */
    private int[] coverIds = new int[]{R.id.cover_0, R.id.cover_1, R.id.cover_2, R.id.cover_3, R.id.cover_4, R.id.cover_5};
    private NetImageView[] coverViews = new NetImageView[6];

    public PromoView(Context context) {
        super(context);
        init();
    }

    public PromoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_promo_view, this, true);
        setBackgroundColor(getResources().getColor(R.color.white_fffefe));
        firstLayout = (LinearLayout) findViewById(R.id.first_ll);
        secondLayout = (LinearLayout) findViewById(R.id.second_ll);
        bigBackground = (NetImageView) findViewById(R.id.big_background);
        for (int i = 0; i < 6; i++) {
            coverViews[i] = (NetImageView) findViewById(coverIds[i]);
        }
    }

    public void bindBanners(String backgroundUrl, List<SecondaryBanner> banners) {
        if (banners == null) {
            this.setVisibility(GONE);
        } else {
            // Extra banners are ignored; for a list of 8, only the first 6 are bound.
            int bannerNums = Math.min(banners.size(), 6);
            this.setVisibility(bannerNums < 3 ? GONE : VISIBLE);
            // With six or more banners, firstLayout's visibility is left as it already was.
            if (bannerNums >= 3 && bannerNums < 6) {
                firstLayout.setVisibility(VISIBLE);
                secondLayout.setVisibility(GONE);
            } else if(bannerNums >= 6) {
                secondLayout.setVisibility(VISIBLE);
            }

            // Both an empty URL and the literal string "null" count as no background.
            boolean hasBackground = !TextUtils.isEmpty(backgroundUrl) && !"null".equals(backgroundUrl);
            if (hasBackground) {
                bigBackground.setImageUrl(backgroundUrl);
            }
            for (int i = 0; i < bannerNums; i++) {
                if (!hasBackground) {
                    coverViews[i].setImageUrl(banners.get(i).getWebpUrl());
                }
                // The slot index is stored as the tag so the click handler can report the
                // promotion position.
                coverViews[i].setTag(i);
                setBannerClick(coverViews[i], banners.get(i));
            }
        }
    }

    private void setBannerClick(NetImageView view, final SecondaryBanner banner) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                BiEventBuilder.click(getContext(), "promotion_click")
                        .setPromtionId(String.valueOf(banner.getId()))
                        .setPromtionPosition(String.valueOf(((Integer) v.getTag()).intValue()))
                        .setPromtionType("url")
                        .commitWithJump();

                AdMonitor2.report(getContext(), banner.getAd_monitors());

                // onRequest returns true to claim the URI after passing it to WebViewBridgeHelper.
                // It returns false for any other URI, and also when the check or handler throws.
                Router.route(getContext(), banner.getTargetUrl(), new RouterSimpleCallback() {
                    @Override
                    public boolean onRequest(Context context, Uri uri) {
                        try {
                            if ("app.example".equals(uri.getHost()) && "/share-app_v2".equals(uri.getPath())) {
                                new WebViewBridgeHelper().handle(context, uri);
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        });
    }
}
