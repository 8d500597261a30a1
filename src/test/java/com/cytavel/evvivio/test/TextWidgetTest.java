/*
 * Checks the type constant of TextWidget, its conversion to an output map, and the parsing of its
 * text from a JSON object.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.QRCode.widget.QRCodeWidgetModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.TextWidget;

import java.util.HashMap;

import junit.framework.TestCase;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TextWidgetTest extends TestCase {

    TextWidget textWidget;

    @Override
    public void setUp() throws Exception {
        super.setUp();

        textWidget = new TextWidget();
    }

    public void testGetType() throws Exception {
        assertEquals(textWidget.getType(), QRCodeWidgetModel.WidgetTypeEnum.Text);
    }

    public void testOutputMap() throws Exception {
        textWidget.setText("Hello World");

        HashMap<String, Object> map = textWidget.outputMap();

        // setText's value is expected under the JSON key "text", the same key UpdateFromJSONObject
        // reads.
        assertEquals(map.get("text"), "Hello World");
        // The type goes out as the lowercase string "text", the same value the JSON input carries
        // under "type", not as the enum constant.
        assertEquals(map.get("type"), "text");
    }

    public void testUpdateFromJSONObject() throws Exception {

        String jsonStr =  "{\n" +
                "            \"text\": \"2006年的感恩节，张同学觉得自己长大了。\",\n" +
                "            \"type\": \"text\"\n" +
                "        }";

        JSONTokener tokener = new JSONTokener(jsonStr);

        // The cast holds because the text begins with '{'; only the text field is checked
        // afterwards, not the type.
        textWidget.UpdateFromJSONObject((JSONObject)tokener.nextValue());

        assertEquals(textWidget.getText(), "2006年的感恩节，张同学觉得自己长大了。");

    }
}
