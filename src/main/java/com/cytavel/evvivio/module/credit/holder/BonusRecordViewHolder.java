/*
 * Finds the three text views once in the constructor and fills them in bind for each bonus record.
 */
package com.cytavel.evvivio.module.credit.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.credit.BonusRecord;
import com.cytavel.evvivio.component.util.DateFormatter;

/**
 * One row of the bonus records: what the credits were for, when, and how many.
 */
public class BonusRecordViewHolder extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView timeText;
    private TextView creditText;

    public BonusRecordViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.record_title);
        timeText = (TextView) itemView.findViewById(R.id.record_time);
        creditText = (TextView) itemView.findViewById(R.id.record_credit);
    }

    public void bind(int position, BonusRecord record) {
        titleText.setText(record.getTitle());
        // created_at is shown in the app's default date pattern.
        timeText.setText(DateFormatter.format(record.getCreated_at(), DateFormatter.DEFAULT_PATTERN));
        // A positive amount gets a plus sign, e.g. 20 shows "+20"; a negative one already carries
        // its minus sign, and 0 shows "0".
        creditText.setText((record.getCredit() > 0 ? "+" : "") + record.getCredit());
    }
}
