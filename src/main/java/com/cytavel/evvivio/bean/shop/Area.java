/*
 * Models one node of a nested area tree: each Area holds a numeric id, a name and child areas of
 * the same type, so a whole hierarchy serializes as one object graph.
 */
package com.cytavel.evvivio.bean.shop;

import java.io.Serializable;
import java.util.List;

/**
 * A province, city or district, with the areas under it.
 */
public class Area implements Serializable {
    private long id;
    private String name;
    /**
     * Stays null until set; a leaf area may carry null or an empty list, so check both before
     * recursing.
     */
    private List<Area> subareas;

    public Area() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Area> getSubareas() {
        return subareas;
    }

    public void setSubareas(List<Area> subareas) {
        this.subareas = subareas;
    }
}
