/*
 * Wraps a password field and a show/hide checkbox in one layout, so callers work with a single
 * view instead of its inner widgets. initView runs from every constructor: it reads the hint from
 * XML attributes, inflates the child views and wires the checkbox to switch the field between
 * masked and plain text. Callers read or set the text, attach text watchers and validate through
 * methods that all act on the one inner EditText. The static isValidPassword rule can also be used
 * without an instance.
 */
package com.cytavel.evvivio.module.account.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;

public class PasswordInputView extends RelativeLayout {

    /**
     * Assigned once in initView, during construction, and used by every public method, so it is
     * never null once the view exists.
     */
    private EditText passwordEditText;

    public PasswordInputView(Context context) {
        super(context);
        // obtainStyledAttributes accepts a null AttributeSet and then returns defaults, so a view
        // built in code gets the set_pwd_hint text.
        initView(null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PasswordInputView);

        // The hint resource; set_pwd_hint is used when the layout does not set it.
        int inputHintRes = typedArray.getResourceId(R.styleable.PasswordInputView_passwordHint, R.string.set_pwd_hint);

        typedArray.getInteger(R.styleable.PasswordInputView_passwordLength, 0);

        // The typed array is released before inflation because the hint id has already been copied
        // into a local.
        typedArray.recycle();

        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_password_input, this, true);
        passwordEditText = (EditText) findViewById(R.id.edit_text_password);
        passwordEditText.setHint(inputHintRes);

        CheckBox checkBoxPwdVisible = (CheckBox) findViewById(R.id.checkbox_password_visible);
        checkBoxPwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // HideReturnsTransformationMethod shows the typed characters, while
                    // PasswordTransformationMethod masks them.
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                // Places the caret after the last character once the display mode changes, so
                // further typing appends at the end.
                passwordEditText.setSelection(passwordEditText.getText().length());
            }
        });
    }

    /**
     * Each call adds another watcher to the inner field, and none are removed here.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        passwordEditText.addTextChangedListener(textWatcher);
    }

    public boolean isValid() {
        return isValidPassword(getText());
    }

    public void setText(String password) {
        passwordEditText.setText(password);
    }

    public String getText() {
        return passwordEditText.getText().toString();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Moves focus to the inner EditText, which takes the keyboard input, then returns the
        // layout's own result.
        passwordEditText.requestFocus();
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Returns true only for 1 to 16 characters that are all ASCII digits or letters. Empty input
     * leaves the loop unrun and returns false. "abc123" gives true, "ab-1" stops at '-' and gives
     * false, and 17 letters fail the length check. A null input throws.
     */
    public static boolean isValidPassword(CharSequence input) {
        boolean valid = false;
        if (input.length() > 16) return false;
        final int len = input.length();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            if (ch >= '0' && ch <= '9') {
                valid = true;
            } else if (ch >= 'A' && ch <= 'Z') {
                valid = true;
            } else if (ch >= 'a' && ch <= 'z') {
                valid = true;
            } else {
                // The break is needed because otherwise a later letter or digit would set valid
                // back to true.
                valid = false;
                break;
            }
        }
        return valid;
    }
}
