/*
 * An EditText that keeps its text within a weighted length limit and reports that weighted length
 * after every change. It listens to its own text: afterTextChanged measures the text with
 * countChars, trims it when it is over the limit, and passes the resulting count to the optional
 * TextLengthListener.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class LimitEditText extends EditText implements TextWatcher {
    private TextLengthListener textLengthListener;

    /**
     * The limit is counted in countChars units, not Java chars; it is 500 unless setLimit changes
     * it.
     */
    private int limit = 500;//限制字符数，中文算2个，英文算一个
    /**
     * The cursor positions are taken just before each trim.
     */
    private int selectionStart;
    private int selectionEnd;

    public LimitEditText(Context context) {
        super(context);
        initWatcher();
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWatcher();
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWatcher();
    }

    public void setOnTextLengthChangeListener(TextLengthListener listener) {
        textLengthListener = listener;
    }

    private void initWatcher() {
        this.addTextChangedListener(this);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Deleting from the Editable fires this watcher again, so the text keeps being trimmed at the
     * cursor until the count fits. The delete removes the current selection plus the one char
     * before it, or the last char when the cursor is at the start.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int len = countChars(s);
        if (len > limit) {
            selectionStart = getSelectionStart();
            selectionEnd = getSelectionEnd();
            if (selectionStart > 0) {
                s.delete(selectionStart - 1, selectionEnd);
            } else {
                s.delete(s.length() - 1, s.length());
            }
            // Counted again after the delete; by then any nested trims have finished, so this call
            // reports the final length.
            len = countChars(s);
        }
        if(textLengthListener != null){
            textLengthListener.onLengthChanged(len);
        }
    }

    /**
     * Printable ASCII chars from 33 to 126 count 1, a space counts 0, and every other char counts
     * 2; for example, "ab 中" gives 1 + 1 + 0 + 2 = 4.
     */
    public static int countChars(CharSequence cs) {
        int count = 0;
        for (int i = 0, len = cs.length(); i < len; i++) {
            int tmp = (int) cs.charAt(i);
            if (tmp > 32 && tmp <= 126) {
                count++;
            } else if (tmp != 32) {
                count += 2;
            }

        }
        return count;
    }


    /**
     * Gets the weighted length from afterTextChanged, after any trimming.
     */
    public interface TextLengthListener{
        void onLengthChanged(int textLength);
    }


}
