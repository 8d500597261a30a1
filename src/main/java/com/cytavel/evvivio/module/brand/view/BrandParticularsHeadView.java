/*
 * Header for the brand detail page: once inflated from XML, it adds the contents of
 * item_brand_particulars_head to itself and keeps references to the banner, icon, name and
 * introduction views.
 */
package com.cytavel.evvivio.module.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class BrandParticularsHeadView extends RelativeLayout {
    private ImageView bannerView;
    private ImageView bannerIconView;
    private TextView nameView;
    private TextView introduceView;

    public BrandParticularsHeadView(Context context) {
        super(context);
    }

    public BrandParticularsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandParticularsHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflation happens here and not in the constructors, so only instances inflated from XML get
     * child views; one built with new stays empty.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.item_brand_particulars_head, this);
        findViews();

    }

    /**
     * Needs the header layout already inflated into this view; until then the four fields stay
     * null.
     */
    public void findViews() {
        bannerView = (ImageView) findViewById(R.id.iv_head_banner);
        bannerIconView = (ImageView) findViewById(R.id.iv_head_banner_icon);
        nameView = (TextView) findViewById(R.id.tv_brand_name);
        introduceView = (TextView) findViewById(R.id.tv_brand_introduce);

    }

}
