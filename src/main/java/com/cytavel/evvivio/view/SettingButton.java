/*
 * A compound settings row that inflates settings_button into itself and exposes its title,
 * subtitle and right arrow so callers can configure them.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class SettingButton extends RelativeLayout{

    private TextView textView;
    private ImageView imageView;
    private TextView subTitle;

    public SettingButton(Context context) {
        super(context);
        init();
    }

    public SettingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SettingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this. The three child views are looked up inside the
     * settings_button_layout child, so that id must exist in the inflated layout.
     */
    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.settings_button, this);
        RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.settings_button_layout);
        textView = (TextView) rootLayout.findViewById(R.id.text);
        imageView = (ImageView) rootLayout.findViewById(R.id.right_arrow);
        subTitle = (TextView)rootLayout.findViewById(R.id.sub_title);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setText(int resId){
        textView.setText(resId);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getRightArrow(){
        return imageView;
    }

    public TextView getSubTitle() {
        return subTitle;
    }

}
