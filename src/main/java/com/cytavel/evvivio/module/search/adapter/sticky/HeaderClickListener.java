package com.cytavel.evvivio.module.search.adapter.sticky;

import android.view.View;

/**
 * Told when the sticky header drawn over the search results is tapped.
 */
public interface HeaderClickListener {

    void onHeaderClick(View header, int position, long headerId);
}
