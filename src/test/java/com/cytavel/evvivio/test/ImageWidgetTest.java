/*
 * Checks both directions of ImageWidget's conversion. outputMap must report type "album" and put
 * the key as the first element of a JSONArray under "image_urls". UpdateFromJSONObject reads from
 * a "photo_urls" array instead, and the key must come out as the first of its three entries.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.QRCode.widget.ImageWidget;

import java.util.HashMap;

import junit.framework.TestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ImageWidgetTest extends TestCase {

    private ImageWidget imageWidget;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        imageWidget = new ImageWidget();
    }

    public void testOutputMap() throws Exception {
        imageWidget.setImageQiniuKey("130729/02157d8287669a96.jpg");
        // The setter and getter must round-trip the key before outputMap is checked.
        assertEquals(imageWidget.getImageQiniuKey(), "130729/02157d8287669a96.jpg");
        HashMap<String, Object> outputMap = imageWidget.outputMap();
        assertEquals(outputMap.get("type"), "album");
        // The value under "image_urls" must be a JSONArray; any other type makes this cast throw
        // ClassCastException.
        assertEquals(((JSONArray)outputMap.get("image_urls")).get(0), "130729/02157d8287669a96.jpg");
    }

    public void testUpdateFromJSONObject() throws Exception {
        String json = "{\n" +
                "    \"type\": \"album\",\n" +
                "    \"photo_urls\": [\n" +
                "        \"130729/02157d8287669a96.jpg\",\n" +
                "        \"130729/02157d8287669a97.jpg\",\n" +
                "        \"130729/02157d8287669a98.jpg\"\n" +
                "    ]\n" +
                "}";
        JSONTokener jsonTokener = new JSONTokener(json);
        JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
        imageWidget.UpdateFromJSONObject(jsonObject);

        // Only the first of the three photo entries is expected as the widget's key.
        assertEquals(imageWidget.getImageQiniuKey(), "130729/02157d8287669a96.jpg");
    }
}
