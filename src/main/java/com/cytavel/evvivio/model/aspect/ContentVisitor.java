package com.cytavel.evvivio.model.aspect;

import com.cytavel.evvivio.model.App;
import com.cytavel.evvivio.model.Article;
import com.cytavel.evvivio.model.Product;
import com.cytavel.evvivio.model.Topic;
import com.cytavel.evvivio.model.WebLocation;

/**
 * Turns each kind of shareable content into a T (for example the parameters of a share).
 */
public interface ContentVisitor<T> {
    T visit(Article object);

    T visit(Product object);

    T visit(Topic object);

    T visit(WebLocation object);

    T visit(App object);
}
