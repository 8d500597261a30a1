package com.cytavel.evvivio.data.Model.QRCode.widget;

import com.cytavel.evvivio.data.Model.BasedObject;

import java.util.HashMap;

/**
 * One part of a QR code's content. outputMap() is the JSON object the part is sent as.
 */
public abstract class QRCodeWidgetModel extends BasedObject {

    public enum WidgetTypeEnum {
        Text,
        Image,
        Audio
    }

    public abstract WidgetTypeEnum getType();

    public abstract HashMap<String, Object> outputMap();
}
