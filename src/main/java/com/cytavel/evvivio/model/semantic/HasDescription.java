package com.cytavel.evvivio.model.semantic;

/**
 * Something with a description text.
 */
public interface HasDescription {
    String getDescriptionText();
}
