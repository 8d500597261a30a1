/*
 * A full-width popup that asks the user to bind a mobile number: the bind button opens the binding
 * page through Router, the close button only dismisses.
 */
package com.cytavel.evvivio.module.account.bind.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Asks a user without a mobile number to bind one (page bind_phone); an empty title or message
 * keeps the popup's own text.
 */
public class BindMobilePopup extends PopupWindow implements View.OnClickListener {

    private final Activity activity;

    /**
     * The popup is focusable (the last argument), matches the parent's width and wraps its
     * content's height.
     */
    public BindMobilePopup(Activity activity, String title, String message) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_bind_mobile, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        View view = getContentView();
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.bind_popup_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.bind_popup_message)).setText(message);
        }
        view.findViewById(R.id.bind_popup_bind).setOnClickListener(this);
        view.findViewById(R.id.bind_popup_close).setOnClickListener(this);
    }

    public void show() {
        // Centred over the whole activity window through its decor view, with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Any click dismisses the popup; only the bind button also routes to the binding page, and
        // it does so before the dismiss.
        if (v.getId() == R.id.bind_popup_bind) {
            Router.bindMobile(activity);
        }
        dismiss();
    }
}
