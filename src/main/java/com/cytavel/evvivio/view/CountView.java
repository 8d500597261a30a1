package com.cytavel.evvivio.view;

/**
 * A view that shows a count and can play a short animation when the count is acted on.
 */
public interface CountView {

    void setCount(long count);

    void playBoomAnimation();
}
