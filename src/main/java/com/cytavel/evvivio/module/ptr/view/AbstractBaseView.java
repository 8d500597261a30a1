/*
 * Base frame view that inflates its layout into itself during construction, then runs fixed setup
 * hooks in order: beforeInflate, inflate, initViews, setupAdapter, bindListeners, afterInit. It
 * also keeps an int of bit flags that subclasses set, test and clear.
 */
package com.cytavel.evvivio.module.ptr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AbstractBaseView extends FrameLayout {

    protected int state = 0;

    public AbstractBaseView(Context context) {
        super(context);
        init();
    }

    public AbstractBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbstractBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializers. A subclass
     * field with an initializer is therefore reassigned after these hooks have set it.
     */
    private void init() {
        beforeInflate();
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initViews();
        setupAdapter();
        bindListeners();
        afterInit();
    }

    protected abstract void bindListeners();

    protected abstract void initViews();

    protected abstract int getLayoutId();

    protected abstract void setupAdapter();

    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected boolean hasState(int s) {
        return (state & s) > 0;
    }

    protected void setState(int s) {
        state = (state | s);
    }

    protected void clearState(int s) {
        state = (state & (~s));
    }

    protected void afterInit() {
    }

    protected void beforeInflate() {
    }

}
