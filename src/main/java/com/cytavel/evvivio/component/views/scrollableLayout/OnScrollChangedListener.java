/*
 * Reports the current and previous scroll offsets with the maximum offset.
 */
package com.cytavel.evvivio.component.views.scrollableLayout;

public interface OnScrollChangedListener {

    void onScrollChanged(int y, int oldY, int maxY);
}
