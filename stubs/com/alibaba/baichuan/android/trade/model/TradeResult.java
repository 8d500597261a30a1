/*
 * Stand-in for the Alibaba Baichuan trade SDK's trade result (com.alibaba.baichuan, served only
 * from Alibaba's own repository, not by any public registry). No trade is ever made through the
 * stand-in, so none is handed out.
 */
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
