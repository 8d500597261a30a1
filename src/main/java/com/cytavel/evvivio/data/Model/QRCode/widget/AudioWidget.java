/*
 * The audio kind of QR code widget. It holds one upload key, which it both reads and writes under
 * "audio_url".
 */
package com.cytavel.evvivio.data.Model.QRCode.widget;

import java.util.HashMap;

/**
 * A recorded voice, stored under its upload key.
 */
public class AudioWidget extends QRCodeWidgetModel {

    /**
     * Sent in outputMap() and paired in the key map under the same "audio_url" key, so a widget
     * read from JSON can be sent back unchanged.
     */
    private String audioQiniuKey;

    public String getAudioQiniuKey() {
        return audioQiniuKey;
    }

    public void setAudioQiniuKey(String audioQiniuKey) {
        this.audioQiniuKey = audioQiniuKey;
    }

    @Override
    public WidgetTypeEnum getType() {
        return WidgetTypeEnum.Audio;
    }

    @Override
    public HashMap<String, Object> outputMap() {
        // A new map on each call, with "type" set to "audio". A null key is put in as null.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "audio");
        map.put("audio_url", audioQiniuKey);
        return map;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        return new HashMap<String, String>() {{
            put("audio_url", "AudioQiniuKey");
        }};
    }
}
