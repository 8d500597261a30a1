package com.cytavel.evvivio.model.semantic;

/**
 * Something with a title.
 */
public interface Titled {
    String getTitle();
}
