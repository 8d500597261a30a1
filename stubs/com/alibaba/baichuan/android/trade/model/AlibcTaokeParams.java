/*
 * Stand-in for the Alibaba Baichuan trade SDK's Taoke (affiliate) parameters
 * (com.alibaba.baichuan, served only from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    public String pid;
    public String unionId;
    public String subPid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
        this.unionId = unionId;
        this.subPid = subPid;
    }
}
