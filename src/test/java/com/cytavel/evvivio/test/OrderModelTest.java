/*
 * Parses a sample order response with org.json and checks that OrderModel.UpdateFromJSONObject
 * maps its fields to the model's getters, including a JSON null and a status string turned into an
 * enum constant.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.OrderModel;

import junit.framework.TestCase;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderModelTest extends TestCase{

    public void testUpdateFromJSONObject() throws Exception {
        String resp = "{\n" +
                "        \"consignee\": \"\\u4f60\\u59b9\", \n" +
                "        \"express_no\": null, \n" +
                "        \"item_number\": 1,\n" +
                "        \"item_price\": \"12.45\",\n" +
                "        \"items\": [\n" +
                "        {\n" +
                "            \"image_thumb_url\": \"http://cdn-data.example/test/image/show1.jpg-w128\",\n" +
                "            \"image_url\": \"http://cdn-data.example/test/image/show1.jpg-w720\",\n" +
                "            \"name\": \"\\u60b2\\u5267\",\n" +
                "            \"number\": 1,\n" +
                "            \"price\": \"12.45\",\n" +
                "            \"sn\": \"1234455\"\n" +
                "        }],\n" +
                "        \"shipping_price\": \"0.00\", \n" +
                "        \"shipping_type\": \"shunfeng\", \n" +
                "        \"sn\": \"rtf9l4am0o\", \n" +
                "        \"status\": \"ORDER_NOT_PAID\", \n" +
                "        \"total_price\": \"12.45\"\n" +
                "      }";

        JSONTokener tokener = new JSONTokener(resp);

        try {
            // The cast is valid because the text begins with '{'.
            JSONObject object = (JSONObject) tokener.nextValue();
            OrderModel model = new OrderModel();
            model.UpdateFromJSONObject(object);

            // express_no is JSON null; assertNull passes only if the model stores a Java null,
            // since the JSONObject.NULL marker is not null.
            assertNull(model.getExpressNumber());
            assertEquals("12.45", model.getItemPrice());
            assertEquals("0.00", model.getShippingPrice());
            assertEquals("shunfeng", model.getShippingType());
            // The order's top-level sn maps to getIdentifier; the item entry has its own sn, which
            // this test does not check.
            assertEquals("rtf9l4am0o", model.getIdentifier());
            // The status string must become the enum constant with the same name, ORDER_NOT_PAID.
            assertEquals(OrderModel.OrderStatus.ORDER_NOT_PAID, model.getStatus());
            assertEquals("12.45", model.getTotalPrice());

        } catch (JSONException e) {
            // Rethrowing lets a parse error surface as a test error.
            throw e;

        }
    }
}
