/*
 * Renders one row of the brand list: a title, description and icon thumbnail above a
 * BrandItemInnerView holding five images. bind sets the text and image URLs for one Brand and
 * picks the inner view's mode from the row position.
 */
package com.cytavel.evvivio.module.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView;
import com.cytavel.evvivio.module.base.view.NetImageView;

import java.util.List;

public class BrandItemView extends RelativeLayout {

  public static final String TAG = ProductItemView.class.getSimpleName();

  private TextView titleView, descriptionView;

  private NetImageView thumbView;

  private BrandItemInnerView innerView;

  public BrandItemView(Context context) {
    super(context);
    init();
  }

  public BrandItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BrandItemView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @Override
  public void dispatchSetSelected(boolean selected) {
    // selection state is not passed on to the child views
  }

  /**
   * Called from each constructor. It inflates the row layout into this view itself and adds 7 dp
   * of padding on every side before looking up the children.
   */
  public void init(){
    inflate(getContext(), R.layout.list_item_brands, this);
    int padding = DensityUtil.dpToPx(7);
    setPadding(padding, padding, padding, padding);
    titleView = (TextView) findViewById(R.id.brands_item_title);
    descriptionView = (TextView) findViewById(R.id.brands_item_description);
    thumbView = (NetImageView) findViewById(R.id.brands_item_thumb);
    innerView = (BrandItemInnerView) findViewById(R.id.brands_item_inner);
  }

  /**
   * true puts the big image in the left cell; false puts it in the right cell.
   */
  public void setLeftMode(boolean isLeft){
    if(isLeft){
      innerView.setMode(BrandItemInnerView.MODE_BIG_FIRST);
    }else {
      innerView.setMode(BrandItemInnerView.MODE_BIG_SECOND);
    }
  }

  /**
   * Even positions put the big image on the left and odd positions put it on the right, so rows
   * alternate. Image views beyond the URLs the item supplies are given no URL.
   */
  public void bind(int position, Brand item){
    boolean isLeft = position%2 == 0;
    setLeftMode(isLeft);
    titleView.setText(item.getName());
    descriptionView.setText(item.getDesc());
    thumbView.setImageUrl(item.getIconUrl());
    List<NetImageView> views = innerView.getImageViews();

    // Relies on getImageViews returning five views, which holds for both modes set by setLeftMode.
    // The first URL goes to the big image and the next four go to the small ones, so an item with
    // seven URLs shows only the first five.
    for (int i = 0 ; i<5 ; i++) {
        views.get(i).setImageUrl(item.getImageUrls() != null && i < item.getImageUrls().length
            ? item.getImageUrls()[i] : null);
    }
  }

}
