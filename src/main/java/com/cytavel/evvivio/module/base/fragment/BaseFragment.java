package com.cytavel.evvivio.module.base.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's pages shown as fragments (the tabs of the favourites screen and the like).
 */
public abstract class BaseFragment extends Fragment {
}
