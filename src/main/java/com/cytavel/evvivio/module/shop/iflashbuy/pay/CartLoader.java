package com.cytavel.evvivio.module.shop.iflashbuy.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.evvivio.bean.shop.Charge;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.google.gson.Gson;
import com.pingplusplus.android.PaymentActivity;

/**
 * Pays orders: asks the server for a charge of the orders on the channel ("alipay" or "wx") and
 * hands it to the pay SDK, whose answer comes back to the activity as request 1000 with the extra
 * "pay_result".
 */
public class CartLoader {

    public static final int REQUEST_CODE_PAYMENT = 1000;

    public static void pay(final Context context, String channel, String orderNos) {
        ApiService.chargeApi(context).createCharge(channel, orderNos).subscribe(new RxSubscriber<BaseResult<Charge>>() {
            @Override
            public void onNext(BaseResult<Charge> result) {
                Intent intent = new Intent(context, PaymentActivity.class);
                intent.putExtra(PaymentActivity.EXTRA_CHARGE, new Gson().toJson(result.getData()));
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                ToastUtil.show(context, message);
            }
        });
    }
}
