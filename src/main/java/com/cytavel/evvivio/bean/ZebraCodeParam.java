/*
 * Builds the text of a two-element JSON array, one audio widget and one album widget with a single
 * image, by plain string formatting.
 */
package com.cytavel.evvivio.bean;

import java.util.Locale;

public class ZebraCodeParam {

    public static String createWidgetJson(String audioUrl, float duration, String imageUrl) {
        // Locale.ENGLISH keeps the decimal point a dot; duration goes out as a quoted string with
        // six decimals, e.g. 3.5f becomes "3.500000".
        return String.format(Locale.ENGLISH,
                "[\n" +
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
                "]", audioUrl, duration, imageUrl);
    }
}
