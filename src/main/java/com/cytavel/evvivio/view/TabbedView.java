/*
 * Two-tab header that switches between a product tab, numbered 1, and an article tab, numbered 2.
 * A tap on either tab stores its number in selectedTab, restyles the indicators and title colours,
 * and then reports the number to the listener. Other clicks fall through the switch and are
 * ignored.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class TabbedView extends LinearLayout implements View.OnClickListener {

    /**
     * onClick calls this without a null check, so it must be set before the user can tap a tab.
     */
    private OnTabSelectedListener listener;

    public interface OnTabSelectedListener {
        public void onTabSelected(int tab);
    }

    private View header;

    private RelativeLayout productTab;
    private RelativeLayout articleTab;

    private View productIndicator;
    private View articleIndicator;

    private TextView productTitle;
    private TextView articleTitle;

    /**
     * 1 means product, 2 means article. init sets it to 1 without calling selectProductTab, so the
     * first appearance comes from the layout.
     */
    public int selectedTab;

    public TabbedView(Context context) {
        this(context, null);
    }

    public TabbedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabbedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        selectedTab = 1;

        // inflate with a non-null root attaches the layout to it and returns that root, so header
        // refers to this view itself.
        header = inflate(context, R.layout.view_profile_list_tab_header, this);

        articleTab = (RelativeLayout) header.findViewById(R.id.article_tab);
        productTab = (RelativeLayout) header.findViewById(R.id.product_tab);

        productIndicator = header.findViewById(R.id.product_indicator);
        articleIndicator = header.findViewById(R.id.article_indicator);

        articleTitle = (TextView) header.findViewById(R.id.tab_title_article);
        productTitle = (TextView) header.findViewById(R.id.tab_title_product);

        articleTab.setOnClickListener(this);
        productTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.product_tab:
                // The field is updated before the listener is called, so a listener that reads
                // selectedTab sees the new value.
                selectedTab = 1;

                selectProductTab();
                listener.onTabSelected(selectedTab);
                break;
            case R.id.article_tab:
                selectedTab = 2;
                selectArticleTab();
                listener.onTabSelected(selectedTab);
                break;
            default:
                break;
        }
    }

    /**
     * Only restyles: it neither changes selectedTab nor calls the listener, so callers selecting a
     * tab in code have to update selectedTab themselves.
     */
    public void selectProductTab() {
        productIndicator.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden indicator's space, so the row does not shift
        // when tabs switch.
        articleIndicator.setVisibility(INVISIBLE);

        productTitle.setTextColor(getResources().getColor(R.color.profile_switch_tab_text_selected));
        articleTitle.setTextColor(getResources().getColor(R.color.profile_switch_tab_text_default));
    }

    /**
     * Mirror of selectProductTab, with the indicator visibility and the two text colours swapped.
     */
    public void selectArticleTab() {
        productIndicator.setVisibility(INVISIBLE);
        articleIndicator.setVisibility(VISIBLE);

        productTitle.setTextColor(getResources().getColor(R.color.profile_switch_tab_text_default));
        articleTitle.setTextColor(getResources().getColor(R.color.profile_switch_tab_text_selected));
    }

    public void setOnTabSelectionChangedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
