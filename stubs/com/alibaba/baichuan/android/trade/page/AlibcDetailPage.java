/*
 * Stand-in for the Alibaba Baichuan trade SDK's item detail page (com.alibaba.baichuan, served
 * only from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        return "AlibcDetailPage " + itemId;
    }
}
