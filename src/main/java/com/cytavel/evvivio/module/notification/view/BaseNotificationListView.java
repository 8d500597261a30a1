/*
 * Base for the notification pages: a paged list that starts loading its first page as soon as it
 * is constructed, and that the hosting activity refreshes through setRead. Subclasses supply init,
 * which setRead runs while loaded is still false.
 */
package com.cytavel.evvivio.module.notification.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.module.base.ptrlist.view.BaseListLayout;

public abstract class BaseNotificationListView<T> extends BaseListLayout<T> {

    /**
     * Subclasses set this when init succeeds; while it is false, setRead(false) can run init
     * again.
     */
    protected boolean loaded = false;

    public BaseNotificationListView(Context context) {
        super(context);
        reload();
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
        // Only the code-only constructor sets full-size ViewPager params; the others take theirs
        // from attributes.
        this.setLayoutParams(layoutParams);
    }

    public BaseNotificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reload();
    }

    public BaseNotificationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reload();
    }

    protected boolean isViewVisible(View view) {
        return view.getGlobalVisibleRect(new Rect());
    }

    protected abstract void init();

    public void setRead(boolean read) {
        // Reloads when read is true or the list is still empty; otherwise init runs only if it has
        // not yet succeeded.
        if (read || getAdapter().getDataCount() == 0) {
            reload();
        } else {
            if (!loaded) {
                init();
            }
        }
    }

    @Override
    public void reload() {
        // Paging and state are reset before onRefresh so it fetches from a fresh pager.
        getPtrPager().resetPage();
        getPtrPager().resetState();
        onRefresh(this, getPtrPager(), getRefreshCallback());
    }
}
