/*
 * Shows one order in a RecyclerView list. bind fills the texts and picks the status button for the
 * order's state. It also tags the row and the button with the order, so one click listener from
 * setOnItemClickListener can tell which order was tapped. The row is inflated without a parent and
 * given full-width layout params.
 */
package com.cytavel.evvivio.module.shop.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.bean.shop.OrderItemInfo;

/**
 * One row of the order list: number, state, items and total, and its action: for an unpaid order
 * the time left to pay, for a shipped one confirming the receipt. Row and status button carry the order as their tag.
 */
public class OrderViewHolder extends RecyclerView.ViewHolder {

    private final TextView orderNoView;
    private final TextView stateView;
    private final TextView itemsView;
    private final TextView totalView;
    private final TextView statusButton;

    private OrderViewHolder(View itemView) {
        super(itemView);
        // Inflating with a null parent drops the root's XML layout params, so full width is set
        // here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        orderNoView = (TextView) itemView.findViewById(R.id.order_no);
        stateView = (TextView) itemView.findViewById(R.id.order_state);
        itemsView = (TextView) itemView.findViewById(R.id.order_items);
        totalView = (TextView) itemView.findViewById(R.id.order_total);
        statusButton = (TextView) itemView.findViewById(R.id.product_status_button);
    }

    public static OrderViewHolder create(Context context) {
        return new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order_view, null));
    }

    public void bind(int position, OrderCompact order) {
        orderNoView.setText(order.getOrderNo());
        stateView.setText(order.getStateCn());
        StringBuilder items = new StringBuilder();
        for (OrderItemInfo item : order.getOrderItems()) {
            // Puts a newline only between entries; two items give "A × 2\nB × 1", and an order
            // with no items shows empty text.
            items.append(items.length() == 0 ? "" : "\n").append(item.getTitle()).append(" × ").append(item.getQuantity());
        }
        itemsView.setText(items);
        totalView.setText(itemView.getResources().getString(R.string.yuan_format, order.getTotal()));
        // State 1 shows the time left to pay only while seconds remain, split into minutes and
        // seconds; 125 gives 2 and 5.
        if (order.getState() == 1 && order.getPayLeftTime() > 0) {
            statusButton.setVisibility(View.VISIBLE);
            statusButton.setText(itemView.getResources().getString(R.string.order_pay_left_format,
                    order.getPayLeftTime() / 60, order.getPayLeftTime() % 60));
        } else if (order.getState() == 3) {
            statusButton.setVisibility(View.VISIBLE);
            statusButton.setText(R.string.order_action_confirm);
        } else {
            // Every branch sets the visibility, because a recycled holder may still show the
            // previous order's button.
            statusButton.setVisibility(View.GONE);
        }
        // Both views carry the order, so the shared listener can read it from whichever view was
        // tapped.
        itemView.setTag(order);
        statusButton.setTag(order);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        // The same listener gets taps on the row and on the button; it tells them apart by the
        // view's id.
        itemView.setOnClickListener(listener);
        statusButton.setOnClickListener(listener);
    }
}
