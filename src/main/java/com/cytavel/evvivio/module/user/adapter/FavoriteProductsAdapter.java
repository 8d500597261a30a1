/*
 * Shows each FavoriteList from the PtrAdapter as a row with a name and a cover. A tap hands the
 * list to the next page through Router's cache rather than as an extra, then starts the favourite
 * presents activity by its class name. setCache must therefore run before pageLocal.
 */
package com.cytavel.evvivio.module.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The user's favourite lists, one row each; a tap opens the list (FavouritePresentsActivity reads
 * it from the cache entry key_favorite_collection).
 */
public class FavoriteProductsAdapter extends PtrAdapter<FavoriteList> {

    public FavoriteProductsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The holder is an anonymous subclass because RecyclerView.ViewHolder is abstract; row
        // views are looked up on each bind instead of being kept in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_favorite_list, parent, false)) {
        };
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final so that the click listener below captures the list for this position.
        final FavoriteList list = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.favorite_list_name)).setText(list.getName());
        ((NetImageView) holder.itemView.findViewById(R.id.favorite_list_cover)).setImageUrl(list.getCover_image_url());
        // A new listener on each bind replaces the one left by the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Stored before the page starts, so the activity finds this list under
                // KEY_FAVORITE_COLLECTION.
                Router.setCache(Router.KEY_FAVORITE_COLLECTION, list);
                Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.user.activity.FavouritePresentsActivity");
            }
        });
    }
}
