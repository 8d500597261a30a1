package com.cytavel.evvivio.module.base.ptrlist.view;

/**
 * Told by a list when its first load starts and ends, so the screen holding it can show and hide
 * a loading view. The lists use several names for the two calls; they all lead to showLoading
 * and hideLoading.
 */
public interface LoadingViewListener {

    void showLoading();

    void hideLoading();

    default void showLoadingView() {
        showLoading();
    }

    default void hideLoadingView() {
        hideLoading();
    }

    default void onShowLoading() {
        showLoading();
    }

    default void onHideLoading() {
        hideLoading();
    }
}
