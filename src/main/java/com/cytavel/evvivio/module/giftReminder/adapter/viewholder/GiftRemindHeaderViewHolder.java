/*
 * Inflates the cover header through create and keeps the last URL set, so the owner can read it
 * back without asking the image view.
 */
package com.cytavel.evvivio.module.giftReminder.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.view.NetImageView;

/**
 * The cover picture above the reminder list; it keeps the URL the server last sent.
 */
public class GiftRemindHeaderViewHolder extends RecyclerView.ViewHolder {

    private final NetImageView coverView;
    private String picUrl;

    public GiftRemindHeaderViewHolder(View itemView) {
        super(itemView);
        coverView = (NetImageView) itemView.findViewById(R.id.item_gift_remind_cover);
    }

    public static GiftRemindHeaderViewHolder create(Context context) {
        return new GiftRemindHeaderViewHolder(View.inflate(context, R.layout.item_gift_remind_header, null));
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * Stores the URL and loads it into the cover in one step, so getPicUrl matches what was last
     * requested.
     */
    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        coverView.setImageUrl(picUrl);
    }
}
