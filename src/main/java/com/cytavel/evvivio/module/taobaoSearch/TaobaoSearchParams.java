package com.cytavel.evvivio.module.taobaoSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * The query of one page of a Taobao search: page (from 1), page size, keyword, sort and the token
 * taken from the _m_h5_tk cookie.
 */
public class TaobaoSearchParams {

    private static final int PAGE_SIZE = 20;

    public static Map<String, String> build(int page, String sort, String query, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("n", String.valueOf(PAGE_SIZE));
        params.put("q", query);
        params.put("sort", sort);
        params.put("token", token);
        return params;
    }
}
