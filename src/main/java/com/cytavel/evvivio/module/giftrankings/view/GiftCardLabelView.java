/*
 * Builds a horizontal rank badge that shows "TOP" followed by the rank number, with text sizes
 * taken from styled attributes. The constructors chain into initViews, which creates both text
 * views in code, pads the layout and picks bold or bold italic text from the device manufacturer.
 * setPosition then turns a zero-based position into the shown rank and picks a background and text
 * color. Ranks 1 to 3 get one style and all other ranks get another.
 */
package com.cytavel.evvivio.module.giftrankings.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;

public class GiftCardLabelView extends LinearLayout {

    /**
     * Both labels are created in initViews, not inflated, so they exist once construction is done.
     */
    TextView topText;
    TextView rankText;

    /**
     * The lower-cased Build.MANUFACTURER is compared with these three names to choose plain bold
     * text.
     */
    private final String oppo = "oppo";
    private final String smartisan = "smartisan";
    private final String vivo = "vivo" ;

    public GiftCardLabelView(Context context) {
        this(context, null);
    }

    public GiftCardLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftCardLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Called only from the three-argument constructor, which the other two constructors chain to.
     */
    void initViews(Context context, AttributeSet attrs, int defStyleAttr){

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GiftCardLabelView, defStyleAttr, 0);

        // When unset, 8dp and 10dp are used. Both are
        // resolved to pixels and applied as pixel sizes below.
        float top_text_size = a.getDimension(R.styleable.GiftCardLabelView_top_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, context.getResources().getDisplayMetrics()));
        // The position_text_size attribute sizes the rank number, while top_text_size sizes the
        // "TOP" label.
        float rank_text_size = a.getDimension(R.styleable.GiftCardLabelView_position_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F, context.getResources().getDisplayMetrics()));

        // The array is recycled only after both sizes have been read out.
        a.recycle();

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));;
        this.setGravity(Gravity.BOTTOM);
        // Clipping is turned off so children may draw outside the badge bounds.
        setClipChildren(false);
        setClipToPadding(false);

        // Padding is 2dp left, 1 raw pixel top, 3dp right and 1dp bottom.
        this.setPadding(DensityUtil.dp2px(2),1 + DensityUtil.dp2px(0),DensityUtil.dp2px(3),DensityUtil.dp2px(1));





        topText = new TextView(context);
        topText.setText("TOP");
        // The size is applied in pixels because getDimension already returned pixels; using sp
        // here would scale it a second time.
        topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, top_text_size);
        topText.setTextColor(getResources().getColor(R.color.white));

        rankText = new TextView(context);
        rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rank_text_size);
        // White is only the starting color; setPosition replaces it on both labels.
        rankText.setTextColor(getResources().getColor(R.color.white));

           /* 部分厂商需要修改样式 */
        if (!TextUtils.isEmpty(Build.MANUFACTURER) && (Build.MANUFACTURER.toLowerCase().equals(oppo) || Build.MANUFACTURER.toLowerCase().equals(smartisan) ||
                    Build.MANUFACTURER.toLowerCase().equals(vivo))) {

                // A null typeface with a style keeps the default family and only changes the
                // style.
                topText.setTypeface(null,Typeface.BOLD);
                rankText.setTypeface(null,Typeface.BOLD);

        } else {

                topText.setTypeface(null,Typeface.BOLD_ITALIC);
                rankText.setTypeface(null,Typeface.BOLD_ITALIC);
        }

        // Added in this order, so "TOP" sits to the left of the number.
        addView(topText);
        addView(rankText);
    }

    /**
     * position is zero-based, so 0 shows "1".
     */
    public void setPosition(int position){

        int pos = position + 1;

        rankText.setText(String.valueOf(pos));

        // For example, position 2 shows rank 3 with the tag_1 background and white text, and
        // position 3 shows rank 4 with the tag_4 background and red text.
        switch (pos){
            case 1:
            case 2:
            case 3:
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gift_card_tag_1));
                topText.setTextColor(Color.parseColor("#FFFFFF"));
                rankText.setTextColor(Color.parseColor("#FFFFFF"));
                break;

            default:
                this.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_gift_card_tag_4));
                topText.setTextColor(Color.parseColor("#FF4258"));
                rankText.setTextColor(Color.parseColor("#FF4258"));
                break;
        }

    }


}
