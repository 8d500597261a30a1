/*
 * Stand-in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator, published only as an
 * apklib, which this build can't use).
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
