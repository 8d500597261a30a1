/*
 * Keeps one process-wide static list of Area objects; setAreaList appends to it rather than
 * replacing it, so repeated calls accumulate entries.
 */
package com.cytavel.evvivio.bean;

import com.cytavel.evvivio.bean.shop.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 目前应用内使用的地区列表
 *
 */
public class AreaList {
    public static List<Area> sAreaList = new ArrayList<>();

    public static List<Area> getAreaList() {
        return sAreaList;
    }

    public static void setAreaList(List<Area> areaList) {
        if (sAreaList != null) {
            sAreaList.addAll(areaList);
        }
    }
}
