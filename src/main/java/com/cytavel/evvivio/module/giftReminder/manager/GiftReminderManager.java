package com.cytavel.evvivio.module.giftReminder.manager;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminderCoupon;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.CouponsInfo;
import com.cytavel.evvivio.module.base.event.AppEvent;
import com.cytavel.evvivio.module.giftReminder.view.GiftReCouponListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Opens the page a gift-reminder push points at. The link comes either as the sticky AppEvent the
 * app was opened with or, while the app runs, as the link of a push the user tapped.
 */
public class GiftReminderManager {

    /**
     * Handles the sticky event once: it is removed before its link is opened. A null event does
     * nothing.
     */
    public static void handleEvent(Context context, AppEvent event) {
        if (event == null) {
            return;
        }
        EventBus.getDefault().removeStickyEvent(event);
        handleEvent(context, event.getLink());
    }

    /**
     * Routes the link; an empty link does nothing.
     */
    public static void handleEvent(Context context, String link) {
        if (!TextUtils.isEmpty(link)) {
            Router.route(context, link);
        }
    }

    /**
     * Shows the coupons a saved reminder brought, under the popup's title and subtitle. target is
     * the reminder the coupons came from, or "-100" when they are not all of one reminder.
     */
    public static Dialog showCouponDialog(Context context, GiftReminderCoupon coupon, String target) {
        return showCouponDialog(context, coupon.getPopup_title(), coupon.getPopup_subtitle(), coupon.getCoupons());
    }

    private static Dialog showCouponDialog(Context context, String title, String subtitle, List<Coupon> coupons) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_gift_remind_coupon);
        ((TextView) dialog.findViewById(R.id.gift_remind_coupon_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.gift_remind_coupon_subtitle)).setText(subtitle);
        ((GiftReCouponListLayout) dialog.findViewById(R.id.gift_remind_coupon_list)).setData(coupons);
        dialog.findViewById(R.id.gift_remind_coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Asks for the user's unused coupons and shows those that reminders brought, if any.
     */
    public static void requestCouponInfo(final Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("status", "0");
        ApiService.getCouponApi(context).getCoupons(params).subscribe(new RxSubscriber<BaseResult<CouponsInfo>>() {
            @Override
            public void onNext(BaseResult<CouponsInfo> result) {
                List<Coupon> coupons = new ArrayList<>();
                for (Coupon coupon : result.getData().getObjects()) {
                    if (coupon.isTypePresentReminder()) {
                        coupons.add(coupon);
                    }
                }
                if (coupons.size() > 0) {
                    showCouponDialog(context, context.getString(R.string.gift_remind_coupon_title), null, coupons);
                }
            }

            @Override
            protected void onFailure(int code, int from, String error) {
            }
        });
    }
}
