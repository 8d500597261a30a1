/*
 * Stand-in for the Alibaba Baichuan trade SDK's page display parameters (com.alibaba.baichuan,
 * served only from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean needPush;

    public AlibcShowParams(OpenType openType, boolean needPush) {
        this.openType = openType;
        this.needPush = needPush;
    }
}
