package com.cytavel.evvivio.module.shop.iflashbuy.loader;

import android.app.Activity;
import android.content.Context;

import com.cytavel.evvivio.bean.shop.Charge;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pingplusplus.android.Pingpp;

/**
 * The cart's server calls and paying for orders.
 */
public class CartLoader {

    private static final Gson GSON = new Gson();

    /**
     * Asks the server for a charge of the orders (numbers joined by ","), then hands it to the pay
     * SDK, whose result comes to the activity's onActivityResult with request code 1000.
     */
    public static void pay(Context context, String channel, String orderNos) {
        pay(context, channel, orderNos, new PaymentCallback());
    }

    public static void pay(final Context context, String channel, String orderNos, final PaymentCallback callback) {
        ApiService.chargeApi(context).createCharge(channel, orderNos).subscribe(new RxSubscriber<BaseResult<JsonObject>>() {
            @Override
            public void onNext(BaseResult<JsonObject> result) {
                callback.onCharge(GSON.fromJson(result.getData(), Charge.class));
                Pingpp.createPayment((Activity) context, result.getData().toString());
                callback.onComplete();
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                ToastUtil.show(context, message);
                callback.onError();
                callback.onComplete();
            }
        });
    }

    /**
     * Told of the charge the server made, or of the failure to make one; onComplete comes last
     * either way.
     */
    public static class PaymentCallback {

        public void onCharge(Charge charge) {
        }

        public void onError() {
        }

        public void onComplete() {
        }
    }
}
