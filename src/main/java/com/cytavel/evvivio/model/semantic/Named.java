package com.cytavel.evvivio.model.semantic;

/**
 * Something with a name.
 */
public interface Named {
    String getName();
}
