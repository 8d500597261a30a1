package com.cytavel.evvivio.fragment.base;

import com.cytavel.evvivio.module.base.tab.TabFragmentBase;

/**
 * A detail page: the subclass's header above its tab pages.
 */
public abstract class BaseDetailFragment extends TabFragmentBase {
}
