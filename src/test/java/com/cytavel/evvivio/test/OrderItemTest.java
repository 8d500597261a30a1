/*
 * Checks that OrderItem.UpdateFromJSONObject maps image_thumb_url to the thumbnail URL, image_url
 * to the image URL, sn to the identifier, and name, number and price to their own getters.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.OrderItem;

import junit.framework.TestCase;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderItemTest extends TestCase {

    public void testUpdateFromJSONObject() throws Exception {
        String str = " {\n" +
                "            \"image_thumb_url\": \"http://data.example/test/image/show1.jpg-w128\",\n" +
                "            \"image_url\": \"http://data.example/test/image/show1.jpg-w720\",\n" +
                "            \"name\": \"\\u60b2\\u5267\",\n" +
                "            \"number\": 1,\n" +
                "            \"price\": \"12.45\",\n" +
                "            \"sn\": \"1234455\"\n" +
                "        }";
        JSONTokener jsonTokener = new JSONTokener(str);
        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

        OrderItem item = new OrderItem();
        item.UpdateFromJSONObject(jsonObject);

        assertEquals("http://data.example/test/image/show1.jpg-w128", item.getThumbImageURL());
        assertEquals("http://data.example/test/image/show1.jpg-w720", item.getImageURL());
        assertEquals("悲剧", item.getName());
        // The cast makes both arguments Integer objects, so the Object overload of assertEquals
        // compares them by equals.
        assertEquals((Integer)1, item.getNumber());
        assertEquals("12.45", item.getPrice());
        assertEquals("1234455", item.getIdentifier());
    }
}
