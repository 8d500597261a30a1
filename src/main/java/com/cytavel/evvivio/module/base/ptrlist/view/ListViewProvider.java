package com.cytavel.evvivio.module.base.ptrlist.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * An extra view laid over a list (see DialogBaseListLayout.addExtraView). attachTo is called
 * first, with the list it belongs to; getView then gives the view to add.
 */
public interface ListViewProvider {

    void attachTo(RecyclerView recyclerView);

    View getView();
}
