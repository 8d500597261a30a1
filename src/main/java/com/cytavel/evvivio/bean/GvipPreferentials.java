/*
 * Mutable holder for a list of GvipPreferential entries, returned by reference and null until set.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

public class GvipPreferentials {
    private List<GvipPreferential> gvip;

    public List<GvipPreferential> getGvip() {
        return gvip;
    }

    public void setGvip(List<GvipPreferential> gvip) {
        this.gvip = gvip;
    }
}
