/*
 * Stand-in for the Alibaba Baichuan trade SDK's page opened by URL (com.alibaba.baichuan, served
 * only from Alibaba's own repository, not by any public registry).
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AlibcPage " + url;
    }
}
