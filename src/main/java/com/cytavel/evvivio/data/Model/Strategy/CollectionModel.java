/*
 * A collection entry: it adds a subtitle to the shared feed entry fields.
 */
package com.cytavel.evvivio.data.Model.Strategy;

import java.util.HashMap;

/**
 * A collection of posts in a strategy feed.
 */
public class CollectionModel extends BaseModel {

    private String subTitle;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // super returns a fresh map, so adding "subtitle" to it changes only this result.
        HashMap<String, String> map = super.JSONKeyPathsByPropertyKey();
        map.put("subtitle", "SubTitle");
        return map;
    }
}
