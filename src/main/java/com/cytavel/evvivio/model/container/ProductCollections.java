/*
 * Holds a list of product collections under the field collections, kept as given with no copy;
 * getCollections returns null until setCollections runs.
 */
package com.cytavel.evvivio.model.container;

import com.cytavel.evvivio.model.ProductCollection;

import java.util.List;

public class ProductCollections {
    private List<ProductCollection> collections;

    public ProductCollections() {
    }

    public List<ProductCollection> getCollections() {
        return collections;
    }

    public void setCollections(List<ProductCollection> collections) {
        this.collections = collections;
    }
}
