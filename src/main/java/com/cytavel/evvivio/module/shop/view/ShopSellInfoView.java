/*
 * A horizontal row that shows how many items were sold and how many are left, each as two-colored
 * HTML text. setSellInfo decides for each part whether it shows and fills its text. When both
 * parts end up hidden, it hides the whole row.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class ShopSellInfoView extends LinearLayout {
    private TextView purchaseNumView;
    private TextView leftNumberView;

    public ShopSellInfoView(Context context) {
        this(context, null);
    }

    public ShopSellInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopSellInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.view_shop_sell_info, this);

        initViews();
    }

    private void initViews() {
        purchaseNumView = (TextView) findViewById(R.id.purchase_num_view);
        leftNumberView = (TextView) findViewById(R.id.left_number_view);
    }

    public void setSellInfo(int purchaseNum, boolean showPurchase,
                            int leftNum, boolean showLeft) {

        // A negative count hides its part just like a false flag does. The same rule applies to
        // the remaining count below.
        if(purchaseNum < 0 || !showPurchase) {
            setPurchaseNumVisibility(false);
        }
        else {
            setPurchaseNumVisibility(true);
            purchaseNumView.setText(String.valueOf(purchaseNum));
            // With purchaseNum 12 this builds "12" in the darker color, then a space, then the
            // total_sold string in the lighter color. It replaces the plain number set on the line
            // above.
            String sellText = "<font color=#5a5a5a>"
                    + purchaseNum + "</font>" + " <font color=#969696>" + getResources().getString(R.string.total_sold) + "</font>";
            purchaseNumView.setText(Html.fromHtml(sellText));
        }

        if(leftNum < 0 || !showLeft) {
            leftNumberView.setVisibility(View.GONE);
        }
        else {
            leftNumberView.setVisibility(View.VISIBLE);
            // Builds the remain label in the lighter color, the count in the darker color, and
            // then a fixed unit suffix.
            String leftNumberText = " <font color=#969696>" + getResources().getString(R.string.remain_number_format) + "</font> <font color=#5a5a5a>"
                    + leftNum + "</font>" + " <font color=#969696>件</font>";
            leftNumberView.setText(Html.fromHtml(leftNumberText));
        }

        // Runs after both parts are decided, so the row is hidden only when neither count is
        // shown.
        if(purchaseNumView.getVisibility() == View.GONE &&
                leftNumberView.getVisibility() == View.GONE) {
            setVisibility(View.GONE);
        }
    }

    private void setPurchaseNumVisibility(boolean visible) {
        purchaseNumView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
