/*
 * A minimal model with one Integer and one String property, mapped from the JSON keys "int" and
 * "str".
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

public class TestClass extends BasedObject {

    private Integer testInt;
    private String testString;

    public void setTestInt(Integer testInt) {
        this.testInt = testInt;
    }

    public Integer getTestInt() {
        return testInt;
    }

    public void setTestString(String testString) {
        this.testString = testString;
    }

    public String getTestString() {
        return testString;
    }

    /**
     * The values name the setter and getter suffixes, so "int" pairs with setTestInt and
     * getTestInt.
     */
    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        return new HashMap<String, String>() {{
            put("int", "TestInt");
            put("str", "TestString");
        }};
    }
}
