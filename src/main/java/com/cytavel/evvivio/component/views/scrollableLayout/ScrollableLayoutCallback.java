package com.cytavel.evvivio.component.views.scrollableLayout;

/**
 * Takes over a fling that scrolled a ScrollableLayout's header fully away.
 */
public interface ScrollableLayoutCallback {

    void onFlingOver(int velocityY, long duration);
}
