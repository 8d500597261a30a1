/*
 * A region entry made of an id and a name, with the JSON key map that pairs "id" and "name" with
 * its accessors.
 */
package com.cytavel.evvivio.data.Model.Address;

import com.cytavel.evvivio.data.Model.BasedObject;

import java.util.HashMap;

/**
 * A province, city or district from addresses/provinces, cities and districts.
 */
public class AddressModel extends BasedObject {

    /**
     * Filled from the JSON key "id". It is an Integer, so it stays null until it is set.
     */
    private Integer identifier;
    private String name;

    public Integer getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Integer identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // A new map is built on each call; "id" pairs with Identifier, not Id.
        return new HashMap<String, String>() {{
            put("id", "Identifier");
            put("name", "Name");
        }};
    }
}
