package com.cytavel.evvivio.module.base.ptrlist.view;

/**
 * Told by a list when its first load starts and ends, so the screen holding it can show and hide
 * a loading view.
 */
public interface LoadingViewListener {

    void showLoading();

    void hideLoading();
}
