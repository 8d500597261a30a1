/*
 * Stand-in for the Alibaba Baichuan protocol library's trade context (com.alibaba.alibcprotocol,
 * served only from Alibaba's own repository, not by any public registry). mActivity refers to the
 * activity showing a Baichuan page; none is shown in this build, so it stays null.
 */
package com.alibaba.alibcprotocol.base;

import android.app.Activity;
import java.lang.ref.WeakReference;

public class AlibcTradeContext {
    private static final AlibcTradeContext instance = new AlibcTradeContext();
    public WeakReference<Activity> mActivity;

    public static AlibcTradeContext getInstance() {
        return instance;
    }
}
