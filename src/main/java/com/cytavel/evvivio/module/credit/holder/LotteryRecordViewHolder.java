/*
 * Looks up the row's views once and, in bind, fills them from a ScratchRecord, labelling its state
 * with the lottery labels. The two buttons are shown or hidden per record on every bind, and the
 * tags let one shared click listener find the record behind whichever of the three views was
 * tapped.
 */
package com.cytavel.evvivio.module.credit.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.ScratchRecord;
import com.cytavel.evvivio.component.util.DateFormatter;
import com.cytavel.evvivio.module.credit.CreditExchanger;

/**
 * One scratch prize: title, date and state, with an "add address" button for a gift without
 * one and a status button once it is shipped. The row and both buttons carry the record as tag.
 */
public class LotteryRecordViewHolder extends RecyclerView.ViewHolder {

    private View itemWrapper;
    private TextView productTitle;
    private TextView productTime;
    private TextView productStatus;
    private View addAddressButton;
    private View statusButton;

    public LotteryRecordViewHolder(View itemView) {
        super(itemView);
        itemWrapper = itemView.findViewById(R.id.item_wrapper);
        productTitle = (TextView) itemView.findViewById(R.id.product_title);
        productTime = (TextView) itemView.findViewById(R.id.product_time);
        productStatus = (TextView) itemView.findViewById(R.id.product_status);
        addAddressButton = itemView.findViewById(R.id.product_add_address_button);
        statusButton = itemView.findViewById(R.id.product_status_button_o);
    }

    public void bind(int position, ScratchRecord record) {
        // Tags are set on every bind because a holder is reused for other records.
        itemWrapper.setTag(record);
        addAddressButton.setTag(record);
        statusButton.setTag(record);
        // A missing prize object clears the title so a recycled row keeps no old text.
        if (record.getObject() != null) {
            productTitle.setText(record.getObject().getTitle());
        } else {
            productTitle.setText(null);
        }
        productTime.setText(DateFormatter.format(record.getCreated_at(), DateFormatter.DEFAULT_PATTERN));
        productStatus.setText(CreditExchanger.getLotteryStatusText(record.getStatus()));
        // Needs both a SKU-type prize and the unfilled-address state; any other type never shows
        // the button, whatever its state.
        addAddressButton.setVisibility(record.isTypeSKU() && record.isStateUnfilledAddress() ? View.VISIBLE : View.GONE);
        // Same rule as exchange rows: visible only in the shipped state.
        statusButton.setVisibility(CreditExchanger.canConfirm(record.getStatus()) ? View.VISIBLE : View.GONE);
    }

    /**
     * One listener covers the row and both buttons; it must tell them apart by the view and read
     * the record from its tag.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemWrapper.setOnClickListener(listener);
        addAddressButton.setOnClickListener(listener);
        statusButton.setOnClickListener(listener);
    }
}
