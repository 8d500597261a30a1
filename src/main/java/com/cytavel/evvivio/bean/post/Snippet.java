/*
 * Lists the snippet kinds as string constants; each implementation reports its kind through
 * getType, which callers can compare against these constants.
 */
package com.cytavel.evvivio.bean.post;

public interface Snippet {
    public static final String IMAGE_TYPE = "image";
    public static final String HTML_TYPE = "html";
    public static final String ITEM_TYPE = "item";
    public static final String ITEM_GRID_TYPE = "item_grid";
    public static final String CHAPTER_TYPE = "chapter";
    public static final String BANNER_TYPE = "banner";

    String getType();
}
