/*
 * EditText that wraps the input connection made by the superclass in a LimitInputConnection,
 * passing false as its second argument, and otherwise keeps all inherited behaviour.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class LimitEditText extends EditText {
    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new LimitInputConnection(super.onCreateInputConnection(outAttrs), false);
    }

}
