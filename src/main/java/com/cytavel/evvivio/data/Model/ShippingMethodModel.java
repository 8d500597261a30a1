/*
 * A shipping method's code and name, with the map that pairs the JSON keys with them.
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

/**
 * A shipping method from shippings.
 */
public class ShippingMethodModel extends BasedObject {

    /**
     * Paired with the JSON key "code"; it is kept separate from the display name.
     */
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // Each call builds a new map whose keys match the property names.
        return new HashMap<String, String>() {{
            put("code", "Code");
            put("name", "Name");
        }};
    }
}
