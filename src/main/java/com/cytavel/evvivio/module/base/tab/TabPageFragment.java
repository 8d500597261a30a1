package com.cytavel.evvivio.module.base.tab;

import android.support.v4.app.Fragment;

/**
 * A page shown in a tab pager ({@link TabFragmentBase}).
 */
public class TabPageFragment extends Fragment {
}
