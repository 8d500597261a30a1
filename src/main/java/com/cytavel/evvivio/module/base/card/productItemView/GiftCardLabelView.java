/*
 * Builds a small horizontal tag from two text views created in code, a fixed TOP label followed by
 * a rank number, on a drawable background. Text sizes come from XML attributes with dip defaults,
 * and setPosition fills the number and picks background and text color from the rank.
 */
package com.cytavel.evvivio.module.base.card.productItemView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.base.R;

public class GiftCardLabelView extends LinearLayout {

    TextView topTextView;
    TextView positionTextView;
    /**
     * Manufacturer names compared in lowercase with the device build value; a match selects bold
     * instead of bold italic text.
     */
    private final String oppoBrand = "oppo";
    private final String smartisanBrand = "smartisan";
    private final String vivoBrand = "vivo";
    
    public GiftCardLabelView(Context context) {
        this(context,null);
    }

    public GiftCardLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCardLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GiftCardLabelView, defStyleAttr, 0);
        // Defaults are 8 dip for TOP and 10 dip for the number, converted to pixels for this
        // display; setTextSize below takes pixel units, so the sizes are not scaled twice.
        float topTSize = a.getDimension(R.styleable.GiftCardLabelView_top_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.getResources().getDisplayMetrics()));
        float positionTSize = a.getDimension(R.styleable.GiftCardLabelView_position_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.getResources().getDisplayMetrics()));
        a.recycle();

        this.setOrientation(LinearLayout.HORIZONTAL);
        // When the tag is inflated from XML, the parent's layout params replace these; when it is
        // created in code, it wraps its text.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.BOTTOM);
        // Children may draw past this view's bounds and padding; the top padding is dp(0) plus one
        // pixel.
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setPadding(DensityUtil.dp(2), DensityUtil.dp(0) + 1, DensityUtil.dp(3), DensityUtil.dp(1));
        topTextView = new TextView(context);
        topTextView.setText("TOP");
        topTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTSize);
        topTextView.setTextColor(getResources().getColor(R.color.white));
        positionTextView = new TextView(context);
        positionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, positionTSize);
        positionTextView.setTextColor(getResources().getColor(R.color.white));
        
        // An empty manufacturer falls through to bold italic; lowercasing the build value lets
        // names in any case match.
        if(!TextUtils.isEmpty(android.os.Build.MANUFACTURER) && (android.os.Build.MANUFACTURER.toLowerCase().equals(oppoBrand) || android.os.Build.MANUFACTURER.toLowerCase().equals(smartisanBrand) || android.os.Build.MANUFACTURER.toLowerCase().equals(vivoBrand))) {
            topTextView.setTypeface(null, Typeface.BOLD);
            positionTextView.setTypeface(null, Typeface.BOLD);
        }else {
            topTextView.setTypeface(null, Typeface.BOLD_ITALIC);
            positionTextView.setTypeface(null, Typeface.BOLD_ITALIC);
        }
        addView(topTextView);
        addView(positionTextView);
    }

    public void setPosition(int position) {
        // Input is zero-based and shown one higher, so 0 displays 1. Displayed ranks 1 to 3 get
        // the first tag drawable with white text; any other value, including 0 from an input of
        // -1, gets the fourth drawable and a different fixed text color.
        position += 1;
        positionTextView.setText(String.valueOf(position));
        switch (position) {
            case 1:
            case 2:
            case 3:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gift_card_tag_1));
                topTextView.setTextColor(Color.parseColor("#FFFFFF"));
                positionTextView.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            default:
                setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gift_card_tag_4));
                topTextView.setTextColor(Color.parseColor("#FF4258"));
                positionTextView.setTextColor(Color.parseColor("#FF4258"));
                break;
        }
    }
}
