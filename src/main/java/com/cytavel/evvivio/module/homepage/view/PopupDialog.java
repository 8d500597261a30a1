package com.cytavel.evvivio.module.homepage.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The launch popup of the home screen: the server's message shown in a rounded web view over a
 * dimmed screen, with a close button. The message is either a page address or the page's HTML.
 * The listener hears onReady once the page has loaded, and only then is the popup worth showing.
 * A link tapped in the page is routed by the app and closes the popup.
 */
public class PopupDialog {

    private final Context context;
    private final PopupWindow popupWindow;
    private final PopupDialogListener listener;
    private boolean ready;

    public PopupDialog(Context context, String message, PopupDialogListener listener) {
        this.context = context;
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_launch_popup, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));

        contentView.findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dismiss();
            }
        });

        // The page takes 80% of the screen width at a 4:5 aspect, with 8dp corners.
        CusWebView webView = (CusWebView) contentView.findViewById(R.id.popup_web_view);
        int width = DensityUtil.getScreenWidth() * 4 / 5;
        int height = width * 5 / 4;
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            webView.setLayoutParams(params);
        }
        webView.setClipSize(width, height, DensityUtil.dp2px(8));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Until the page is ready, any navigation is part of loading it, not a tap.
                if (!ready) {
                    return false;
                }
                BiEventBuilder.click(PopupDialog.this.context, "popup_click").commitWithJump();
                Router.route(PopupDialog.this.context, url);
                dismiss();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page may finish more than once (redirects); the listener hears it once.
                if (!ready) {
                    ready = true;
                    if (PopupDialog.this.listener != null) {
                        PopupDialog.this.listener.onReady();
                    }
                }
            }
        });
        if (message.startsWith("http://") || message.startsWith("https://")) {
            webView.loadUrl(message);
        } else {
            webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
        }
    }

    /**
     * Shows the popup centred over the given view's window.
     */
    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public interface PopupDialogListener {
        void onReady();
    }
}
