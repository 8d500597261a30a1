package com.cytavel.evvivio.module.base.ptrlist.view;

/**
 * The loading listener of the favourites lists; the same two calls as LoadingViewListener.
 */
public interface ShowLoadingListener extends LoadingViewListener {
}
