/*
 * Lays out two equal square cells side by side, each inflated from the same inner layout that
 * holds one big image and a group of four smaller images. The mode decides which cell shows its
 * big image and which shows its group. getImageViews returns the image views for that mode in a
 * fixed order, big image first. onMeasure sizes each cell to half of the width minus the gap and
 * makes the whole view as tall as one cell.
 */
package com.cytavel.evvivio.module.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.view.NetImageView;

import java.util.ArrayList;
import java.util.List;

public class BrandItemInnerView extends LinearLayout {

  /**
   * mode holds one of the MODE_ values; padding is the pixel gap between the two cells, read from
   * resources in init.
   */
  private int mode, padding;

  private View firstView, secondView;

  /**
   * Values for setMode: 0 shows the big image in the left cell, 1 shows it in the right cell.
   */
  public static int MODE_BIG_FIRST = 0, MODE_BIG_SECOND = 1;

  /**
   * Created on the first measure and reused on every later one.
   */
  private LinearLayout.LayoutParams firstParams = null, secondParams = null;


  public BrandItemInnerView(Context context) {
    super(context);
    init();
  }


  public BrandItemInnerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }


  public BrandItemInnerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Called from every constructor. Both cells are added at fixed indexes and the default mode is
   * applied, so the visibilities are set before any bind.
   */
  void init(){
    setOrientation(LinearLayout.HORIZONTAL);
    padding = getResources().getDimensionPixelSize(R.dimen.brand_inner_padding_width);
    firstView = inflate(getContext(), R.layout.list_item_brands_inner, null);
    secondView = inflate(getContext(), R.layout.list_item_brands_inner, null);
    addView(firstView,0);
    addView(secondView,1);
    setMode(MODE_BIG_FIRST);
  }

  /**
   * Returns a new list of five views for either known mode: index 0 is the big image of the cell
   * that shows it, and indexes 1 to 4 are image1 to image4 of the other cell. For any other mode
   * the list is empty.
   */
  public List<NetImageView> getImageViews(){
    List<NetImageView> list = new ArrayList<>();

    if(mode == MODE_BIG_FIRST){
      list.add((NetImageView) firstView.findViewById(R.id.list_item_brands_inner_big));
      for (int id : new int[]{R.id.list_item_brands_inner_image1, R.id.list_item_brands_inner_image2, R.id.list_item_brands_inner_image3, R.id.list_item_brands_inner_image4}) {
        list.add((NetImageView) secondView.findViewById(id));
      }
    }

    if(mode == MODE_BIG_SECOND){
      list.add((NetImageView) secondView.findViewById(R.id.list_item_brands_inner_big));
      for (int id : new int[]{R.id.list_item_brands_inner_image1, R.id.list_item_brands_inner_image2, R.id.list_item_brands_inner_image3, R.id.list_item_brands_inner_image4}) {
        list.add((NetImageView) firstView.findViewById(id));
      }
    }
    return list;
  }

  /**
   * The unused part of each cell is made INVISIBLE, not GONE, so it still takes its layout space.
   * Any other value is stored but changes no visibility.
   */
  public void setMode(int mode) {

    this.mode = mode;

    if(mode == MODE_BIG_FIRST){
      firstView.findViewById(R.id.list_item_brands_inner_big).setVisibility(VISIBLE);
      firstView.findViewById(R.id.list_item_brands_inner_group).setVisibility(INVISIBLE);
      secondView.findViewById(R.id.list_item_brands_inner_group).setVisibility(VISIBLE);
      secondView.findViewById(R.id.list_item_brands_inner_big).setVisibility(INVISIBLE);
    }
    if(mode == MODE_BIG_SECOND){
      firstView.findViewById(R.id.list_item_brands_inner_big).setVisibility(INVISIBLE);
      firstView.findViewById(R.id.list_item_brands_inner_group).setVisibility(VISIBLE);
      secondView.findViewById(R.id.list_item_brands_inner_group).setVisibility(INVISIBLE);
      secondView.findViewById(R.id.list_item_brands_inner_big).setVisibility(VISIBLE);
    }

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = getMeasuredWidth();

    // Example: a measured width of 700 px with a 20 px gap gives square cells of (700 - 20) / 2 =
    // 340 px.
    int itemWidth = (width - padding)/2;

    // Replaces the height from super.onMeasure with one cell width, so the row is as tall as a
    // cell.
    setMeasuredDimension(width, itemWidth);

    if(firstParams == null ){
      firstParams = new LayoutParams(itemWidth, itemWidth);
    }
    firstParams.width = itemWidth;
    firstParams.height = itemWidth;
    firstView.setLayoutParams(firstParams);

    if(secondParams == null ){
      secondParams = new LayoutParams(itemWidth, itemWidth);
    }
    secondParams.width = itemWidth;
    secondParams.height = itemWidth;
    // The left margin on the second cell forms the gap, so cell, gap and cell together fill the
    // measured width.
    secondParams.setMargins(padding, 0, 0, 0);
    secondView.setLayoutParams(secondParams);
  }



}
