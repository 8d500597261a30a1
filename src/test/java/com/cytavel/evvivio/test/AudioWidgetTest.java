/*
 * Checks that AudioWidget converts its audio key both ways. outputMap must emit type "audio" with
 * the key under "audio_url", and UpdateFromJSONObject must read the key back from that same field.
 */
package com.cytavel.evvivio.test;

import com.cytavel.evvivio.data.Model.QRCode.widget.AudioWidget;

import java.util.HashMap;

import junit.framework.TestCase;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AudioWidgetTest extends TestCase {


    AudioWidget audioWidget;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // Each test gets a new widget, so a key set in one test cannot leak into another.
        audioWidget = new AudioWidget();
    }

    public void testOutputMap() throws Exception {
        audioWidget.setAudioQiniuKey("130729/0221fd27a2480b7e.mp3");
        HashMap<String, Object> outputMap = audioWidget.outputMap();
        assertEquals(outputMap.get("type"), "audio");
        assertEquals(outputMap.get("audio_url"), "130729/0221fd27a2480b7e.mp3");
    }

    public void testUpdateFromJSONObject() throws Exception {
        String json = "{\n" +
                "    \"audio_url\": \"130729/0221fd27a2480b7e.mp3\",\n" +
                "    \"type\": \"audio\"\n" +
                "}";

        JSONTokener jsonTokener = new JSONTokener(json);
        // nextValue returns a JSONObject for text that starts with a brace, which makes this cast
        // hold.
        audioWidget.UpdateFromJSONObject((JSONObject)jsonTokener.nextValue());

        assertEquals(audioWidget.getAudioQiniuKey(), "130729/0221fd27a2480b7e.mp3");
    }
}
