package com.cytavel.evvivio.util;

import android.view.View;

import com.cytavel.evvivio.component.util.KeyboardUtils;

/**
 * Points the user at a field: focuses it and shows the soft keyboard, which goes away again when
 * the field loses the focus.
 */
public class SoftKeyboardHelper {

    public static void setFocusShowSoftInputAndHideIfLostFocus(View view) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.hideKeyboard(v);
                }
            }
        });
        KeyboardUtils.showKeyboard(view);
    }
}
