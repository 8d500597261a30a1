package com.cytavel.evvivio.module.base.ptrlist.view;

/**
 * The back-to-top listener of the channel post list; the same call as ToTopButtonListener.
 */
public interface OnShowToTopButtonListener extends ToTopButtonListener {
}
