/*
 * Builds a PtrFrameLayout whose pull header is inflated from a layout resource. The header's
 * PtrUIHandler callbacks are empty, so it reacts to no refresh state. dispatchTouchEvent routes
 * moves that are mostly horizontal through dispatchTouchEventSupper, which in PtrFrameLayout hands
 * the event to plain ViewGroup dispatch and skips pull detection. All other events take the
 * frame's normal pull path.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class ProductSummaryPtrLayout extends PtrFrameLayout {

    /**
     * All five PtrUIHandler callbacks are empty.
     */
    public static class SummaryHeaderView extends LinearLayout implements PtrUIHandler {

        public SummaryHeaderView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            LayoutInflater.from(getContext()).inflate(R.layout.item_product_summary_list_header, this);
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) { /* do nothing */ }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) { /* do nothing */ }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) { /* do nothing */ }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) { /* do nothing */ }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                 PtrIndicator mPtrIndicator) { /* do nothing */ }
    }

    SummaryHeaderView header;

    public ProductSummaryPtrLayout(Context context) {
        super(context);
        initHeader();
    }

    public ProductSummaryPtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public ProductSummaryPtrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * Each constructor runs this; the same instance is both the header view and a registered UI
     * handler.
     */
    private void initHeader() {
        header = new SummaryHeaderView(getContext());
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    /**
     * Start point of the current gesture, set on down.
     */
    float downX;
    float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float evX = ev.getX();
                float evY = ev.getY();
                float deltaX = evX - downX;
                float deltaY = evY - downY;
                // Measured from the down point: dx 30 and dy 10 gives 3 and bypasses pull
                // handling, while dx 10 and dy 30 gives about 0.33 and can pull. Down, up and
                // cancel always take the normal path.
                if (evX != downX || evY != downY) {
                    if (Math.abs(deltaX/deltaY) > 1) {
                        return dispatchTouchEventSupper(ev);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
