/*
 * Sets up the foot of one order row from the order state: state 1 shows a pay button, state 3 a
 * confirm-receipt button, and any other state hides the foot. Clicks report progress through
 * ActionButtonListener, calling onLoading(true) before the request starts.
 */
package com.cytavel.evvivio.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderInfo;
import com.cytavel.evvivio.bean.shop.ShopReceiveInfo;
import com.cytavel.evvivio.module.shop.iflashbuy.loader.CartLoader;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.share.ShareHelper;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * The action button at the foot of an order: pay an unpaid order (state 1), confirm the receipt
 * of a shipped one (state 3); other orders have no action and no foot.
 */
public class ActionButtonHelper {

    private final Activity activity;
    private final ShareHelper shareHelper;

    public ActionButtonHelper(Activity activity, ShareHelper shareHelper) {
        this.activity = activity;
        this.shareHelper = shareHelper;
    }

    public void bind(TextView button, final OrderInfo order, ShopReceiveInfo receiveInfo, View footWrapper, int orderType,
                     final ActionButtonListener listener) {
        // Both action branches make the foot visible again, which matters when the same views were
        // hidden for an earlier order.
        if (order.getState() == 1) {
            footWrapper.setVisibility(View.VISIBLE);
            button.setText(R.string.order_action_pay);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoading(true);
                    // Payment goes through CartLoader with the order number; only its error
                    // reaches the listener here, as onFailure with no message.
                    CartLoader.pay(activity, "alipay", order.getOrderNo(), new CartLoader.PaymentCallback() {
                        @Override
                        public void onError() {
                            listener.onFailure(null);
                        }
                    });
                }
            });
        } else if (order.getState() == 3) {
            footWrapper.setVisibility(View.VISIBLE);
            button.setText(R.string.order_action_confirm);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLoading(true);
                    // Confirming receipt sends the order number; success calls onSuccess and a
                    // failure passes the server's message to onFailure, so the listener must end
                    // its loading state itself.
                    ApiService.getOrderApi(activity).confirmOrder(order.getOrderNo()).subscribe(new RxSubscriber<BaseResult<Object>>() {
                        @Override
                        public void onNext(BaseResult<Object> result) {
                            listener.onSuccess();
                        }

                        @Override
                        protected void onFailure(int httpCode, int errorCode, String message) {
                            listener.onFailure(message);
                        }
                    });
                }
            });
        } else {
            // Hidden with GONE so the row takes no space.
            footWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks of a click: onLoading when a request starts, onSuccess after a confirmed receipt,
     * onFailure with a message that may be null.
     */
    public interface ActionButtonListener {
        void onLoading(boolean loading);

        void onSuccess();

        void onFailure(String errMsg);
    }
}
