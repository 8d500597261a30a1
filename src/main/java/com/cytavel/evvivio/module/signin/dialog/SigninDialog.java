/*
 * Builds the card in code as a FrameLayout overlay added to the given parent, dimmed by a
 * translucent black background, with the card centred. The button text is read when show builds
 * the views, while the listener is read only at click time. Tapping the button removes the overlay
 * and then calls the listener; tapping the dim area only removes it.
 */
package com.cytavel.evvivio.module.signin.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.credit.Template;
import com.cytavel.evvivio.share.ShareHelper;

/**
 * The day's sign-in card laid over the screen: the card's text, the sign-in message and one
 * button; tapping outside the card closes it.
 */
public class SigninDialog {

    public interface SigninDialogListener {
        void onTextBtnClick();
    }

    private final Activity activity;
    private final Template template;
    private final String message;
    private final ShareHelper shareHelper;
    /**
     * May stay null; the button's click then only closes the overlay.
     */
    private SigninDialogListener listener;
    /**
     * Must be set before show; a null value leaves the button blank.
     */
    private String buttonText;

    public SigninDialog(Activity activity, ShareHelper shareHelper, Template template, String message) {
        this.activity = activity;
        this.shareHelper = shareHelper;
        this.template = template;
        this.message = message;
    }

    public void setOnTextBtnClickListener(SigninDialogListener listener) {
        this.listener = listener;
    }

    public void setBtnText(String text) {
        this.buttonText = text;
    }

    public void show(final ViewGroup parent) {
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // Clickable so taps on the card are consumed by it and never reach the overlay's close
        // listener.
        card.setClickable(true);
        TextView content = new TextView(activity);
        content.setText(template.getTarget_content());
        card.addView(content);
        // The message row is added only for non-empty text.
        if (message != null && message.length() > 0) {
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            card.addView(messageView);
        }
        TextView button = new TextView(activity);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed before the listener runs.
                parent.removeView(overlay);
                if (listener != null) {
                    listener.onTextBtnClick();
                }
            }
        });
        card.addView(button);
        overlay.addView(card, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(overlay);
            }
        });
        // Each call adds a new overlay, so calling show twice stacks two of them.
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
