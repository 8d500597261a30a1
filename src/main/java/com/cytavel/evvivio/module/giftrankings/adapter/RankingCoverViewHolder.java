/*
 * Builds the cover row of a ranking grid in code, with no layout file: a NetImageView that spans
 * the full width at half that height and shows the cover image URL of the ranking data.
 */
package com.cytavel.evvivio.module.giftrankings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cytavel.evvivio.bean.ItemsMixWrapper;
import com.cytavel.evvivio.module.base.view.NetImageView;

/**
 * The full-width cover picture at the top of a ranking grid, half as high as it is wide.
 */
public class RankingCoverViewHolder extends RecyclerView.ViewHolder {

    private final NetImageView coverView;

    private RankingCoverViewHolder(NetImageView coverView) {
        super(coverView);
        this.coverView = coverView;
    }

    public static RankingCoverViewHolder create(Context context, int screenWidth) {
        // A non-positive screenWidth falls back to the display width. A width of 1080 px gives a
        // cover 540 px tall.
        int width = screenWidth > 0 ? screenWidth : context.getResources().getDisplayMetrics().widthPixels;
        NetImageView coverView = new NetImageView(context);
        coverView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / 2));
        return new RankingCoverViewHolder(coverView);
    }

    public void bind(int position, String channelId, ItemsMixWrapper data) {
        // Null data leaves whatever image the view already shows.
        if (data != null) {
            coverView.setImageUrl(data.getCover_image());
        }
    }
}
