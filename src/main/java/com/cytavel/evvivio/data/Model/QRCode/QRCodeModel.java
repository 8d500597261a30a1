/*
 * Represents a QR code's identifier, used flag, URL and an ordered list of widgets. The scalar
 * fields are mapped from JSON through JSONKeyPathsByPropertyKey. Widgets come from
 * setWidgetsWithJSONObject, which picks AudioWidget, ImageWidget or TextWidget by each entry's
 * "type". getWidgetJSON works the other way, turning each widget's outputMap into a JSON object.
 * addWidget creates the list on first use, but getWidgetJSON expects it to exist already.
 */
package com.cytavel.evvivio.data.Model.QRCode;

import com.cytavel.evvivio.data.Model.BasedObject;
import com.cytavel.evvivio.data.Model.QRCode.widget.AudioWidget;
import com.cytavel.evvivio.data.Model.QRCode.widget.ImageWidget;
import com.cytavel.evvivio.data.Model.QRCode.widget.QRCodeWidgetModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.TextWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeModel extends BasedObject {

    private String identifier;
    private Boolean isUsed;
    private String url;
    /**
     * Null until setWidgets, addWidget or a parse that reaches setWidgets assigns it.
     */
    private List<QRCodeWidgetModel> widgets;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIsUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    public Boolean getIsUsed() {
        return isUsed;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setWidgets(List<QRCodeWidgetModel> widgets) {
        this.widgets = widgets;
    }

    public List<QRCodeWidgetModel> getWidgets() {
        return widgets;
    }

    public void addWidget(QRCodeWidgetModel widget) {
        if (this.widgets == null) this.widgets = new ArrayList<QRCodeWidgetModel>();
        this.widgets.add(widget);
    }

    /**
     * The array keeps the order of the widget list, and each element is a JSONObject built from
     * that widget's outputMap.
     */
    public JSONArray getWidgetJSON() {

        List<Object> widgetJsons = new ArrayList<Object>();
        for (QRCodeWidgetModel widget: this.getWidgets()) {
            widgetJsons.add(new JSONObject(widget.outputMap()));
        }
        return new JSONArray(widgetJsons);

    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        return new HashMap<String, String>() {{
            put("sn", "Identifier");
            put("used", "IsUsed");
            put("url", "Url");
        }};
    }

    /**
     * An entry whose type is not audio, album or text is skipped, and the empty catch drops an
     * entry that throws JSONException; in either case the loop continues. For example, entries
     * typed "text" and "video" yield one TextWidget.
     */
    public void setWidgetsWithJSONObject(JSONArray json) {
        final List<QRCodeWidgetModel> parsedWidgets = new ArrayList<>();
        for (int i=0;i<json.length();i++) {
            try {
                JSONObject widgetJSON = (JSONObject) json.get(i);
                String type = widgetJSON.getString("type");
                if (type.equals("audio")) {
                    AudioWidget audioWidget = new AudioWidget();
                    audioWidget.UpdateFromJSONObject(widgetJSON);
                    parsedWidgets.add(audioWidget);
                }

                if (type.equals("album")) {
                    ImageWidget imageWidget = new ImageWidget();
                    imageWidget.UpdateFromJSONObject(widgetJSON);
                    parsedWidgets.add(imageWidget);
                }

                if (type.equals("text")) {
                    TextWidget textWidget = new TextWidget();
                    textWidget.UpdateFromJSONObject(widgetJSON);
                    parsedWidgets.add(textWidget);
                }

                // This runs inside the loop, so the list is replaced only once an entry gets this
                // far. An empty array, or one where every entry throws, leaves the previous
                // widgets untouched.
                this.setWidgets(parsedWidgets);

            } catch (JSONException e) {

            }
        }
    }

}
