package com.cytavel.evvivio.bean.shop;

import java.io.Serializable;
import java.util.List;

/**
 * The whole area tree, cached locally with its version.
 */
public class Areas implements Serializable {
    private List<Area> areas;

    public Areas() {
    }

    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }
}
