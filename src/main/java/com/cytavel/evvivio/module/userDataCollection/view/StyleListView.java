/*
 * Stacks a title above a UserDataColStyleListLayout that takes the remaining height. Data,
 * selection queries and the change listener are all passed through to that layout, which owns
 * every selection.
 */
package com.cytavel.evvivio.module.userDataCollection.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;

/**
 * Third onboarding page: the styles the user likes, picked from a UserDataColStyleListLayout.
 * Saved styles come in and go out as ids joined by commas ("3,7").
 */
public class StyleListView extends LinearLayout {

    private UserDataColStyleListLayout styleListLayout;

    public StyleListView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        int padding = DensityUtil.dpToPx(12f);

        TextView title = new TextView(getContext());
        title.setPadding(padding, padding, padding, padding);
        title.setText(R.string.step_style);
        addView(title);

        styleListLayout = new UserDataColStyleListLayout(getContext());
        // A height of 0 with weight 1 makes the list fill whatever space the title leaves.
        addView(styleListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setData(String styles) {
        // The comma-joined id string goes unchanged to the list layout, which does the parsing.
        styleListLayout.setCheckData(styles);
    }

    public String getSelectedStyleStr() {
        // Delegated; the list layout builds the comma-joined string.
        return styleListLayout.getSelectedStyleStr();
    }

    public boolean hasSelectedStyle() {
        return styleListLayout.hasSelectedStyle();
    }

    public void setOnStyleSelectedChangeListener(UserDataColStyleListLayout.OnStyleSelectedListener listener) {
        styleListLayout.setOnStyleSelectedChangeListener(listener);
    }
}
