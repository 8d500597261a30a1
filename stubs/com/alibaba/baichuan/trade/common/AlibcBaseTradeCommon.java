/*
 * Stand-in for the Alibaba Baichuan common library's shared state
 * (com.alibaba.baichuan.trade.common, served only from Alibaba's own repository, not by any public
 * registry). context is the application, set by AlibcTradeSDK.asyncInit.
 */
package com.alibaba.baichuan.trade.common;

import android.content.Context;

public class AlibcBaseTradeCommon {
    public static Context context;
}
