package com.cytavel.evvivio.data.Model.QRCode.widget;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.List;

/**
 * An album; the app sends and shows one image of it, stored under its upload key.
 */
public class ImageWidget extends QRCodeWidgetModel {

    private String imageQiniuKey;

    public String getImageQiniuKey() {
        return imageQiniuKey;
    }

    public void setImageQiniuKey(String imageQiniuKey) {
        this.imageQiniuKey = imageQiniuKey;
    }

    /**
     * The album's first image becomes the image key.
     */
    public void setPhotoUrls(List<Object> photoUrls) {
        if (photoUrls.size() > 0) {
            this.imageQiniuKey = (String) photoUrls.get(0);
        }
    }

    @Override
    public WidgetTypeEnum getType() {
        return WidgetTypeEnum.Image;
    }

    @Override
    public HashMap<String, Object> outputMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "album");
        map.put("image_urls", new JSONArray().put(imageQiniuKey));
        return map;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        return new HashMap<String, String>() {{
            put("photo_urls", "PhotoUrls");
            put("image_urls", "PhotoUrls");
        }};
    }
}
