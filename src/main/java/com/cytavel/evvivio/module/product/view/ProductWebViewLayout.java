/*
 * Builds a PtrFrameLayout whose pull header is a FrameLayout inflated from a layout resource. The
 * header implements PtrUIHandler with empty callbacks, so it reacts to no refresh state. It is
 * exposed through getHeader so callers can reach its views.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.cytavel.evvivio.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ProductWebViewLayout extends PtrFrameLayout {

    public static class WebViewHeaderView extends FrameLayout implements PtrUIHandler {

        public WebViewHeaderView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            LayoutInflater.from(getContext()).inflate(R.layout.item_product_webview_header, this);
        }

        @Override public void onUIReset(PtrFrameLayout frame) {}
        @Override public void onUIRefreshPrepare(PtrFrameLayout frame) {}
        @Override public void onUIRefreshBegin(PtrFrameLayout frame) {}
        @Override public void onUIRefreshComplete(PtrFrameLayout frame) {}
        @Override public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator mPtrIndicator) {}
    }

    WebViewHeaderView header;

    public ProductWebViewLayout(Context context) {
        super(context);
        initHeader();
    }

    public ProductWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public ProductWebViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * Run by all three constructors, so the header exists before any caller can use the layout.
     */
    private void initHeader() {
        header = new WebViewHeaderView(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * Returns the instance created during construction, which is non-null after any constructor.
     */
    public WebViewHeaderView getHeader() {
        return header;
    }
}
