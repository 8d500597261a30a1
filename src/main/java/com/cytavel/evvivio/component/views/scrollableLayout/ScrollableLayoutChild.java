package com.cytavel.evvivio.component.views.scrollableLayout;

/**
 * Tells a ScrollableLayout whether its scrolling content can still scroll in a direction.
 */
public interface ScrollableLayoutChild {

    boolean canScrollVertically(int direction);
}
