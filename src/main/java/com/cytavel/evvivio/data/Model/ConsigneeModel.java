/*
 * Holds a consignee's contact, region and street fields. Each region level is stored twice, once
 * as a display name and once as a numeric id, and both come from separate JSON keys.
 * JSONKeyPathsByPropertyKey pairs all ten JSON keys with these accessors.
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

/**
 * Who receives an order and where. The names come with the order; the ids are what an order is sent with.
 */
public class ConsigneeModel extends BasedObject {

    /**
     * Paired with the JSON key "consignee", not "name"; see the map below.
     */
    private String name;
    private String mobile;
    /**
     * The display names of the province, city and district. They are set apart from the ids below,
     * so nothing here keeps a name and its id in agreement.
     */
    private String province;
    private String city;
    private String district;
    /**
     * Integer rather than int, so an id that was never set reads null instead of 0.
     */
    private Integer provinceIdentifier;
    private Integer cityIdentifier;
    private Integer districtIdentifier;
    private String street;
    /**
     * A String, so leading zeros in a postal code are kept.
     */
    private String zipcode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public Integer getProvinceIdentifier() {
        return provinceIdentifier;
    }

    public void setProvinceIdentifier(Integer provinceIdentifier) {
        this.provinceIdentifier = provinceIdentifier;
    }

    public Integer getCityIdentifier() {
        return cityIdentifier;
    }

    public void setCityIdentifier(Integer cityIdentifier) {
        this.cityIdentifier = cityIdentifier;
    }

    public Integer getDistrictIdentifier() {
        return districtIdentifier;
    }

    public void setDistrictIdentifier(Integer districtIdentifier) {
        this.districtIdentifier = districtIdentifier;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // Ten pairs, one for each field. The JSON names differ from the property names only for
        // "consignee" and the three "_id" keys.
        return new HashMap<String, String>() {{
            put("consignee", "Name");
            put("mobile", "Mobile");
            put("province", "Province");
            put("city", "City");
            put("district", "District");
            put("province_id", "ProvinceIdentifier");
            put("city_id", "CityIdentifier");
            put("district_id", "DistrictIdentifier");
            put("street", "Street");
            put("zipcode", "Zipcode");
        }};
    }
}
