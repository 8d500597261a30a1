package com.cytavel.evvivio.module.userDataCollection.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytavel.evvivio.bean.UserStyle;
import com.cytavel.evvivio.module.userDataCollection.view.WidgetIconDescriptionView;

/**
 * One style in the onboarding style grid; its item view (layout item_user_style) is a
 * WidgetIconDescriptionView. Styles from the saved cache bring their own picture, the default
 * styles keep the layout's icon.
 */
public class StyleViewHolder extends RecyclerView.ViewHolder {

    public StyleViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(UserStyle style, boolean hasSavedStyles) {
        WidgetIconDescriptionView styleView = (WidgetIconDescriptionView) itemView;
        if (hasSavedStyles) {
            styleView.setImageUrl(style.getImageUrl());
        }
        styleView.setDescription(style.getName());
        styleView.setSelected(style.isSelected());
    }
}
