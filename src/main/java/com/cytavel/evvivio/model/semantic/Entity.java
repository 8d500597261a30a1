package com.cytavel.evvivio.model.semantic;

/**
 * Something the server knows by an id.
 */
public interface Entity {
    String getId();
}
