/*
 * Stand-in for the Alibaba Baichuan trade SDK's page open type (com.alibaba.baichuan, served only
 * from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Native,
    H5
}
