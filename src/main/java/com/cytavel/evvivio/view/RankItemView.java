/*
 * A ranking card that shows an item's place, cover image, name and formatted price. It inflates
 * its layout into itself.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Item;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.module.base.view.NetImageView;

/**
 * One card of the weekly ranking: the item's place, picture, name and price.
 */
public class RankItemView extends LinearLayout {

    private final TextView rankView;
    private final NetImageView imageView;
    private final TextView nameView;
    private final TextView priceView;

    public RankItemView(Context context, int index) {
        super(context);
        inflate(context, R.layout.view_rank_item, this);
        rankView = (TextView) findViewById(R.id.tv_rank);
        imageView = (NetImageView) findViewById(R.id.iv_item_image);
        nameView = (TextView) findViewById(R.id.tv_item_name);
        priceView = (TextView) findViewById(R.id.tv_item_price);
    }

    public void bind(int index, Item item) {
        // The index is zero-based, so index 0 shows "1".
        rankView.setText(String.valueOf(index + 1));
        // Loads the cover from its webp URL.
        imageView.setImageUrl(item.getCover_webp_url());
        nameView.setText(item.getName());
        priceView.setText(PriceFormatter.format(item.getPrice()));
    }
}
