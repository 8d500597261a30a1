/*
 * Holds one brand's id, name, logo url, introduction and share url as separate strings, each with
 * a getter and a setter. No field is checked or derived, and all of them start null.
 */
package com.cytavel.evvivio.bean.mall;

/**
 * A brand of the own shop.
 */
public class ShopBrandCollection {
    private String id;
    private String name;
    private String logo_url;
    private String introduction;
    private String share_url;

    public ShopBrandCollection() {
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

    /**
     * The accessor names keep the underscore of the field (getLogo_url), so renaming a field here
     * also means renaming its getter and setter.
     */
    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
