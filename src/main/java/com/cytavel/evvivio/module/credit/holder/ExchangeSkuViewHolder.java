/*
 * Looks up the row's views once and, in bind, fills them from an ExchangeRecord, labelling its
 * state through CreditExchanger and showing the status button only while that record can be
 * confirmed. The tags set in bind let one shared click listener, given through
 * setOnItemClickListener, find the record behind whichever view was tapped.
 */
package com.cytavel.evvivio.module.credit.holder;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.ExchangeRecord;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.credit.CreditExchanger;

/**
 * One exchanged gift: cover, title, credits spent and the shipping state. The row and its status
 * button carry the record as their tag.
 */
public class ExchangeSkuViewHolder extends RecyclerView.ViewHolder {

    private View itemWrapper;
    private NetImageView productImage;
    private TextView productTitle;
    private TextView productCredit;
    private TextView productStatus;
    private TextView statusButton;

    public ExchangeSkuViewHolder(View itemView) {
        super(itemView);
        itemWrapper = itemView.findViewById(R.id.item_wrapper);
        productImage = (NetImageView) itemView.findViewById(R.id.product_image);
        productTitle = (TextView) itemView.findViewById(R.id.product_title);
        productCredit = (TextView) itemView.findViewById(R.id.product_credit);
        productStatus = (TextView) itemView.findViewById(R.id.product_status);
        statusButton = (TextView) itemView.findViewById(R.id.product_status_button_o);
    }

    public void bind(int position, ExchangeRecord record) {
        // Tags are set on every bind because a holder is reused for other records.
        itemWrapper.setTag(record);
        statusButton.setTag(record);
        if (record.getGift() != null) {
            productImage.setImageUrl(record.getGift().getCover_image_url());
            productTitle.setText(record.getGift().getTitle());
        } else {
            // Without a gift the image and title are cleared so a recycled row shows nothing
            // stale.
            productImage.setImageURI((Uri) null);
            productTitle.setText(null);
        }
        productCredit.setText(String.valueOf(record.getCredit()));
        productStatus.setText(CreditExchanger.getStatusText(record.getStatus()));
        // Per canConfirm, visible only in the shipped state.
        statusButton.setVisibility(CreditExchanger.canConfirm(record.getStatus()) ? View.VISIBLE : View.GONE);
    }

    /**
     * One listener handles both the row and the button; it must tell them apart by the view and
     * read the record from its tag.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemWrapper.setOnClickListener(listener);
        statusButton.setOnClickListener(listener);
    }
}
