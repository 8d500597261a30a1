/*
 * Action bar for a favorites screen that switches between a normal view and an edit view inside
 * one layout. initView looks up both views and both titles and starts in normal mode. initListener
 * wires the back, edit and menu icons and the right title to the shared onClick. The back icon
 * makes the hosting Activity go back, the edit icon switches to edit mode and then notifies the
 * listener, and the other clicks go to the optional ActionBarClickListener. No click in this class
 * returns the bar to normal mode; the owner must call setEditMode(false).
 */
package com.cytavel.evvivio.module.user.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.views.actionBar.AbsActionBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class FavoritePresentsActionBar extends AbsActionBar implements View.OnClickListener {

    private TextView centerTitle;
    private TextView rightTitle;
    private View normalView;
    private View editView;
    private ActionBarClickListener actionBarClickListener;

    public FavoritePresentsActionBar(Context context) {
        super(context);
    }

    public FavoritePresentsActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoritePresentsActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // findView results are used without null checks, so the layout from getLayoutId must
        // contain all four ids.
        normalView = findView(R.id.view_action_bar);
        editView = findView(R.id.view_edit_action_bar);
        centerTitle = (TextView) findView(R.id.action_bar_center_title);
        rightTitle = (TextView) findView(R.id.action_bar_right_title);
        // The right title starts disabled until the owner calls setRightTitleEnabled(true).
        rightTitle.setEnabled(false);
        normalView.setVisibility(VISIBLE);
        editView.setVisibility(GONE);
    }

    public void setTitle(String title) {
        centerTitle.setText(title);
    }

    @Override
    public void initListener() {
        super.initListener();
        // These three icons are not kept in fields and are found with findViewById only to attach
        // the listener.
        findViewById(R.id.action_bar_left_icon).setOnClickListener(this);
        findViewById(R.id.action_bar_icon_edit).setOnClickListener(this);
        findViewById(R.id.action_bar_icon_menu).setOnClickListener(this);
        rightTitle.setOnClickListener(this);
    }

    public void setRightTitleEnabled(boolean enable) {
        rightTitle.setEnabled(enable);
    }

    @Override
    public void setBackgroundAlpha(int alpha) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_favorite_products_action_bar;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.action_bar_left_icon:
                ((Activity) getContext()).onBackPressed();
                break;
            case R.id.action_bar_right_title:
                if (actionBarClickListener != null) {
                    actionBarClickListener.onRightTitleClick();
                }
                break;
            case R.id.action_bar_icon_edit:
                // The edit view is made visible before onEditClick runs, so the listener already
                // sees edit mode.
                setEditMode(true);
                if (actionBarClickListener != null) {
                    actionBarClickListener.onEditClick();
                }
                break;
            case R.id.action_bar_icon_menu:
                if (actionBarClickListener != null) {
                    actionBarClickListener.onMenuClick();
                }
                break;
        }
    }


    /**
     * Shows exactly one of the two views. Calling it with the current mode only repeats the same
     * visibility settings.
     */
    public void setEditMode(boolean edit) {
        if (edit) {
            normalView.setVisibility(GONE);
            editView.setVisibility(VISIBLE);
        } else {
            normalView.setVisibility(VISIBLE);
            editView.setVisibility(GONE);
        }
    }

    public void setOnActionBarClickListener (ActionBarClickListener actionBarClickListener) {
        this.actionBarClickListener = actionBarClickListener;
    }

    /**
     * Callbacks for the three forwarded clicks; the back icon is handled inside the bar and has no
     * callback.
     */
    public interface ActionBarClickListener {
        void onEditClick();
        void onRightTitleClick();
        void onMenuClick();
    }
}
