/*
 * Stand-in for the Alibaba Baichuan trade SDK's init callback (com.alibaba.baichuan, served only
 * from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
