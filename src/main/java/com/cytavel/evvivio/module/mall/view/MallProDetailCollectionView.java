/*
 * Shows a merchant's brand card on a product detail page: logo, name, introduction, a row of up to
 * three feature tips and an optional purchase-notice link. Every constructor calls initViews,
 * which inflates the layout and looks up the child views once. bindMerchant stores the merchant,
 * which onClick later reads, and decides what is visible. A click on the brand row records an
 * analytics event and then routes to the brand collection. A click on the notice opens the
 * merchant's instruction URL.
 */
package com.cytavel.evvivio.module.mall.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Merchant;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.views.CircleView;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class MallProDetailCollectionView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the last value passed to bindMerchant, even when the card is then hidden, and onClick
     * reads it; when it is null, clicks do nothing.
     */
    Merchant merchant;
    View brandDetailLayout;
    NetImageView brandAvatar;
    TextView brandName;
    TextView brandDescription;
    TextView buyNoticeText;
    View buyNoticeDivider;
    LinearLayout brandTipsLayout;

    public MallProDetailCollectionView(Context context) {
        super(context);
        initViews();
    }

    public MallProDetailCollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MallProDetailCollectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every lookup depends on inflate having attached the layout to this view first, so the order
     * of these steps matters.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.post_item_bg));
        inflate(getContext(), R.layout.mall_product_detail_collection_layout, this);
        brandDetailLayout = findViewById(R.id.brand_detail_rl);
        brandAvatar = (NetImageView) findViewById(R.id.brand_avatar);
        brandName = (TextView) findViewById(R.id.brand_name_text);
        brandDescription = (TextView) findViewById(R.id.brand_description_text);
        buyNoticeText = (TextView) findViewById(R.id.buy_notice_text);
        buyNoticeDivider = findViewById(R.id.buy_notice_div_line);
        brandTipsLayout = (LinearLayout) findViewById(R.id.brand_tips_ll);

        // Only these two children get this listener, so the ids handled in onClick must match
        // them.
        brandDetailLayout.setOnClickListener(this);
        buyNoticeText.setOnClickListener(this);
    }

    public void bindMerchant(Merchant merchant, boolean showBrandCollection) {
        this.merchant = merchant;
        // The whole card is hidden when the merchant is null, the brand switch in app config is
        // off, or the caller passes false; in those cases none of the children are updated.
        if (merchant == null || !AppConfig.isBrandEnabled() || !showBrandCollection) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(VISIBLE);
        brandAvatar.setImageUrl(merchant.getLogo_url());
        brandName.setText(merchant.getName());
        brandDescription.setText(merchant.getIntroduction());
        bindFeatures(merchant.getFeature());

        // The notice and its divider are shown only when the instruction list has at least one
        // entry and the instruction URL is non-empty, because that URL is what a click on the
        // notice opens.
        if (merchant.getInstruction() == null || merchant.getInstruction().size() <= 0 || TextUtils.isEmpty(merchant.getInstruction_url())) {
            buyNoticeText.setVisibility(GONE);
            buyNoticeDivider.setVisibility(GONE);
        } else {
            buyNoticeText.setVisibility(VISIBLE);
            buyNoticeDivider.setVisibility(VISIBLE);
        }
    }

    private void bindFeatures(List<String> features) {
        // With no features the tips row is hidden and the description gets a 12dp bottom padding,
        // which is cleared again when features exist.
        if (features.size() == 0) {
            brandTipsLayout.setVisibility(GONE);
            brandDescription.setPadding(0, 0, 0, DensityUtil.dpToPx(12.0F));
            return;
        }
        // Removing the old children first keeps a rebind from stacking a second set of slots.
        brandTipsLayout.removeAllViews();
        brandDescription.setPadding(0, 0, 0, 0);
        // A width of 0 with weight 1.0 splits the row equally among the children, and one params
        // object serves all three.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        // Always lay out three equal-width slots; slots without a feature stay blank
        for (int i = 0; i < 3; i++) {
            // Inflated without a parent; its layout params come from addView below.
            View featureView = View.inflate(getContext(), R.layout.mall_product_detail_col_feature_layout, null);
            // With two features, slots 0 and 1 get text and a grey dot, and slot 2 gets empty text
            // and a transparent dot but still takes a third of the width; any features past the
            // third are not shown.
            if (i < features.size()) {
                ((TextView) featureView.findViewById(R.id.title_text)).setText(features.get(i));
                ((CircleView) featureView.findViewById(R.id.circle_view))
                        .setColor(getResources().getColor(R.color.grey_beb4b4));
            } else {
                ((TextView) featureView.findViewById(R.id.title_text)).setText("");
                ((CircleView) featureView.findViewById(R.id.circle_view))
                        .setColor(getResources().getColor(R.color.transparent));
            }
            brandTipsLayout.addView(featureView, layoutParams);
        }
        brandTipsLayout.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The click is reported to the tracing hook before the null guard, so it is counted even
        // when nothing happens.
        NBSEventTrace.onClickEvent(v);
        if (merchant == null) return;
        switch (v.getId()) {
            case R.id.brand_detail_rl:
                // The event carries the merchant's id and name and is committed before the router
                // call.
                BiEventBuilder.create(v.getContext(), "merchant_click")
                        .setMerchantId(merchant.getId())
                        .setMerchantName(merchant.getName())
                        .commitWithJump();
                Router.brandCollections(getContext(), merchant.getId());
                break;
            case R.id.buy_notice_text:
                // Opens the instruction URL under a fixed page title.
                Router.url(getContext(), merchant.getInstruction_url(), "购买须知", false);
                break;
        }
    }

}
