/*
 * A channel's id and name, and the map that pairs the JSON keys with them.
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

/**
 * A strategy channel from channels/recommend.
 */
public class ChannelModel extends BasedObject {

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // Each call returns a new map. Its values match the accessor names getId/getName.
        return new HashMap<String, String>() {{
            put("id", "Id");
            put("name", "Name");
        }};
    }
}
