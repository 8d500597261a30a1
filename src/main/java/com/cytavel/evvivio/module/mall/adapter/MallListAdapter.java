/*
 * Turns a mall list's mixed items into three row kinds. getItemType picks the type from each
 * item's class, onCreateItemViewHolder builds the matching holder, and onBindItemViewHolder feeds
 * the item to it. SectionHolder rebuilds its sideways product row on every bind. ProductHolder
 * keeps the bound ItemInfo so that a click can log a sku_click and open the shop's product page.
 * The title row binds nothing.
 */
package com.cytavel.evvivio.module.mall.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.mall.MallShopItem;
import com.cytavel.evvivio.bean.mall.MallShopItemTitle;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView2;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.view.column.MerchantItemCardView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The rows of a mall list. A shop section (MallShopItem: cover, title and a sideways row of its
 * products) and the "recommended" title take a whole row (types 10 and 11); a recommended product
 * (ItemInfo) is one cell of the two-column grid (type 13). A tap on a product opens the shop's
 * product page.
 */
public class MallListAdapter<T> extends PtrAdapter<T> {

    /**
     * Public, so other code can compare view types against them: 10 and 11 are full-row kinds, and
     * 13 is a grid cell.
     */
    public static final int TYPE_SECTION = 10;
    public static final int TYPE_TITLE = 11;
    public static final int TYPE_PRODUCT = 13;

    public MallListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemType(int position) {
        Object item = getItem(position);
        if (item instanceof MallShopItem) {
            return TYPE_SECTION;
        } else if (item instanceof MallShopItemTitle) {
            return TYPE_TITLE;
        }
        // Anything that is neither a section nor a title, null included, is typed as a product
        // row.
        return TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            return new SectionHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_mall_section, parent, false));
        } else if (viewType == TYPE_TITLE) {
            // The title row is a fixed layout, so an anonymous holder with no fields is enough,
            // and binding skips it.
            return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_mall_recommend_title, parent, false)) {
            };
        }
        // The holder's row is the itemView of the ProductItemView2 made here.
        return new ProductHolder(ProductItemView2.create(getContext()));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        // Dispatch goes by holder class, not by view type; the title's anonymous holder matches
        // neither branch.
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).bind((MallShopItem) item);
        } else if (holder instanceof ProductHolder) {
            ((ProductHolder) holder).bind((ItemInfo) item);
        }
    }

    private static class SectionHolder extends RecyclerView.ViewHolder {

        private final NetImageView coverView;
        private final TextView titleView;
        private final LinearLayout itemsView;

        SectionHolder(View itemView) {
            super(itemView);
            coverView = (NetImageView) itemView.findViewById(R.id.mall_section_cover);
            titleView = (TextView) itemView.findViewById(R.id.mall_section_title);
            itemsView = (LinearLayout) itemView.findViewById(R.id.mall_section_items);
        }

        void bind(MallShopItem section) {
            // With no cover URL the cover is hidden, though the URL is still passed to the image
            // view.
            coverView.setVisibility(TextUtils.isEmpty(section.getCover_image_url()) ? View.GONE : View.VISIBLE);
            coverView.setImageUrl(section.getCover_image_url());
            titleView.setText(section.getTitle());
            // A recycled holder still carries the previous section's cards, so they are removed
            // before new ones are added; a section with null items ends up with an empty row.
            itemsView.removeAllViews();
            if (section.getItems() != null) {
                for (ItemInfo info : section.getItems()) {
                    // A new card is built for each product on every bind; no card is reused across
                    // binds.
                    MerchantItemCardView card = new MerchantItemCardView(itemView.getContext());
                    card.setContent(info);
                    itemsView.addView(card);
                }
            }
        }
    }

    private static class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ProductItemView2 productView;
        /**
         * Set in bind and read on click; it is null until the first bind, and until then a tap
         * does nothing.
         */
        private ItemInfo item;

        ProductHolder(ProductItemView2 productView) {
            super(productView.itemView);
            this.productView = productView;
            itemView.setOnClickListener(this);
        }

        void bind(ItemInfo item) {
            this.item = item;
            productView.bind(item);
        }

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            if (item != null) {
                // The id goes through String.valueOf for both the event and the route.
                BiEventBuilder.click(v.getContext(), "sku_click")
                        .setSkuId(String.valueOf(item.getId()))
                        .setSkuType("by_cytavel")
                        .setSkuSource("shop")
                        .commitWithJump();
                Router.shopItem(v.getContext(), String.valueOf(item.getId()));
            }
        }
    }
}
