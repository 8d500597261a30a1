package com.cytavel.evvivio.module.giftrankings;

/**
 * Names shared by the rankings tab of the home screen.
 */
public class GiftRankings {

    /**
     * Tab id of the rankings tab, under which the time of the last rankings update the user has
     * seen is kept (see StatsHelper).
     */
    public static final String RANKINGS_TAB = "rankings_tab";
}
