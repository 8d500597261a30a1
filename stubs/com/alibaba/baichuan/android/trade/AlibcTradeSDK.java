/*
 * Stand-in for the Alibaba Baichuan trade SDK's entry point (com.alibaba.baichuan, served only
 * from Alibaba's own repository, not by any public registry). asyncInit records the application as
 * the SDK context (AlibcBaseTradeCommon.context) and reports success; there is nothing else to set
 * up, and destory has nothing to release.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.common.AlibcBaseTradeCommon;

public class AlibcTradeSDK {

    public static void asyncInit(Application application, AlibcTradeInitCallback callback) {
        AlibcBaseTradeCommon.context = application;
        callback.onSuccess();
    }

    public static void destory() {
    }
}
