package com.cytavel.evvivio.model;

/**
 * A favourites list of the older product pages. containsTarget tells whether the product being
 * viewed is in it.
 */
public class ProductCollection {
    private String id;
    private String name;
    private boolean containsTarget;

    public ProductCollection() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getContainsTarget() {
        return containsTarget;
    }

    public void setContainsTarget(boolean containsTarget) {
        this.containsTarget = containsTarget;
    }
}
