/*
 * Stand-in for the old Alibaba TAE SDK's Taoke (affiliate) parameters (com.alibaba.sdk.android,
 * served only from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {
    public String pid;
    public String unionId;
}
