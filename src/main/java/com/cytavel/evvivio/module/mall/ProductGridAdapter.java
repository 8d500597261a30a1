package com.cytavel.evvivio.module.mall;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;

/**
 * The adapter a product grid's RecyclerView shows: the list's own PtrAdapter, passed through, so
 * that the list layout keeps filling its adapter while the grid shows it. Every change the list
 * adapter announces reaches the grid. hasHeader tells whether the list opens with a full-width
 * header row (its view type 10); the header's rows come from the list adapter like any other, so
 * the pass-through needs nothing more for it.
 */
public class ProductGridAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final PtrAdapter<T> listAdapter;

    public ProductGridAdapter(PtrAdapter<T> listAdapter, boolean hasHeader) {
        this.listAdapter = listAdapter;
        listAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return listAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return listAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        listAdapter.onBindViewHolder(holder, position);
    }
}
