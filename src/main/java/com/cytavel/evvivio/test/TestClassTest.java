/*
 * Checks that TestClass maps JSON names to its property names and that UpdateFromJSONObject fills
 * its fields from a parsed object.
 */
package com.cytavel.evvivio.test;

import android.util.Log;

import com.cytavel.evvivio.data.Model.TestClass;

import java.util.HashMap;

import junit.framework.TestCase;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TestClassTest extends TestCase {

    private TestClass testClass;
    
    @Override
    protected void setUp() throws Exception {

        testClass = new TestClass();
    }
    public void testJSONKeyPathsByPropertyKey() throws Exception {

        HashMap<String, String> names = testClass.JSONKeyPathsByPropertyKey();

        Log.i("sampleapp", names.get("int"));

        // The map is keyed by the JSON names that testUpdateFromJSONObject uses, "int" and "str",
        // and gives TestInt and TestString.
        assertEquals(names.get("int"), "TestInt");
        assertEquals(names.get("str"), "TestString");

    }

    public void testUpdateFromJSONObject() throws Exception {

        String jsonStr = "{\"int\":12, \"str\":\"Hello World\"}";
        JSONTokener jsonParser = new JSONTokener(jsonStr);
        // The cast holds because the text starts with '{', which nextValue parses as a JSONObject.
        JSONObject testObj = (JSONObject) jsonParser.nextValue();

        testClass.UpdateFromJSONObject(testObj);

        // getTestInt returns a boxed value, unwrapped with intValue() so that assertEquals
        // compares ints.
        assertEquals(12, testClass.getTestInt().intValue());
        assertEquals("Hello World", testClass.getTestString());
    }
}
