/*
 * Renders one shop item as a card with a cover image, a short description and a price, and opens
 * that item when the cover is tapped. Constructors inflate the layout and bind the three views.
 * setContent stores the item and fills the views, and the click handler reads that stored item, so
 * taps do nothing until setContent has been given a non-null item.
 */
package com.cytavel.evvivio.module.base.card.shopCollectionView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.card.GvipIconMapper;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MerchantItemCardView extends LinearLayout {

    private NetImageView coverView;
    private TextView descView;
    private TextView priceView;

    private ItemInfo item;

    public MerchantItemCardView(Context context) {
        super(context);
        initViews();
    }

    public MerchantItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MerchantItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true makes this LinearLayout the parent, so the findViewById
        // calls below search its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.product_merchant_item_card_view, this, true);
        coverView = (NetImageView) findViewById(R.id.product_cover);
        descView = (TextView) findViewById(R.id.product_des);
        priceView = (TextView) findViewById(R.id.product_price);
        coverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The item's numeric id becomes the sku id string used both for the "sku_click"
                // event and for the route to the item page; the event is committed before
                // Router.shopItem runs.
                if (item != null) {
                    String skuId = String.valueOf(item.getId());
                    BiEventBuilder.create(v.getContext(), "sku_click")
                            .setSkuId(skuId).setSkuType("by_cytavel").setVariation("cytavel")
                            .commitWithJump();
                    Router.shopItem(v.getContext(), skuId);
                }
            }
        });
    }

    public void setContent(ItemInfo item) {
        if (item == null) {
            // A null item leaves the previously shown content and stored item in place.
            return;
        }
        this.item = item;
        coverView.setImageUrl(item.getCover_webp_url());
        descView.setText(item.getShort_description());
        // VIP items show the minimum VIP price, with an icon picked by GvipIconMapper from the
        // item's gvip level placed on the left.
        if (item.is_gvip()) {
            priceView.setText(PriceFormatter.format(item.getMinVipPrice()));
            priceView.setCompoundDrawablesWithIntrinsicBounds(GvipIconMapper.getIcon(item.getGvip_level()), 0, 0, 0);
        } else {
            priceView.setText(PriceFormatter.format(item.getMinPrice()));
            // Clearing the drawable stops a card that earlier showed a VIP item from keeping its
            // icon.
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Items where isMerchantSelf is true get the self tag at the start of the description; for
        // others the tag is cleared.
        descView.setCompoundDrawablesWithIntrinsicBounds(item.isMerchantSelf() ? R.drawable.ic_item_card_tag_self : 0, 0, 0, 0);
    }
}
