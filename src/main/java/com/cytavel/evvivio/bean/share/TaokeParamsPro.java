/*
 * Presets the pid and unionId fields of the inherited TaokeParams on construction.
 */
package com.cytavel.evvivio.bean.share;

import com.alibaba.sdk.android.trade.model.TaokeParams;

public class TaokeParamsPro extends TaokeParams {

    public TaokeParamsPro() {
        pid = "YOUR_TAOKE_PID";
        unionId = "null";
    }

}
