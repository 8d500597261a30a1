/*
 * Stand-in for the Alibaba Baichuan trade SDK's trade page launcher (com.alibaba.baichuan, served
 * only from Alibaba's own repository, not by any public registry). Taobao trade pages (item
 * detail, cart, orders) are not rebuilt: show opens nothing and reports through the callback that
 * the page is not supported in this build.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import java.util.Map;

public class AlibcTrade {
    public static final int ERROR_NOT_SUPPORTED = -1;

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> trackParams,
                           AlibcTradeCallback callback) {
        AlibcLogger.i("AlibcTrade", "not supported: " + page);
        callback.onFailure(ERROR_NOT_SUPPORTED, "Taobao trade pages are not supported in this build");
        return ERROR_NOT_SUPPORTED;
    }
}
