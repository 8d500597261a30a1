/*
 * Holds a region choice as three name and id pairs, province, city and district, with no checks
 * between them.
 */
package com.cytavel.evvivio.data.address;

/**
 * The province, city and district picked on the region wheels.
 */
public class AddressRegion {

    /**
     * The names are null until they are set.
     */
    private String province;
    /**
     * The ids are primitive longs, so an unset id reads 0, not null as in ConsigneeModel's Integer
     * ids. A caller cannot tell an unset id from an id of 0.
     */
    private long provinceId;
    private String city;
    private long cityId;
    private String district;
    /**
     * Setting a higher level does not clear the levels below it, so a caller must reset the city
     * and district when the province changes.
     */
    private long districtId;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public long getDistrictId() {
        return districtId;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }
}
