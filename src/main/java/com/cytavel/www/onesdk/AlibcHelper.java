/*
 * Opens trade pages through the Alibaba Baichuan trade SDK and destroys that SDK once the activity
 * that opened a page is destroyed. initSdk must run first: it starts the SDK's asynchronous
 * initialisation and registers the activity tracker. Each public open method builds a page, picks
 * native or H5 display and goes through showPage. showPage shows the page with taoke params built
 * from the pid and marks the calling activity, so that activity's later onActivityDestroyed call
 * destroys the SDK.
 */
package com.cytavel.www.onesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlibcHelper {
    /**
     * Stays null until initSdk runs; showPage checks for that and then skips marking activities.
     */
    private static ActivityTracker activityTracker;

    public static void initSdk(Application application) {
        // Both init callbacks do nothing, and the tracker is registered straight after this call
        // returns, without waiting for initialisation to finish.
        AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });

        activityTracker = new ActivityTracker();
        application.registerActivityLifecycleCallbacks(activityTracker);

    }

    /**
     * Shows the item detail page in native mode with no trade callback, so showPage supplies its
     * own no-op callback.
     */
    public static void openDetailPage(Activity activity, final String itemId, String taokeId) {
        final AlibcDetailPage detailPage = new AlibcDetailPage(itemId);
        openNativePage(activity, detailPage, taokeId, null);
    }

    /**
     * Unlike openDetailPage, this shows the detail page in H5 mode and passes the caller's
     * callback through to receive the trade result.
     */
    public static void openDetailPageWithCallback(final Activity activity,
                                                  final String itemId,
                                                  String taokeId,
                                                  TradeCallback callback) {
        AlibcDetailPage detailPage = new AlibcDetailPage(itemId);
        openH5Page(activity, detailPage, taokeId, callback);
    }

    /**
     * Cart and order list are fixed H5 URLs wrapped in an AlibcPage and shown with no callback.
     */
    public static void openCartPage(Activity activity, String taokeId) {
        openPageByUrl(activity, "http://h5.m.taobao.com/mlapp/cart.html?pds=cart%23h%23taojia", taokeId, null);
    }

    public static void openOrderListPage(Activity activity, String taokeId) {
        openPageByUrl(activity, "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4", taokeId, null);
    }

    private static void openPageByUrl(Activity activity, String url, String taokeId,
                                      AlibcTradeCallback callback) {
        openH5Page(activity, new AlibcPage(url), taokeId, callback);
    }

    private static void openNativePage(Activity activity, AlibcBasePage page, String pid,
                                       AlibcTradeCallback callback) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        showPage(activity, page, showParams, pid, callback);
    }

    private static void openH5Page(Activity activity, AlibcBasePage page, String pid,
                                   AlibcTradeCallback callback) {
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);
        showPage(activity, page, showParams, pid, callback);
    }

    private static void showPage(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                                 String pid, AlibcTradeCallback callback) {
        // A null callback is replaced by one whose methods do nothing, so AlibcTrade.show always
        // receives a callback.
        if (callback == null) {
            callback = new AlibcTradeCallback() {

                @Override
                public void onFailure(int code, String msg) {
                }

                @Override
                public void onTradeSuccess(TradeResult result) {
                }
            };
        }
        AlibcTrade.show(activity, page, showParams, createTaokeParams(pid), null, callback);
        // Marking happens right after show is called, so destroying this activity later destroys
        // the SDK.
        if (activityTracker != null) {
            activityTracker.markForSdkDestroy(activity);
        }
    }

    /**
     * An empty or null pid falls back to a fixed default pid; in both branches the other two
     * params are the literal text "null", not Java null.
     */
    public static AlibcTaokeParams createTaokeParams(String pid) {
        if (TextUtils.isEmpty(pid)) {
            return new AlibcTaokeParams("YOUR_TAOKE_PID", "null", "null");
        } else {
            return new AlibcTaokeParams(pid, "null", "null");
        }
    }

    /**
     * Asks the SDK to log out only when a session is active; the outcome callbacks do nothing.
     */
    public static void logout(final Activity context) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        if (alibcLogin.isLogin()) {
            alibcLogin.logout(context, new LogoutCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure(int code, String msg) {

                }
            });
        }
    }

    /**
     * Keys activities by hashCode; only activities passed to markForSdkDestroy cause
     * AlibcTradeSDK.destory() to run when they are destroyed.
     */
    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Maps each live activity's hashCode to its local class name; entries are added on create
         * and dropped on destroy.
         */
        Map<Integer, String> activityNames = new HashMap<>();
        /**
         * Hash codes of activities whose destruction should destroy the SDK; each appears at most
         * once.
         */
        List<Integer> destroyableActivities = new ArrayList<>();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityNames.put(activity.hashCode(), activity.getLocalClassName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Boxed as Integer so the remove below resolves to List.remove(Object) and deletes
            // this value; an int would pick remove(int) and treat the hash as a list index.
            Integer hashcode = activity.hashCode();
            if (destroyableActivities.contains(hashcode)) {
                AlibcTradeSDK.destory();
                destroyableActivities.remove(hashcode);
            }
            activityNames.remove(activity.hashCode());
        }

        /**
         * Null activities are ignored, and a repeated call for the same activity adds nothing, so
         * the single remove on destroy clears the entry.
         */
        public void markForSdkDestroy(Activity activity) {
            if (activity != null) {
                Integer hashcode = activity.hashCode();
                if (!destroyableActivities.contains(hashcode)) {
                    destroyableActivities.add(hashcode);
                }
            }
        }
    }

    /**
     * Routes onTradeSuccess to the argument-free onSuccess, so subclasses can override just
     * onSuccess and onFailure; both do nothing by default.
     */
    public static abstract class TradeCallback implements AlibcTradeCallback {

        @Override
        public void onTradeSuccess(TradeResult result) {
            onSuccess();
        }

        public void onSuccess() {

        }

        @Override
        public void onFailure(int code, String msg) {

        }
    }
}
