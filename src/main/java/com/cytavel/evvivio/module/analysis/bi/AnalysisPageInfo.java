package com.cytavel.evvivio.module.analysis.bi;

/**
 * A screen that takes part in BI: the impression event it reports while shown, the page fields
 * it adds to every event built on it, and the tab (source) it stands for.
 */
public interface AnalysisPageInfo {

    /**
     * Name of the impression event of this screen, or null when it reports none.
     */
    String getImpressionName();

    /**
     * Fills this screen's fields (channel, keywords, url, ...) into an event.
     */
    void fillEventMetaData(EventMetaData metaData);

    /**
     * The tab or source this screen stands for ("home_tab", "search_tab", ...), or null.
     */
    String getImpressionExtras();
}
