/*
 * A ViewPager for the data-collection pages that turns off swiping with setScrollEnable(false) and
 * is always measured as a square, its height forced to its measured width.
 */
package com.cytavel.evvivio.module.userDataCollection.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.evvivio.component.views.NoScrollViewPager;

/**
 * 填写资料的viewPager
 */
public class UserDataCollectionViewPager extends NoScrollViewPager{

    public UserDataCollectionViewPager(Context context) {
        super(context);
        disableScroll();
    }

    public UserDataCollectionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableScroll();
    }

    private void disableScroll(){
        //禁止滑动
        setScrollEnable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度固定为自身宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // Height is replaced by width after the normal measure, so a pager measured 1080 px wide
        // ends up 1080 by 1080 px whatever height its parent offered.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
