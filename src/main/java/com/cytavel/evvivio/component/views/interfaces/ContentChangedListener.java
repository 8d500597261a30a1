package com.cytavel.evvivio.component.views.interfaces;

/**
 * Told when an observable view's content (its adapter data) has changed.
 */
public interface ContentChangedListener {

    void onContentChanged();
}
