package com.cytavel.evvivio.specs.util;

import com.cytavel.evvivio.bean.shop.Specs;

import java.util.List;

/**
 * Turns a SKU's specs into the text shown with it, e.g. "颜色：红 尺码：M".
 */
public class SkuResolver {

    public static String resolveSpecs(List<Specs> specs) {
        StringBuilder text = new StringBuilder();
        if (specs != null) {
            for (Specs spec : specs) {
                if (text.length() > 0) {
                    text.append(" ");
                }
                text.append(spec.getTitle()).append("：").append(spec.getProperty());
            }
        }
        return text.toString();
    }
}
