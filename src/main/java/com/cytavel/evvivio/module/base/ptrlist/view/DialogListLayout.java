package com.cytavel.evvivio.module.base.ptrlist.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Concrete base with empty init and onLoadEnd hooks, so subclasses override only the ones they
 * need.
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
    protected void init() {
        // no-op hook, called before the first refresh
    }

    @Override
    protected void onLoadEnd() {
        // no-op hook, called when the first load has ended
    }
}
