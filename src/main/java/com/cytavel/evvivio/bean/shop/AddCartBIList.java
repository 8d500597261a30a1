/*
 * Creates the nested map on first access, so getMapBI never returns null and every caller changes
 * the same instance.
 */
package com.cytavel.evvivio.bean.shop;

import java.util.HashMap;

public class AddCartBIList {
    private HashMap<String,HashMap<String,Object>> mapBI ;

    public HashMap<String, HashMap<String, Object>> getMapBI() {
        if(mapBI == null){
            mapBI = new HashMap<>();
        }
        return mapBI;
    }
}
