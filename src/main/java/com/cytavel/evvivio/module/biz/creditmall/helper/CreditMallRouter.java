/*
 * Asks the user to confirm a credit price, then sends the exchange request. Success shows a toast
 * and posts an event so screens showing the user's credits can refresh. Failure shows the server's
 * message. Nothing is sent if the user cancels.
 */
package com.cytavel.evvivio.module.biz.creditmall.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import de.greenrobot.event.EventBus;

/**
 * Exchanges credits for a credit-mall item once the user confirms the price: a gift is sent to
 * the address given, a coupon (no address) goes to the user's coupons.
 */
public class CreditMallRouter {

    /**
     * Same as openExchange; both names lead to the same confirm dialog.
     */
    public static void exchange(Context context, float promoCredit, String giftId, String addressId) {
        openExchange(context, promoCredit, giftId, addressId);
    }

    public static void openExchange(final Context context, float promoCredit, final String giftId, final String addressId) {
        // The price is cast to int, so it is cut toward zero in the message: 99.9 credits shows as
        // "确定使用 99 积分兑换吗？". Cancel only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage("确定使用 " + (int) promoCredit + " 积分兑换吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is made only after the user taps "兑换". giftId and addressId
                        // are passed through as given, and a coupon has no address.
                        ApiService.getCreditService(context).exchange(giftId, addressId).subscribe(new RxSubscriber<BaseResult<Object>>() {
                            @Override
                            public void onNext(BaseResult<Object> result) {
                                // Shown only when the service answers with a result.
                                ToastUtil.show(context, "兑换成功");
                                // the user's credit changed
                                EventBus.getDefault().post(new EventMessage(1));
                            }

                            @Override
                            protected void onFailure(int httpCode, int errorCode, String message) {
                                // Shows the failure message as the server or client library
                                // supplies it, with no text added.
                                ToastUtil.show(context, message);
                            }
                        });
                    }
                })
                .show();
    }
}
