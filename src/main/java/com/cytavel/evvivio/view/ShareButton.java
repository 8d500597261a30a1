/*
 * A compound share target that inflates share_button into itself and lets callers set the app icon
 * and name from resource ids.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;

public class ShareButton extends RelativeLayout {

    private ImageView appIcon;
    private TextView appName;

    public ShareButton(Context context) {
        super(context);
        init();
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this. The share_button_layout root must be a LinearLayout or the cast
     * fails, and both children are looked up inside it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.share_button, this);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.share_button_layout);
        appIcon = (ImageView) rootLayout.findViewById(R.id.share_icon);
        appName = (TextView) rootLayout.findViewById(R.id.share_txt);
    }

    // 设置 App 图标
    public void setAppIconRes(int resId) {
        appIcon.setImageResource(resId);
    }

    // 设置 App 名称
    public void setAppName(int resId){
        appName.setText(resId);
    }
}
