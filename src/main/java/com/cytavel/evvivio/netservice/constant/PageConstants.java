package com.cytavel.evvivio.netservice.constant;

/**
 * Paging of list requests: pages start at 0 and hold PAGE_SIZE (= LIMIT) entries, sent to the
 * server as offset = page * PAGE_SIZE and limit = PAGE_SIZE.
 */
public class PageConstants {

    public static final int START_PAGE = 0;

    public static final int PAGE_SIZE = 20;

    public static final int LIMIT = PAGE_SIZE;
}
