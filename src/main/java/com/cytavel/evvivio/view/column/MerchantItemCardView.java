/*
 * A card that shows one shop item: its cover image, short description and formatted minimum price,
 * with a tag icon on the description when the item is sold by the merchant itself. setContent
 * stores the item and fills the child views. The cover's click listener later reads that stored
 * item, logs a sku click event and then opens the item's shop page, so taps only work after
 * setContent has been given a non-null item.
 */
package com.cytavel.evvivio.view.column;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MerchantItemCardView extends LinearLayout {

    private NetImageView cover;
    private TextView description;
    private TextView price;
    private ItemInfo item;

    public MerchantItemCardView(Context context) {
        super(context);
        initView();
    }

    public MerchantItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MerchantItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this so the child views exist before setContent runs. Inflating with
     * attachToRoot true puts the layout's views directly under this LinearLayout, which is why
     * findViewById on this view finds them.
     */
    private void initView() {
        LayoutInflater.from(getContext())
                      .inflate(R.layout.item_commodity_collection_item, this, true);
        cover = (NetImageView) findViewById(R.id.product_cover);
        description = (TextView) findViewById(R.id.product_des);
        price = (TextView) findViewById(R.id.product_price);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is passed to the event trace before the null check, so it is recorded
                // even when no item is set.
                NBSEventTrace.onClickEvent(v);
                // Taps before any setContent call are ignored because item is still null.
                if (item != null) {
                    String itemId = String.valueOf(item.getId());

                    // The analytics event is committed before navigation, and the id is sent as a
                    // string, so id 42 becomes "42".
                    BiEventBuilder.newEvent(v.getContext(), "sku_click")
                             .setSkuId(itemId)
                             .setSkuType("by_cytavel")
                             .setVariation("cytavel")
                             .commitWithJump();

                    Router.shopItem(v.getContext(), itemId);
                }
            }
        });
    }

    public void setContent(ItemInfo item) {
        // A null item is ignored, leaving the previous item's content and click target in place.
        if(item != null){
            this.item = item;

            cover.setImageUrl(item.getCover_webp_url());
            description.setText(item.getShort_description());
            price.setText(PriceFormatter.format(item.getMinPrice()));
            // Passing 0 as the resource id clears the left drawable, so a reused card drops a
            // stale tag when the new item is not the merchant's own.
            description.setCompoundDrawablesWithIntrinsicBounds(
                    item.isMerchantSelf() ? R.drawable.ic_item_card_tag_self : 0, 0, 0, 0);
        }
    }
}
