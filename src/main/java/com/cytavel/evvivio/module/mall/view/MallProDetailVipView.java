/*
 * Shows the member-price row on a product detail page. setData chooses between two layouts. The
 * birthday layout shows one price and the discount window. The regular layout shows the current
 * and next level prices, each with its level icon. A click on the arrow row opens the member
 * centre, named by class name.
 */
package com.cytavel.evvivio.module.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.GvipInfo;
import com.cytavel.evvivio.component.util.PriceFormatter;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.module.base.card.GvipIconMapper;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class MallProDetailVipView extends LinearLayout implements View.OnClickListener {
    private TextView titleText;
    private RelativeLayout arrowLayout;
    private TextView currentLevelText;
    private TextView nextLevelText;
    private TextView activeTimeText;

    public MallProDetailVipView(Context context) {
        super(context);
        initViews();
    }

    public MallProDetailVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MallProDetailVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.mall_product_detail_vip_layout, this);
        titleText = (TextView) findViewById(R.id.title_text);
        arrowLayout = (RelativeLayout) findViewById(R.id.right_arrow_rl);
        currentLevelText = (TextView) findViewById(R.id.current_vip_level);
        nextLevelText = (TextView) findViewById(R.id.next_vip_level);
        activeTimeText = (TextView) findViewById(R.id.active_time_text);
        // The arrow row is the only child that gets a click listener.
        arrowLayout.setOnClickListener(this);
    }

    public void setData(GvipInfo gvipInfo) {
        // A null value is ignored, so whatever was bound before stays visible.
        if (gvipInfo == null) return;
        // Both branches set the visibility of all three detail rows, so switching between birthday
        // and regular data on rebind leaves no stale row showing.
        if (gvipInfo.isTypeBirthday()) {
            titleText.setText(getResources().getString(R.string.gvip_birthday_price));
            titleText.setTextColor(getResources().getColor(R.color.red_ff2d47));
            currentLevelText.setVisibility(View.VISIBLE);
            currentLevelText.setText(PriceFormatter.formatPrice(gvipInfo.getPrice()));
            // The level icon goes in the start position; the zeros leave the other three sides
            // without a drawable.
            currentLevelText.setCompoundDrawablesWithIntrinsicBounds(GvipIconMapper.getIcon(gvipInfo.getLevel()), 0, 0, 0);
            nextLevelText.setVisibility(View.GONE);
            activeTimeText.setVisibility(View.VISIBLE);
            // The string resource gets two arguments, the start and end of the birthday discount,
            // each formatted with DateFormatter.DATE_FORMAT.
            activeTimeText.setText(String.format(getResources().getString(R.string.gvip_birthday_time),
                    DateFormatter.formatDate(gvipInfo.getBirthday_discount_start(), DateFormatter.DATE_FORMAT),
                    DateFormatter.formatDate(gvipInfo.getBirthday_discount_end(), DateFormatter.DATE_FORMAT)));
        } else {
            titleText.setText(getResources().getString(R.string.gvip_price));
            // The regular layout uses a grey title, while the birthday layout uses red, and hides
            // the time line in favour of the next-level price.
            titleText.setTextColor(getResources().getColor(R.color.grey_a09696));
            currentLevelText.setVisibility(View.VISIBLE);
            currentLevelText.setText(PriceFormatter.formatPrice(gvipInfo.getPrice()));
            currentLevelText.setCompoundDrawablesWithIntrinsicBounds(GvipIconMapper.getIcon(gvipInfo.getLevel()), 0, 0, 0);
            nextLevelText.setVisibility(View.VISIBLE);
            activeTimeText.setVisibility(View.GONE);
            nextLevelText.setText(PriceFormatter.formatPrice(gvipInfo.getNext_price()));
            // The next price gets the icon for the next level, so the row shows the current price
            // beside the next one.
            nextLevelText.setCompoundDrawablesWithIntrinsicBounds(GvipIconMapper.getIcon(gvipInfo.getNext_level()), 0, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.right_arrow_rl:
                // The target activity is named by a string literal, so renaming or moving that
                // class is not caught when compiling.
                Router.pageLocal(getContext(), "com.cytavel.evvivio.module.biz.membercenter.activity.MemberCenterActivity");
                break;
        }
    }
}
