package com.cytavel.evvivio.component.views.actionBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the app's action bars. Each constructor runs initView (which inflates getLayoutId() into
 * this bar) and then initListener, so subclasses look up their children in initView and attach
 * listeners in initListener. Fields a subclass fills in initView must have no initializer.
 */
public abstract class AbsActionBar extends RelativeLayout {

    public AbsActionBar(Context context) {
        super(context);
        init(context);
    }

    public AbsActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        initView(context);
        initListener();
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    public void initListener() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public abstract int getLayoutId();

    /**
     * alpha in 0..255, the Drawable.setAlpha range.
     */
    public abstract void setBackgroundAlpha(int alpha);
}
