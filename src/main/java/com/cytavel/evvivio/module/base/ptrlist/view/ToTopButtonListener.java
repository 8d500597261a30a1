package com.cytavel.evvivio.module.base.ptrlist.view;

/**
 * Told by a scrolling list whether its back-to-top button should be visible.
 */
public interface ToTopButtonListener {

    void setToTopVisible(boolean visible);
}
