package com.cytavel.evvivio.model.semantic;

/**
 * Something with a picture (its url).
 */
public interface ImageAttached {
    String getImageUri();
}
