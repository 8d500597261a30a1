/*
 * Shows one gift box with its unit price in yuan and reports taps to a GiftBoxSelectListener. The
 * tap asks for the opposite of the box's current selection. The owner must update the GiftBox and
 * rebind for the checked look to change.
 */
package com.cytavel.evvivio.module.shop.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.giftbox.GiftBox;

/**
 * One gift box: title and price; tapping it selects it, tapping the selected one clears it.
 */
public class GiftBoxViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final TextView priceView;
    /**
     * Looked up at tap time; while it is null, taps are ignored.
     */
    private GiftBoxSelectListener selectListener;

    public GiftBoxViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.gift_box_title);
        priceView = (TextView) itemView.findViewById(R.id.gift_box_price);
    }

    public void setSelectListener(GiftBoxSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void bind(final int position, final GiftBox box) {
        titleView.setText(box.getTitle());
        priceView.setText(itemView.getResources().getString(R.string.yuan_format, box.getUnit_price()));
        // Set on every bind, because recycled holders keep the previous box's state.
        itemView.setSelected(box.isSelected());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // Tapping an unselected box asks to select it, and tapping the selected one
                    // asks to clear it.
                    selectListener.selectGiftBox(position, !box.isSelected());
                }
            }
        });
    }

    public interface GiftBoxSelectListener {
        void selectGiftBox(int position, boolean selected);
    }
}
