package com.cytavel.evvivio.module.base.popup;

import android.view.View;

import com.cytavel.evvivio.bean.base.Id;

/**
 * The options a popup offers on one item of a list.
 */
public interface OptionPanel {

    /**
     * Told which item's option was tapped.
     */
    interface OptionListener {
        void onCommentOptionClick(View view, Id item);
    }
}
