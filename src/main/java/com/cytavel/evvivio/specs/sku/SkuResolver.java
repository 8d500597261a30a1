package com.cytavel.evvivio.specs.sku;

import com.cytavel.evvivio.bean.shop.SKU;
import com.cytavel.evvivio.bean.shop.Specs;
import com.cytavel.evvivio.specs.SkuCache;
import com.cytavel.evvivio.specs.client.SpecsInfo;

import java.util.List;

public class SkuResolver {

    /**
     * Whether the sku carries the chosen first and second specs (a null choice matches any).
     */
    public static boolean matches(SKU sku, Specs first, Specs second) {
        List<Specs> specs = sku.getSpecs();
        return (first == null || (specs.size() > 0 && first.equals(specs.get(0))))
                && (second == null || (specs.size() > 1 && second.equals(specs.get(1))));
    }

    /**
     * The sku of the cached item that the choice names; with no spec rows the item's only sku.
     * Null while the choice names none.
     */
    public static SKU findSku(Specs first, Specs second) {
        for (SKU sku : SkuCache.getSkus()) {
            int rows = sku.getSpecs() == null ? 0 : sku.getSpecs().size();
            if ((rows > 0) == (first != null) && (rows > 1) == (second != null) && matches(sku, first, second)) {
                SkuCache.setCurrentSku(sku);
                return sku;
            }
        }
        return null;
    }

    /**
     * The text of the style row: the titles of the spec rows to choose.
     */
    public static String toDisplayText(SpecsInfo specsInfo) {
        StringBuilder text = new StringBuilder("选择");
        if (!specsInfo.getPrimarySpecs().isEmpty()) {
            text.append(" ").append(specsInfo.getPrimarySpecs().get(0).getTitle());
        }
        if (!specsInfo.getTertiarySpecs().isEmpty()) {
            text.append(" ").append(specsInfo.getTertiarySpecs().get(0).getTitle());
        }
        return text.toString();
    }
}
