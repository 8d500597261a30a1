package com.cytavel.evvivio.model.aspect;

/**
 * Shareable content: it hands itself to the matching visit method of a visitor.
 */
public interface ContentVisitable {
    <T> T accept(ContentVisitor<T> visitor);
}
