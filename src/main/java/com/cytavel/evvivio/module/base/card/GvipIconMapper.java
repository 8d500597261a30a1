package com.cytavel.evvivio.module.base.card;

import com.cytavel.evvivio.R;

/**
 * The small membership (gvip) level icon shown in front of a member price, levels 0 to 7.
 */
public class GvipIconMapper {

    private static final int[] LEVEL_ICONS = {
            R.drawable.ic_gvip_price_level_0,
            R.drawable.ic_gvip_price_level_1,
            R.drawable.ic_gvip_price_level_2,
            R.drawable.ic_gvip_price_level_3,
            R.drawable.ic_gvip_price_level_4,
            R.drawable.ic_gvip_price_level_5,
            R.drawable.ic_gvip_price_level_6,
            R.drawable.ic_gvip_price_level_7};

    /**
     * The icon of the level; a level outside 0..7 is shown as the nearest one.
     */
    public static int getIcon(int level) {
        return LEVEL_ICONS[Math.max(0, Math.min(level, LEVEL_ICONS.length - 1))];
    }
}
