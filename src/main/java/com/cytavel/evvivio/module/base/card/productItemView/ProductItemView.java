/*
 * Renders one product card from three kinds of data: Item, ItemMix and ItemInfo. The layout is
 * fixed at construction by the is_show_red_logo attribute, and whether logoImage was found then
 * records which layout is in use. Binds fill cover, caption, description, a single-line name slot,
 * price and an off-shelf label, and their text branches clear the slots they leave unused. ItemMix
 * binds can also show a position tag or a selection icon.
 */
package com.cytavel.evvivio.module.base.card.productItemView;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.Item;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.base.R;
import com.cytavel.evvivio.module.base.card.GvipIconMapper;
import com.cytavel.evvivio.module.base.view.NetImageView;

public class ProductItemView extends RelativeLayout {

    public static final String TAG = ProductItemView.class.getSimpleName();

    private NetImageView coverImage;
    private TextView captionView;
    private TextView descriptionView;
    private TextView onlyOneText;
    private ImageView logoImage;
    private TextView purchaseStateView;
    private TextView priceView;
    private ImageView removeIcon;
    private GiftCardLabelView labelView;

    /**
     * Left empty so selecting this card does not pass the selected state down to its children.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
    }

    public ProductItemView(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Padding is dp(0.5) on three sides and dp(8) at the bottom, around the light card drawable.
     */
    private void applyBackground() {
        this.setPadding(DensityUtil.dp(0.5F), DensityUtil.dp(0.5F), DensityUtil.dp(0.5F), DensityUtil.dp(8));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_product_item_light));
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        applyBackground();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProductItemView, defStyleAttr, 0);

        // Default false picks the no-logo layout, in which logoImage and labelView stay null;
        // later methods test those fields instead of re-reading the attribute.
        boolean isChosenWithLogo = a.getBoolean(R.styleable.ProductItemView_is_show_red_logo, false);
        a.getBoolean(R.styleable.ProductItemView_is_show_favorite, true);

        if (isChosenWithLogo) {
            inflate(context, R.layout.list_item_product_view_chosen_with_logo, this);
            logoImage = (ImageView) findViewById(R.id.caption_logo);
            descriptionView = (TextView) findViewById(R.id.caption_description);
            onlyOneText = (TextView) findViewById(R.id.only_one_text);
            labelView = (GiftCardLabelView) findViewById(R.id.label_view);
        } else {
            inflate(context, R.layout.list_item_product_view_chosen_with_no_logo, this);
            descriptionView = (TextView) findViewById(R.id.caption_description);
            onlyOneText = (TextView) findViewById(R.id.only_one_text);
        }
        coverImage = (NetImageView) findViewById(R.id.cover);
        captionView = (TextView) findViewById(R.id.caption);
        priceView = (TextView) findViewById(R.id.price);
        purchaseStateView = (TextView) findViewById(R.id.purchase_state);
        removeIcon = (ImageView) findViewById(R.id.action_remove);

        a.recycle();
    }

    /**
     * Logo treatment follows the inflated layout, and the off-shelf label is then always hidden,
     * overriding what bindMix chose.
     */
    public void setContent(ItemMix itemMix) {
        bindMix(itemMix, logoImage != null);
        purchaseStateView.setVisibility(GONE);
    }

    /**
     * showRemoveIconOrNot goes straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE
     * or GONE; the icon image follows the mix's selected flag.
     */
    public void bindMixWithState(ItemMix itemMix, int showRemoveIconOrNot) {
        bindMix(itemMix, logoImage != null);
        removeIcon.setVisibility(showRemoveIconOrNot);
        if (itemMix.isSelected()) {
            removeIcon.setImageResource(R.drawable.btn_selected);
        } else {
            removeIcon.setImageResource(R.drawable.btn_not_selected);
        }
    }

    /**
     * Price and cover come straight from the Item. With the logo layout, name and short
     * description go to caption and description. Without it, a non-empty short description does
     * the same, while an empty one puts the name alone in onlyOneText and clears the other two.
     */
    public void setContent(Item item) {
        priceView.setText(PriceFormatter.format(item.getPrice()));
        coverImage.setImageUrl(item.getCover_webp_url());
        if (logoImage == null) {
            if (descriptionView == null) {
                captionView.setText(item.getName());
            } else {
                if (!TextUtils.isEmpty(item.getShort_description())) {
                    captionView.setText(item.getName());
                    descriptionView.setText(item.getShort_description());
                    onlyOneText.setText("");
                } else {
                    captionView.setText("");
                    descriptionView.setText("");
                    onlyOneText.setText(item.getName());
                }
            }
        } else {
            captionView.setText(item.getName());
            descriptionView.setText(item.getShort_description());
            onlyOneText.setText("");
        }
        purchaseStateView.setVisibility(item.isProductOnShelves() ? GONE : VISIBLE);
    }

    /**
     * bindMix may show the logo, but it is hidden again here; the tag shows position plus one and
     * is visible only when isChosenWithLogoOrNot is true.
     */
    public void bindMixWithPosition(ItemMix itemMix, boolean isChosenWithLogoOrNot, int position) {
        bindMix(itemMix, isChosenWithLogoOrNot);
        if (logoImage != null) {
            logoImage.setVisibility(GONE);
        }
        if (labelView != null) {
            labelView.setPosition(position);
            labelView.setVisibility(isChosenWithLogoOrNot ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * isChosenWithLogoOrNot may differ from the inflated layout; it only controls logo visibility
     * and where the text goes.
     */
    public void bindMix(ItemMix itemMix, boolean isChosenWithLogoOrNot) {
        if (logoImage != null) {
            logoImage.setVisibility(isChosenWithLogoOrNot ? VISIBLE : GONE);
        }
        coverImage.setImageUrl(itemMix.getCover_webp_url());
        if (!isChosenWithLogoOrNot) {
            if (descriptionView == null) {
                captionView.setText(itemMix.getMixName());
            } else {
                // A mix with no short description that is not merchant-self shows its name alone
                // in onlyOneText. A merchant-self mix keeps caption and description even when the
                // description is empty, so the self tag icon has its text view to sit in. Both
                // branches reset the left icon set by an earlier bind.
                if (TextUtils.isEmpty(itemMix.getShort_description()) && !itemMix.isMerchantSelf()) {
                    captionView.setText("");
                    descriptionView.setText("");
                    onlyOneText.setText(itemMix.getMixName());
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    captionView.setText(itemMix.getMixName());
                    descriptionView.setText(itemMix.getShort_description());
                    onlyOneText.setText("");
                    descriptionView.setCompoundDrawablesWithIntrinsicBounds(itemMix.isMerchantSelf() ? R.drawable.ic_item_card_tag_self: 0, 0, 0, 0);
                }
            }
        } else {
            onlyOneText.setText("");
            captionView.setText(itemMix.getMixName());
            descriptionView.setText(itemMix.getShort_description());
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // Search results marked as self products use the shop's shelf flag, and others use the
        // product flag; either way, the label shows only when the product is off shelves.
        if (itemMix.isSearchSelfProduct()) {
            purchaseStateView.setVisibility(itemMix.isShopProductOnShelves() ? GONE : VISIBLE);
        } else {
            purchaseStateView.setVisibility(itemMix.isProductOnShelves() ? GONE : VISIBLE);
        }
        // With SKUs present, the lowest price is shown, or for gvip mixes the lowest VIP price
        // plus a level icon; without SKUs, the single price is shown and any level icon is
        // cleared.
        if (itemMix.getSkus() != null) {
            if (itemMix.is_gvip()) {
                priceView.setText(PriceFormatter.format(itemMix.getMinVipPrice()));
                priceView.setCompoundDrawablesWithIntrinsicBounds(GvipIconMapper.getIcon(itemMix.getGvip_level()), 0, 0, 0);
            } else {
                priceView.setText(PriceFormatter.format(itemMix.getMinPrice()));
                priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            priceView.setText(PriceFormatter.format(itemMix.getPrice()));
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Uses the same text rules as the no-logo ItemMix branch, but on whichever layout was
     * inflated; price always uses the minimum or VIP minimum with no SKU check, and the off-shelf
     * label is left unchanged.
     */
    public void setContent(ItemInfo data) {
        coverImage.setImageUrl(data.getCoverImageUrl());
        if (TextUtils.isEmpty(data.getShort_description()) && !data.isMerchantSelf()) {
            captionView.setText("");
            descriptionView.setText("");
            onlyOneText.setText(data.getTitle());
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            captionView.setText(data.getTitle());
            descriptionView.setText(data.getShort_description());
            onlyOneText.setText("");
            descriptionView.setCompoundDrawablesWithIntrinsicBounds(data.isMerchantSelf() ? R.drawable.ic_item_card_tag_self: 0, 0, 0, 0);
        }
        if (data.is_gvip()) {
            priceView.setText(PriceFormatter.format(data.getMinVipPrice()));
            priceView.setCompoundDrawablesWithIntrinsicBounds(GvipIconMapper.getIcon(data.getGvip_level()), 0, 0, 0);
        } else {
            priceView.setText(PriceFormatter.format(data.getMinPrice()));
            priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

}
