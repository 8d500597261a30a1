/*
 * A bean carrying one version string of the area data, null until set.
 */
package com.cytavel.evvivio.bean.shop;

public class AreasVersion {
    private String version;

    public AreasVersion() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
