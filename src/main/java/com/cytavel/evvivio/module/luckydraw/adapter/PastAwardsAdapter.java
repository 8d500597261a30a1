package com.cytavel.evvivio.module.luckydraw.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.lucky.PastAward;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.view.PtrListLayout;

/**
 * Rows of the past awards list: a past day (PastAward, type 10) followed by its winners
 * (PastAward.AwardUser, type 11). The list layout makes and binds the holders.
 */
public class PastAwardsAdapter extends PtrAdapter<Object> {

    private final PtrListLayout<Object> listLayout;

    public PastAwardsAdapter(Context context, PtrListLayout<Object> listLayout) {
        super(context);
        this.listLayout = listLayout;
    }

    @Override
    public int getItemType(int position) {
        return getItem(position) instanceof PastAward ? 10 : 11;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return listLayout.onCreateViewHolder(parent, viewType, this);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        listLayout.onBindViewHolder(holder, position, this);
    }
}
