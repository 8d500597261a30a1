/*
 * Search input bar that turns typing into debounced callback searches and turns Enter into an
 * explicit search event. Every text change weighs the text: a positive weight schedules SearchTask
 * 300 ms later unless one is already pending, and zero weight hides the clear button, calls
 * onClear and cancels the task. SearchTask calls onSearch only when the trimmed text differs from
 * the last searched keyword, then re-runs every 1000 ms until the text is empty or unchanged. The
 * text watcher, clear button, task and detach all share the handler, searchPending and keyword.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.Logger;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.search.bean.SearchInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import de.greenrobot.event.EventBus;

/**
 * 搜索输入控件
 */
public class SearchWidget extends RelativeLayout implements TextWatcher, View.OnClickListener {

    private LimitEditText editText;
    private View clearButton;

    /**
     * A single reused instance, so removeCallbacks can cancel whatever copy is queued.
     */
    private SearchTask searchTask;
    /**
     * True while SearchTask is queued or rescheduling itself; it stops typing from queuing extra
     * copies.
     */
    private boolean searchPending;
    /**
     * Last keyword passed to onSearch; empty means nothing has been searched since the last clear.
     */
    private String keyword = "";

    public interface SearchCallback {
        public void onClear();

        public void onSearch(String keyword);
    }

    public SearchWidget(final Context context) {
        super(context);
        initView(context);
    }

    public SearchWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchWidget(final Context context, final AttributeSet attrs,
                         final int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_search_widget, this);
        editText = (LimitEditText) findViewById(R.id.search_edit_text);
        clearButton = findViewById(R.id.search_clear);

        editText.addTextChangedListener(this);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down with non-empty trimmed text logs a search action and posts an
                // EventMessage carrying the keyword with type "input".
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    final String keyword = editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        BiEventBuilder.actionEvent(SearchWidget.this.getContext(), "search").
                                setSearchType("input").
                                setKeyswords(keyword).
                                commit();
                        SearchInfo searchInfo = new SearchInfo(keyword, "input");
                        EventBus.getDefault().post(new EventMessage(41, searchInfo));
                    }
                }
                // Returning false leaves the key to the EditText's normal handling.
                return false;
            }
        });
        editText.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        handler = new Handler();
        searchTask = new SearchTask();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.search_clear:
                // Emptying the text also runs afterTextChanged with weight 0; the code below then
                // resets the keyword and cancels any queued search.
                editText.setText("");
                if (callback != null) {
                    callback.onClear();
                }
                keyword = "";
                handler.removeCallbacks(searchTask);
                searchPending = false;
                Logger.debug("remove runnable ........");
                break;
            case R.id.search_edit_text:
                setCursorVisible(true);
                break;
            default:
                break;
        }
    }

    public void setText(String keyword) {
        editText.setText(keyword);
        // Moves the cursor to the end; keyword must not be null, and the text change schedules a
        // debounced search.
        editText.setSelection(keyword.length());
        editText.setCursorVisible(true);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int weight = getTextWeight(editable);  //中文算2个字符

        // Weight is never negative, so the else branch covers only empty or all-space text.
        if (weight > 0) {
            if (!searchPending) {
                searchPending = true;
                // The 300 ms delay groups quick keystrokes into one search.
                handler.postDelayed(searchTask, 300);
            }
            clearButton.setVisibility(View.VISIBLE);
        } else if (weight == 0) {
            clearButton.setVisibility(View.GONE);
            if (callback != null) {
                callback.onClear();
            }
            handler.removeCallbacks(searchTask);
            keyword = "";
            searchPending = false;
        }
    }

    /**
     * @param text 检测字串
     * @return 字符权重 英文和半角标点为1，中文字符为2
     */
    private int getTextWeight(CharSequence text) {
        // Printable ASCII 33 to 126 counts 1, a plain space counts 0, and every other char counts
        // 2: "a b" weighs 2 and "a中" weighs 3.
        int weight = 0;
        for (int i = 0, len = text.length(); i < len; i++) {
            char ch = text.charAt(i);
            if (ch > 32 && ch <= 126) {
                weight++;
            } else if (ch != 32) {
                weight += 2;
            }
        }
        return weight;
    }

    /**
     * May stay null; every use checks for null first.
     */
    private SearchCallback callback;

    public void setOnCallSearchInterface(SearchCallback searchCallback) {
        callback = searchCallback;
    }

    private Handler handler;

    class SearchTask implements Runnable {
        @Override
        public void run() {
            final String keyword = editText.getText().toString().trim();
            // Stops when the text is empty or already searched: typing "cat" searches once after
            // 300 ms, and the re-run 1000 ms later sees "cat" again and stops.
            if (TextUtils.isEmpty(keyword) || SearchWidget.this.keyword.equals(keyword)) {
                handler.removeCallbacks(searchTask);
                searchPending = false;
            } else {
                SearchWidget.this.keyword = keyword;
                if (callback != null) {
                    callback.onSearch(keyword);
                }
                // Re-runs because searchPending blocks new posts, so edits made meanwhile are
                // picked up only by this loop.
                handler.postDelayed(searchTask, 1000);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
        // Resetting the flag lets the next text change schedule a fresh search.
        searchPending = false;
    }

    public void setCursorVisible(boolean visible) {
        editText.setCursorVisible(visible);
    }

    public void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it shows it if hidden and hides it if shown.
        inputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
