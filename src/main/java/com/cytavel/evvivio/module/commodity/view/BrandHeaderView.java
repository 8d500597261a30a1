/*
 * Holds a list header row that shows a brand's logo image, name and introduction. create inflates
 * the layout and finds the three views once, and bind fills them from a ShopBrandCollection.
 */
package com.cytavel.evvivio.module.commodity.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.mall.ShopBrandCollection;
import com.cytavel.evvivio.module.base.view.NetImageView;

/**
 * Header of a merchant's item page: the merchant's logo, name and introduction.
 */
public class BrandHeaderView extends RecyclerView.ViewHolder {

    public final View root;
    private final NetImageView logo;
    private final TextView name;
    private final TextView introduction;

    private BrandHeaderView(View root) {
        super(root);
        this.root = root;
        logo = (NetImageView) root.findViewById(R.id.brand_header_logo);
        name = (TextView) root.findViewById(R.id.brand_header_name);
        introduction = (TextView) root.findViewById(R.id.brand_header_introduction);
    }

    public static BrandHeaderView create(Context context) {
        // Inflated with no parent, so the layout's root width and height attributes are not
        // applied here.
        return new BrandHeaderView(View.inflate(context, R.layout.view_brand_header, null));
    }

    public void bind(ShopBrandCollection brand) {
        // bind may be called again on the same holder, and each call overwrites all three views.
        logo.setImageUrl(brand.getLogo_url());
        name.setText(brand.getName());
        introduction.setText(brand.getIntroduction());
    }
}
