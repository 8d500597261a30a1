/*
 * One row of the sort popup: it inflates a label, a check image and a top divider, and takes the
 * label text from the sortLabel attribute. Selection is stored on the text view and mirrored to
 * the check image, so isSelected reads the text view rather than the layout's own selected state.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

/**
 * 功能描述：标题排序条目
 */
public class SortTextView extends LinearLayout {

    private View divider;
    private TextView textView;
    private ImageView checkImage;

    public SortTextView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public SortTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public SortTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        // attrs is null for the one-argument constructor, in which case sortLabel is absent.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SortTextView, defStyle, 0);

        View.inflate(getContext(), R.layout.item_search_sort_view, this);
        divider = findViewById(R.id.search_sort_top_divider);
        textView = (TextView) findViewById(R.id.item_sort_text);
        checkImage = (ImageView) findViewById(R.id.item_sort_check_image);
        textView.setText(typedArray.getString(R.styleable.SortTextView_sortLabel));

        // The TypedArray is recycled once the label has been read.
        typedArray.recycle();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean isSelected) {
        // super.setSelected is not called, so only the text view and check image change state.
        textView.setSelected(isSelected);
        checkImage.setSelected(isSelected);
    }

    @Override
    public boolean isSelected() {
        // Reads the text view, matching where setSelected stores the state.
        return textView.isSelected();
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }
}
