/*
 * Stand-in for the Alibaba Baichuan trade SDK's trade callback (com.alibaba.baichuan, served only
 * from Alibaba's own repository, not by any public registry). AlibcTrade.show reports its outcome
 * here.
 */
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(TradeResult result);

    void onFailure(int code, String msg);
}
