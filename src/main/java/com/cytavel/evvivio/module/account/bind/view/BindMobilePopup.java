package com.cytavel.evvivio.module.account.bind.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.evvivio.router.Router;

/**
 * Asks a user without a phone number to bind one: "bind" opens the binding screen, "later"
 * closes the popup.
 */
public class BindMobilePopup extends PopupWindow {

    private final Activity activity;

    public BindMobilePopup(final Activity activity, String title, String message) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(activity);
        text.setText(message == null || message.length() == 0 ? "绑定手机号，账号更安全" : message);
        content.addView(text);
        TextView bind = new TextView(activity);
        bind.setText("去绑定");
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Router.bindMobile(activity);
            }
        });
        content.addView(bind);
        TextView later = new TextView(activity);
        later.setText("以后再说");
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(later);
        setContentView(content);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
