/*
 * Builds a JSON array string with an audio widget and an album widget from a URL, a duration and
 * one image URL.
 */
package com.cytavel.evvivio.bean.zebra;

import java.util.Locale;

public class ZebraCodeParam {
    public static  String createWidgetJson(String url,float duration,String image){
        // Locale.ENGLISH keeps a dot as the decimal mark, and %f prints six decimals as a quoted
        // string, so a duration of 12.5f becomes "12.500000".
        String json = String.format(Locale.ENGLISH, "[\n" +
                "    {\n" +
                "        \"type\": \"audio\",\n" +
                "        \"audio_url\": \"%s\",\n" +
                "        \"duration\": \"%f\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"type\": \"album\",\n" +
                "        \"image_urls\": [\n" +
                "            \"%s\"\n" +
                "        ]\n" +
                "    }\n" +
                "]", url, duration, image);
        return json;

    }
}
