package com.cytavel.evvivio.module.product.view;

/**
 * Hears how far the product page has scrolled past its images: 0 at the top, 1 once they are gone.
 */
public interface ScrollProgressListener {
    void onScrollProgress(float progress);
}
