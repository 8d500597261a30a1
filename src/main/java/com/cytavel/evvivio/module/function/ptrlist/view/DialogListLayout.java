/*
 * Dialog list layout whose onFirstLoad and onRetry hooks do nothing, so subclasses only supply the
 * remaining abstract list members.
 */
package com.cytavel.evvivio.module.function.ptrlist.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 作为一个Dialog内使用的列表
 */

public abstract class DialogListLayout<T> extends DialogBaseListLayout<T> {

    public DialogListLayout(Context context) {
        super(context);
    }

    public DialogListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFirstLoad() {

    }

    @Override
    protected void onRetry() {

    }
}
