/*
 * The text kind of QR code widget: it holds one string and sends it under "text".
 */
package com.cytavel.evvivio.data.Model.QRCode.widget;

import java.util.HashMap;

/**
 * A line of text.
 */
public class TextWidget extends QRCodeWidgetModel {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public WidgetTypeEnum getType() {
        return WidgetTypeEnum.Text;
    }

    @Override
    public HashMap<String, Object> outputMap() {
        // A new map on each call, {"type": "text", "text": text}. The "text" key is the same one
        // the key map reads.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "text");
        map.put("text", text);
        return map;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // One pair only; the type is fixed by getType() and is not read from JSON.
        return new HashMap<String, String>() {{
            put("text", "Text");
        }};
    }
}
