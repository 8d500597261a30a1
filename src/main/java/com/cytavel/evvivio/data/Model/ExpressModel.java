/*
 * One step of an express trace: the time and the text the service gives, paired with the JSON keys
 * "time" and "context".
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

/**
 * One step of an order's express trace.
 */
public class ExpressModel extends BasedObject {

    /**
     * Kept as the string received; it is not parsed as a date here.
     */
    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // Each call builds a new map, and its keys match the property names in lower case.
        return new HashMap<String, String>() {{
            put("time", "Time");
            put("context", "Context");
        }};
    }
}
