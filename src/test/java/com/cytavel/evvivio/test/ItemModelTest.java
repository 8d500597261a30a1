/*
 * Checks ItemModel.UpdateFromJSONObject on two shapes of item JSON. The summary shape carries only
 * cover image, name, price and sn. It must leave every detail field null. The full shape adds
 * timestamps, detail URL, image list and stock, and each must come through with its type and order
 * kept. In both cases sn is read back as the identifier.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.ItemModel;

import java.util.List;

import junit.framework.TestCase;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ItemModelTest extends TestCase {

    public void testUpdateFromJSONObject() throws Exception {
        String jsonStr = "{\n" +
                "    \"cover_image_url\": \"http://data.example/test/image/item3.jpg\",\n" +
                "    \"name\": \"哈哈\",\n" +
                "    \"price\": \"12.45\",\n" +
                "    \"sn\": \"1234456\"\n" +
                "}";
        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject jsonObject = (JSONObject) tokener.nextValue();
        ItemModel itemModel = new ItemModel();
        itemModel.UpdateFromJSONObject(jsonObject);

        assertEquals("http://data.example/test/image/item3.jpg", itemModel.getCoverImageURL());
        assertEquals("哈哈", itemModel.getName());
        assertEquals("12.45", itemModel.getPrice());
        // The "sn" key maps to getIdentifier.
        assertEquals("1234456", itemModel.getIdentifier());
        // Absent keys leave fields null rather than zero or empty, which ItemManagerTest uses to
        // tell whether detail has been loaded.
        assertNull(itemModel.getCreatedTimeStamp());
        assertNull(itemModel.getDetailURL());
        assertNull(itemModel.getImageURLs());
        assertNull(itemModel.getStock());
        assertNull(itemModel.getUpdateTimeStamp());
    }

    public void testUpdateFromJSONObject2() throws Exception {
        String jsonStr = "{\n" +
                "    \"cover_image_url\": \"http://data.example/test/image/item2.jpg\",\n" +
                "    \"created_at\": 1392997306,\n" +
                "    \"detail_url\": \"http://baidu.com\",\n" +
                "    \"image_urls\": [\n" +
                "        \"test/image/show1.jpg\",\n" +
                "        \"test/image/show2.jpg\",\n" +
                "        \"test/image/show3.jpg\"\n" +
                "    ],\n" +
                "    \"name\": \"悲剧\",\n" +
                "    \"price\": \"12.45\",\n" +
                "    \"sn\": \"1234455\",\n" +
                "    \"stock\": 0,\n" +
                "    \"updated_at\": 1392997306\n" +
                "}";

        JSONTokener tokener = new JSONTokener(jsonStr);
        JSONObject jsonObject = (JSONObject) tokener.nextValue();
        ItemModel itemModel = new ItemModel();
        itemModel.UpdateFromJSONObject(jsonObject);

        assertEquals("http://data.example/test/image/item2.jpg", itemModel.getCoverImageURL());
        assertEquals("悲剧", itemModel.getName());
        assertEquals("12.45", itemModel.getPrice());
        assertEquals("1234455", itemModel.getIdentifier());
        // Timestamps come back as Integer; 1392997306 fits below Integer.MAX_VALUE (2147483647).
        assertEquals(Integer.valueOf(1392997306), itemModel.getCreatedTimeStamp());
        assertEquals("http://baidu.com", itemModel.getDetailURL());
        // The image URLs are exposed as a List, and the three checks below expect the JSON array
        // order.
        assertTrue(itemModel.getImageURLs() instanceof List);
        assertTrue(itemModel.getImageURLs().size() == 3);
        assertEquals("test/image/show1.jpg", itemModel.getImageURLs().get(0));
        assertEquals("test/image/show2.jpg", itemModel.getImageURLs().get(1));
        assertEquals("test/image/show3.jpg", itemModel.getImageURLs().get(2));
        // A stock of 0 must be Integer 0, not null, so it stays distinct from a missing stock.
        assertEquals(Integer.valueOf(0), itemModel.getStock());
        assertEquals(Integer.valueOf(1392997306), itemModel.getUpdateTimeStamp());

    }

}
