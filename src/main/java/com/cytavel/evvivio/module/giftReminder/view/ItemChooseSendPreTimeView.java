/*
 * A selectable row for one reminder lead-time option, with its title taken from a styled XML
 * attribute. Selecting it marks the title and the check image together, and an extra over-time
 * label appears only when the row is selected and the caller asks for the label.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class ItemChooseSendPreTimeView extends LinearLayout {

    private TextView titleView;
    private TextView overTimeView;
    private ImageView checkImage;

    public ItemChooseSendPreTimeView(Context context) {
        super(context);
    }

    public ItemChooseSendPreTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public ItemChooseSendPreTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ItemChooseSendPreTimeView);
        // The title must be read before recycle().
        String title = a.getString(R.styleable.ItemChooseSendPreTimeView_preTimeTitle);
        a.recycle();
        // Inflates into this view itself, so the child views are found directly on it.
        View.inflate(context,R.layout.item_choose_pre_time_view,this);
        titleView = (TextView) findViewById(R.id.item_remind_title);
        overTimeView = (TextView) findViewById(R.id.item_over_time);
        checkImage = (ImageView) findViewById(R.id.item_check_image);
        titleView.setText(title);
    }

    /**
     * showOver only counts when selected is true; a deselected row always hides the over-time
     * label.
     */
    public void setSelectedState(boolean selected,boolean showOver){
        titleView.setSelected(selected);
        checkImage.setSelected(selected);
        if(selected&&showOver){
            overTimeView.setVisibility(VISIBLE);
        }else{
          overTimeView.setVisibility(GONE);
        }
    }

    @Override
    public boolean isSelected() {
        // Selection is read from the title view, which setSelectedState keeps in step with the
        // check image.
        return titleView.isSelected();
    }
}
