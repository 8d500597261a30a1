/*
 * Stand-in for the Alibaba Baichuan trade SDK's base page (com.alibaba.baichuan, served only from
 * Alibaba's own repository, not by any public registry). A page is what AlibcTrade.show is
 * asked to open.
 */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
