/*
 * Parses a sample order-shaped JSON object and checks that ConsigneeModel.UpdateFromJSONObject
 * copies its address and contact fields. Only seven keys are asserted: city, consignee, district,
 * mobile, province, street and zipcode. Other keys such as items, prices, timestamps and status
 * are present in the input but are not checked.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.ConsigneeModel;

import junit.framework.TestCase;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConsigneeModelTest extends TestCase {

    public void testUpdateFromJSONObject() throws Exception {

        // The input also holds a null express_no, integer timestamps and a nested items array, so
        // an exception while reading any of them fails the test.
        String jsonStr = "{\n" +
                "        \"city\": \"我好\",\n" +
                "        \"consignee\": \"你妹\",\n" +
                "        \"created_at\": 1398037023,\n" +
                "        \"district\": \"大家好\",\n" +
                "        \"express_no\": null,\n" +
                "        \"item_price\": \"12.45\",\n" +
                "        \"items\": [\n" +
                "            {\n" +
                "                \"name\": \"悲剧\",\n" +
                "                \"number\": 1,\n" +
                "                \"price\": \"12.45\",\n" +
                "                \"sn\": \"1234455\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"mobile\": \"123456\",\n" +
                "        \"province\": \"你好\",\n" +
                "        \"shipping_price\": \"0.00\",\n" +
                "        \"shipping_type\": \"shunfeng\",\n" +
                "        \"sn\": \"nyhznn4gxu\",\n" +
                "        \"status\": \"ORDER_NOT_PAID\",\n" +
                "        \"street\": \"你妹的\",\n" +
                "        \"total_price\": \"12.45\",\n" +
                "        \"updated_at\": 1398037023,\n" +
                "        \"zipcode\": \"12345\"\n" +
                "    }";

        JSONTokener jsonTokener = new JSONTokener(jsonStr);
        try {
            // The text starts with a brace, so nextValue yields a JSONObject.
            JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
            ConsigneeModel consigneeModel = new ConsigneeModel();
            consigneeModel.UpdateFromJSONObject(jsonObject);
            assertEquals("我好", consigneeModel.getCity());
            // The "consignee" key is read back through getName.
            assertEquals("你妹", consigneeModel.getName());
            assertEquals("大家好", consigneeModel.getDistrict());
            assertEquals("123456", consigneeModel.getMobile());
            assertEquals("你好", consigneeModel.getProvince());
            assertEquals("你妹的", consigneeModel.getStreet());
            // The zipcode is quoted in the JSON and compared as a string, not a number.
            assertEquals("12345", consigneeModel.getZipcode());
        } catch (JSONException e) {
            // Rethrows the parse error so the test reports it as an error.
            throw e;
        }


    }

}
