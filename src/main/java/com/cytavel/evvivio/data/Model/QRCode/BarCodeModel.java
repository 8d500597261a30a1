package com.cytavel.evvivio.data.Model.QRCode;

import com.cytavel.evvivio.data.Model.BasedObject;

import java.util.HashMap;

/**
 * A secret barcode's state as its password opens it.
 */
public class BarCodeModel extends BasedObject {

    private Boolean isUsed;
    private String url;

    public Boolean getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(Boolean isUsed) {
        this.isUsed = isUsed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        return new HashMap<String, String>() {{
            put("used", "IsUsed");
            put("url", "Url");
        }};
    }
}
