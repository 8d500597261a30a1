package com.cytavel.evvivio.component.views.interfaces;

/**
 * A view that reports its scrolling to one listener.
 */
public interface ScrollObservable {

    void setOnScrollChangedListener(ScrollAware.OnScrollChangedListener listener);
}
