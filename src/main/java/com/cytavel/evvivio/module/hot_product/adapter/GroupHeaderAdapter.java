/*
 * A RecyclerView view holder for an item group's header row. create inflates the header layout
 * with full-width, wrap-height RecyclerView layout params. setData copies an ItemListInfo's cover,
 * title and description into the views found in the constructor.
 */
package com.cytavel.evvivio.module.hot_product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemListInfo;
import com.cytavel.evvivio.module.base.view.NetImageView;

/**
 * The header of an item group's list: the group's cover, title and description.
 */
public class GroupHeaderAdapter extends RecyclerView.ViewHolder {

    private final NetImageView coverView;
    private final TextView titleView;
    private final TextView descriptionView;

    private GroupHeaderAdapter(View itemView) {
        super(itemView);
        coverView = (NetImageView) itemView.findViewById(R.id.item_group_cover);
        titleView = (TextView) itemView.findViewById(R.id.item_group_title);
        descriptionView = (TextView) itemView.findViewById(R.id.item_group_description);
    }

    public static GroupHeaderAdapter create(Context context) {
        View view = View.inflate(context, R.layout.view_item_group_header, null);
        // The view is inflated without a parent, so it has no layout params of its own; these make
        // the header span the list's width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHeaderAdapter(view);
    }

    public void setData(int position, ItemListInfo info) {
        if (info == null) {
            // A null info leaves the views showing whatever they were last bound to.
            return;
        }
        coverView.setImageUrl(info.getCoverImageUrl());
        titleView.setText(info.getTitle());
        descriptionView.setText(info.getDescription());
        // A null or empty description hides its view, so it leaves no blank line.
        descriptionView.setVisibility(TextUtils.isEmpty(info.getDescription()) ? View.GONE : View.VISIBLE);
    }
}
