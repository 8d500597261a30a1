/*
 * Shows one product row in a confirmation order: its title with an optional merchant-self tag, an
 * image, the unit price, the quantity, up to two spec lines and a bottom divider. bindItem sets
 * every field on each call, so a recycled row does not keep text from a previous product.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderItemInfoEntity;
import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shop.Specs;
import com.cytavel.evvivio.module.base.util.BitmapDecoder;
import com.cytavel.evvivio.module.base.view.NetImageView;

public class ConfirmOrderProductItemView extends RelativeLayout {
    private View rootView;
    private NetImageView productIcon;
    private TextView productNameText;
    private TextView nowPriceText;
    private TextView countText;
    private TextView firstSpecsText;
    private TextView secondSpecsText;

    private View bottomLine;

    public ConfirmOrderProductItemView(Context context) {
        this(context, null);
    }

    public ConfirmOrderProductItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmOrderProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.list_confirm_orders_product_item_view, this);
        productIcon = (NetImageView) rootView.findViewById(R.id.product_icon);
        productNameText = (TextView) rootView.findViewById(R.id.product_name);
        nowPriceText = (TextView) rootView.findViewById(R.id.now_price);
        countText = (TextView) rootView.findViewById(R.id.count);
        firstSpecsText = (TextView) rootView.findViewById(R.id.first_specs);
        secondSpecsText = (TextView) rootView.findViewById(R.id.second_specs);
        bottomLine = rootView.findViewById(R.id.line_bottom);
    }

    /**
     * The image field can hold either inline base64 data or a link. A value starting with "http:"
     * or "https:" is loaded as a URL, any other non-empty value is decoded to a bitmap, and an
     * empty value falls back to the cover image URL.
     */
    public void bindItem(OrderItemInfoEntity entity, boolean isBottomLine, boolean merchantSelf) {
        productNameText.setText(entity.getTitle());
        // A resource id of 0 removes the left drawable, so non-merchant-self rows clear a tag left
        // over from recycling.
        productNameText.setCompoundDrawablesWithIntrinsicBounds(merchantSelf ? R.drawable.ic_item_card_tag_self : 0, 0, 0, 0);
        SKU sku = entity.getSku();
        if (!TextUtils.isEmpty(sku.getPuyin_base64_image())) {
            if (!sku.getPuyin_base64_image().startsWith("http:") && !sku.getPuyin_base64_image().startsWith("https:")) {
                productIcon.setImageBitmap(BitmapDecoder.decodeBase64(sku.getPuyin_base64_image()));
            } else {
                String urlString = sku.getPuyin_base64_image();
                // We use tag to avoid load the same image repeatly
                if (!urlString.equals(productIcon.getTag())) {
                    productIcon.setImageUrl(urlString);
                    productIcon.setTag(urlString);
                }
            }
        } else {
            String urlString = entity.getSku().getCover_image_url();
            if (!TextUtils.isEmpty(urlString) && !urlString.equals(productIcon.getTag())) {
                productIcon.setImageUrl(urlString);
                productIcon.setTag(urlString);
            }
        }
        nowPriceText.setText(this.getContext().getString(R.string.yuan_format, entity.getSku().getPrice()));
        countText.setText("x" + entity.getQuantity());
        // Cleared first because the second line is only filled when there are exactly two specs.
        secondSpecsText.setText("");
        // No specs show the free-size text. Otherwise the first spec is written as title,
        // full-width colon, property, for example a title "Color" and property "Red" joined by
        // that colon. A second line appears only when the list has exactly two entries.
        if (entity.getSku().getSpecs() == null || entity.getSku().getSpecs().size() == 0) {
            firstSpecsText.setText(R.string.free_size);
        } else {
            firstSpecsText.setText(((Specs) entity.getSku().getSpecs().get(0)).getTitle() + "：" + ((Specs) entity.getSku().getSpecs().get(0)).getProperty());
            if (entity.getSku().getSpecs().size() == 2) {
                secondSpecsText.setText(((Specs) entity.getSku().getSpecs().get(1)).getTitle() + "：" + ((Specs) entity.getSku().getSpecs().get(1)).getProperty());
            }
        }
        // true hides the divider; the adapter passes true only for the last row.
        bottomLine.setVisibility(isBottomLine ? GONE : VISIBLE);
    }
}
