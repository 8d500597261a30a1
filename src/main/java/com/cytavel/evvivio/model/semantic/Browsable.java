package com.cytavel.evvivio.model.semantic;

/**
 * Something that has a web page.
 */
public interface Browsable {
    String getUrl();
}
