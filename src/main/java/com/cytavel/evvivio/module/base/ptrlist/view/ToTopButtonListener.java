package com.cytavel.evvivio.module.base.ptrlist.view;

/**
 * Told by a scrolling list whether its back-to-top button should be visible. The lists use
 * several names for the call; they all lead to setToTopVisible.
 */
public interface ToTopButtonListener {

    void setToTopVisible(boolean visible);

    default void onShowToTopButton(boolean visible) {
        setToTopVisible(visible);
    }

    default void showToTopButton(boolean visible) {
        setToTopVisible(visible);
    }
}
