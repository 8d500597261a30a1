/*
 * Checks how QRCodeModel reads server JSON. setWidgetsWithJSONObject builds typed widget objects
 * from a widgets array, and UpdateFromJSONObject fills the identifier and used flag from a whole
 * QR code object. setUp gives each test a new model, and tearDown is overridden with an empty
 * body.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.QRCode.QRCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.AudioWidget;
import com.cytavel.evvivio.data.Model.QRCode.widget.ImageWidget;
import com.cytavel.evvivio.data.Model.QRCode.widget.QRCodeWidgetModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.TextWidget;

import junit.framework.TestCase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QRCodeModelTest extends TestCase {

    public QRCodeModel qrCodeModel;

    @Override
    public void setUp() throws Exception {
        super.setUp();

        qrCodeModel = new QRCodeModel();
    }

    /**
     * Does not call super; TestCase.tearDown in JUnit 3 has an empty body, so nothing is skipped.
     */
    @Override
    public void tearDown() throws Exception {

    }

    public void testSetWidgetsWithJSONObject() throws Exception {

        // Holds six widgets of types text, album, geo, audio, video and weibo; the asserts below
        // expect only three of them to come through, in order.
        String object = "{\n" +
                "    \"password_hint\": 1,\n" +
                "    \"password_hint_type\": \"built-in\",\n" +
                "    \"password\": \"maple\",\n" +
                "    \"destroyed\": false,\n" +
                "    \"date_allow_open\": \"1385350575\",\n" +
                "    \"bg_type\": \"custom\",\n" +
                "    \"bg_url\": 1,\n" +
                "    \"widgets\": [\n" +
                "        {\n" +
                "            \"text\": \"2006年的感恩节，张同学觉得自己长大了。\",\n" +
                "            \"type\": \"text\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"photo_urls\": [\n" +
                "                \"130729/02157d8287669a96.jpg\",\n" +
                "                \"130729/02157d8287669a97.jpg\",\n" +
                "                \"130729/02157d8287669a98.jpg\"\n" +
                "            ],\n" +
                "            \"type\": \"album\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"label\": \"美国 圣地亚哥\",\n" +
                "            \"latitude\": \"30.247467\",\n" +
                "            \"longitude\": \"120.177283\",\n" +
                "            \"type\": \"geo\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"audio_url\": \"130729/0221fd27a2480b7e.mp3\",\n" +
                "            \"type\": \"audio\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\": \"video\",\n" +
                "            \"video_url\": \"130729/0221fd27a2480b7e.mp4\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"screen_name\": \"Sample_User\",\n" +
                "            \"type\": \"weibo\"\n" +
                "        }\n" +
                "    ]\n" +
                "}";

        JSONTokener tokener = new JSONTokener(object);

        // Parsed outside the try, so the catch below covers only the array lookup, widget parsing
        // and asserts.
        JSONObject obj = (JSONObject)tokener.nextValue();
        try {
            JSONArray widgets = obj.getJSONArray("widgets");

            // Takes the widgets JSONArray itself, not the enclosing object.
            qrCodeModel.setWidgetsWithJSONObject(widgets);

            // Three of six: geo, video and weibo are expected to be left out, while text, album
            // and audio keep their relative order at indexes 0 to 2.
            assertEquals(qrCodeModel.getWidgets().size(), 3);
            // Comparing getClass() checks the exact class, so a subclass of TextWidget would not
            // pass.
            assertEquals(((QRCodeWidgetModel) qrCodeModel.getWidgets().get(0)).getClass(), TextWidget.class);
            // An album entry is expected to become an ImageWidget; here its list is under
            // photo_urls.
            assertEquals(((QRCodeWidgetModel) qrCodeModel.getWidgets().get(1)).getClass(), ImageWidget.class);
            assertEquals(((QRCodeWidgetModel) qrCodeModel.getWidgets().get(2)).getClass(), AudioWidget.class);
        }
        catch (JSONException e) {
            throw e;

        }

    }

    /**
     * Uses sn for the identifier and used for the flag; the timestamps and widgets in the input
     * are not checked.
     */
    public void testUpdateFromJSONObject() throws Exception {

        String jsonStr = "{\n" +
                "    \"created_at\": 1398301761, \n" +
                "    \"sn\": \"u9qxjvsth\", \n" +
                "    \"updated_at\": 1398301761, \n" +
                "    \"used\": true, \n" +
                "    \"widgets\": [\n" +
                "      {\n" +
                "        \"audio_url\": \"audio/140414/e9d6a072.mp3\", \n" +
                "        \"type\": \"audio\"\n" +
                "      }, \n" +
                "      {\n" +
                "        \"image_urls\": [\n" +
                "          \"image/140414/e9d6a072c.jpg\"\n" +
                "        ], \n" +
                "        \"type\": \"album\"\n" +
                "      }\n" +
                "    ]\n" +
                "  }";
        JSONTokener tokener = new JSONTokener(jsonStr);

        JSONObject obj = (JSONObject) tokener.nextValue();

        qrCodeModel.UpdateFromJSONObject(obj);

        assertEquals("u9qxjvsth", qrCodeModel.getIdentifier());
        // getIsUsed returns a Boolean, unboxed so it is compared with the primitive true.
        assertEquals(true, qrCodeModel.getIsUsed().booleanValue());
    }
}
