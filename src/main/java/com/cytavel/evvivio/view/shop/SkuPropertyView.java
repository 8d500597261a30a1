package com.cytavel.evvivio.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.shop.Specs;

import java.util.ArrayList;
import java.util.List;

/**
 * One spec row of the sku picker: the row title and one button per option. A tap selects an
 * option (a second tap deselects it) and reports it with whether it is available.
 */
public class SkuPropertyView extends LinearLayout implements View.OnClickListener {

    public interface SpecsSelectListener {
        void onSpecsSelected(Specs specs, boolean available);
    }

    private final TextView titleText;
    private final LinearLayout optionsLayout;
    private final List<TextView> optionViews = new ArrayList<>();
    private List<Specs> specsList = new ArrayList<>();
    private SpecsSelectListener listener;
    private int selectedIndex = -1;
    private boolean last;

    public SkuPropertyView(Context context) {
        this(context, null);
    }

    public SkuPropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleText = new TextView(context);
        addView(titleText);
        optionsLayout = new LinearLayout(context);
        addView(optionsLayout);
    }

    public void setOnStatusChangedListener(SpecsSelectListener listener) {
        this.listener = listener;
    }

    /** The last row draws no divider below it. */
    public void markAsLast() {
        last = true;
    }

    /**
     * Shows the options; selected is the index to select, -1 for none, -2 to keep the current one.
     * A row without options is hidden.
     */
    public void bindSpecs(int row, int defaultPosition, List<Specs> list, int selected) {
        specsList = list;
        setVisibility(list.isEmpty() ? GONE : VISIBLE);
        if (!list.isEmpty()) {
            titleText.setText(list.get(defaultPosition).getTitle());
        }
        if (selected != -2) {
            selectedIndex = selected;
        }
        optionsLayout.removeAllViews();
        optionViews.clear();
        for (int i = 0; i < list.size(); i++) {
            TextView option = new TextView(getContext());
            option.setText(list.get(i).getProperty());
            option.setEnabled(list.get(i).isEnable());
            option.setSelected(i == selectedIndex);
            option.setTag(i);
            option.setOnClickListener(this);
            optionsLayout.addView(option);
            optionViews.add(option);
        }
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        selectedIndex = index == selectedIndex ? -1 : index;
        for (int i = 0; i < optionViews.size(); i++) {
            optionViews.get(i).setSelected(i == selectedIndex);
        }
        if (listener != null) {
            Specs specs = selectedIndex < 0 ? null : specsList.get(selectedIndex);
            listener.onSpecsSelected(specs, specs == null || specs.isEnable());
        }
    }
}
