package com.cytavel.evvivio.bean.column;

import com.cytavel.evvivio.bean.ChannelItem;
import com.cytavel.evvivio.bean.Paging;

import java.util.ArrayList;

/**
 * A page of columns (all columns, or the ones the user follows).
 */
public class Columns {

    private ArrayList<ChannelItem> columns;
    private Paging paging;

    public ArrayList<ChannelItem> getColumns() {
        return columns;
    }

    public Paging getPaging() {
        return paging;
    }
}
