/*
 * Turns a tap on a credit record's status button into a server request and reports the outcome on
 * the default EventBus. confirmExchange first asks the user in a yes/no dialog, and only the
 * positive button sends the exchange or lottery confirmation to the credit service. exchangeGift
 * sends a scratch prize's address without asking and closes the calling activity once the server
 * answers. Every request reports through the shared Subscriber, whose event codes
 * CreditRecordActivity switches on. getStatusText and getLotteryStatusText turn record states into
 * the labels the list rows show.
 */
package com.cytavel.evvivio.module.credit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.evvivio.bean.credit.ExchangeRecord;
import com.cytavel.evvivio.bean.credit.ScratchRecord;
import com.cytavel.evvivio.component.util.ToastUtil;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import de.greenrobot.event.EventBus;

/**
 * Helpers of the credit exchange records; the order tabs share its titles.
 * Events: 45 exchange received (46 its error message), 62 scratch prize received (63 its error
 * message), 65 scratch prize given an address; each carries the record.
 */
public class CreditExchanger {

    /**
     * The order tabs: all orders, then states 1 (unpaid), 2 (paid, not shipped) and 3 (shipped).
     */
    public static final String[] TAB_TITLES = {"全部", "待付款", "待发货", "已发货"};

    /**
     * Label for an exchange record's state; any state not listed here yields an empty string, so
     * the row's label stays blank.
     */
    public static String getStatusText(int status) {
        switch (status) {
            case ExchangeRecord.STATE_UN_SEND:
                return "待发货";
            case ExchangeRecord.STATE_SEND_OUT:
                return "已发货";
            case ExchangeRecord.STATE_PRODUCT_TAKE_DELIVERY:
                return "已签收";
            default:
                return "";
        }
    }

    /**
     * The two scratch-only states are checked first; every other value goes through getStatusText,
     * so shared state numbers get the same labels as an exchange record.
     */
    public static String getLotteryStatusText(int status) {
        switch (status) {
            case ScratchRecord.STATE_UNFILLED_ADDRESS:
                return "未填写地址";
            case ScratchRecord.STATE_INVALID:
                return "已失效";
            default:
                return getStatusText(status);
        }
    }

    /**
     * Only a shipped record can be confirmed as received.
     */
    public static boolean canConfirm(int status) {
        return status == ExchangeRecord.STATE_SEND_OUT;
    }

    /**
     * The record's declared type picks which confirmation request is sent; both overloads open the
     * same dialog first.
     */
    public static void onStatusButtonClick(Context context, ExchangeRecord record) {
        confirmExchange(context, record);
    }

    public static void onStatusButtonClick(Context context, ScratchRecord record) {
        confirmExchange(context, record);
    }

    /**
     * Nothing is sent until the positive button is tapped; success posts 45 with this record so
     * the exchange list can update its row, failure posts 46 with the server's message.
     */
    public static void confirmExchange(final Context context, final ExchangeRecord record) {
        confirm(context, new Runnable() {
            @Override
            public void run() {
                ApiService.getCreditService(context).confirmExchange(String.valueOf(record.getId()))
                        .subscribe(new Subscriber(record, 45, 46));
            }
        });
    }

    /**
     * Same flow for a scratch prize: confirmLottery, then 62 with the record or 63 with the
     * message.
     */
    public static void confirmExchange(final Context context, final ScratchRecord record) {
        confirm(context, new Runnable() {
            @Override
            public void run() {
                ApiService.getCreditService(context).confirmLottery(String.valueOf(record.getId()))
                        .subscribe(new Subscriber(record, 62, 63));
            }
        });
    }

    /**
     * For a caller holding the record; the request id is taken from it and the record rides along
     * in the done event.
     */
    public static void exchangeGift(final Activity activity, ScratchRecord record, String addressId) {
        exchangeGift(activity, record, String.valueOf(record.getId()), addressId);
    }

    /**
     * For a caller that only knows the id: the done event then carries a null record, which
     * CreditRecordActivity skips.
     */
    public static void exchangeGift(final Activity activity, String recordId, String addressId) {
        exchangeGift(activity, null, recordId, addressId);
    }

    /**
     * No confirmation dialog here; failures reuse 63, the scratch error code, so they appear as
     * the same toast.
     */
    private static void exchangeGift(final Activity activity, ScratchRecord record, String recordId, String addressId) {
        ApiService.getCreditService(activity).exchangeGift(recordId, addressId)
                .subscribe(new Subscriber(record, 65, 63) {
                    @Override
                    public void onNext(BaseResult<Object> result) {
                        // The done event is posted first; only a success closes the activity, a
                        // failure leaves it open.
                        super.onNext(result);
                        activity.finish();
                    }
                });
    }

    /**
     * Cancelling just dismisses the dialog with nothing sent; context must be one that can host a
     * dialog, such as an Activity.
     */
    private static void confirm(Context context, final Runnable action) {
        new AlertDialog.Builder(context)
                .setMessage("确认已收到礼物吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        action.run();
                    }
                })
                .show();
    }

    /**
     * Posts the done event with the record, or the error event with the server's message.
     */
    private static class Subscriber extends RxSubscriber<BaseResult<Object>> {

        /**
         * What the done event carries: an ExchangeRecord, a ScratchRecord or null.
         */
        private final Object record;
        private final int doneCode;
        private final int errorCode;

        Subscriber(Object record, int doneCode, int errorCode) {
            this.record = record;
            this.doneCode = doneCode;
            this.errorCode = errorCode;
        }

        @Override
        public void onNext(BaseResult<Object> result) {
            // The response body is ignored; only the record passed in goes out.
            EventBus.getDefault().post(new EventMessage(doneCode, record));
        }

        @Override
        protected void onFailure(int httpCode, int code, String message) {
            // The error event carries the message as a String, which the listener casts for a
            // toast.
            EventBus.getDefault().post(new EventMessage(errorCode, message));
        }
    }
}
