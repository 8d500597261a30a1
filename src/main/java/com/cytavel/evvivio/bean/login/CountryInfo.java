package com.cytavel.evvivio.bean.login;

/**
 * A country of the phone code list. type is the list group (a letter, or the common countries);
 * hasTitle marks the first entry of a group.
 */
public class CountryInfo {
    private String name;
    private String countryCode;
    private String englishName;
    private String type;
    private boolean hasTitle;

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getType() {
        return type;
    }

    public boolean isHasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public CountryInfo(String name, String countryCode, String englishName, String type, boolean hasTitle) {
        this.name = name;
        this.countryCode = countryCode;
        this.englishName = englishName;
        this.type = type;
        this.hasTitle = hasTitle;
    }
}
