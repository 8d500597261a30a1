package com.cytavel.evvivio.bean.shop;

import android.text.TextUtils;

/**
 * A shipping address. address_type 0 marks the default address. An address with neither id nor
 * receiver filled in is empty (isNull): a new form, or no address chosen.
 */
public class Address {
    private String id;
    private String ship_name;
    private String ship_phone;
    private String ship_district;
    private long ship_district_id;
    private String ship_street;
    private int address_type;

    public Address() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShip_name() {
        return ship_name;
    }

    public void setShip_name(String ship_name) {
        this.ship_name = ship_name;
    }

    public String getShip_phone() {
        return ship_phone;
    }

    public void setShip_phone(String ship_phone) {
        this.ship_phone = ship_phone;
    }

    public String getShip_district() {
        return ship_district;
    }

    public void setShip_district(String ship_district) {
        this.ship_district = ship_district;
    }

    public long getShip_district_id() {
        return ship_district_id;
    }

    public void setShip_district_id(long ship_district_id) {
        this.ship_district_id = ship_district_id;
    }

    public String getShip_street() {
        return ship_street;
    }

    public void setShip_street(String ship_street) {
        this.ship_street = ship_street;
    }

    public int getAddress_type() {
        return address_type;
    }

    public void setAddress_type(int address_type) {
        this.address_type = address_type;
    }

    /**
     * Sets the address type from its form value: "0" for the default address, "1" otherwise.
     */
    public void setType(String type) {
        this.address_type = Integer.parseInt(type);
    }

    public boolean isNull() {
        return TextUtils.isEmpty(id) && TextUtils.isEmpty(ship_name);
    }
}
