/*
 * Fills one reminder row from a PresentReminder and the reminder before it in the list. The date
 * header is hidden when the previous reminder has the same date, which groups same-day reminders
 * under one heading. A tap caches the reminder in Router and opens its detail page by class name
 * with the reminder's id.
 */
package com.cytavel.evvivio.module.giftReminder.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.module.base.datePicker.utils.DateUtils2;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/**
 * One reminder of the list. The date above it shows only where it differs from the row before;
 * a tap opens the reminder's detail.
 */
public class ReminderViewHolder extends RecyclerView.ViewHolder {

    private final TextView dateView;
    private final GiftRemindHeaderView reminderView;

    public ReminderViewHolder(View itemView) {
        super(itemView);
        dateView = (TextView) itemView.findViewById(R.id.item_reminder_date);
        reminderView = (GiftRemindHeaderView) itemView.findViewById(R.id.item_reminder_view);
    }

    public void bind(int position, final PresentReminder reminder, PresentReminder previous) {
        // previous is read only when position > 0, so the first row may pass null and always shows
        // its date; e.g. two reminders on one date show it only above the first.
        boolean sameDate = position > 0 && TextUtils.equals(reminder.getPresent_date(), previous.getPresent_date());
        dateView.setVisibility(sameDate ? View.GONE : View.VISIBLE);
        // The text is set even when hidden, so the view is ready if a rebind makes it visible.
        dateView.setText(DateUtils2.formatSolarDate(reminder.getPresent_date()));
        reminderView.setReminder(reminder);
        // A new listener per bind captures this reminder, so a recycled row opens the one it now
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The reminder object itself goes through Router's cache; only its id and a
                // request-coupon flag of "false" go in the page parameters.
                Router.setCache(Router.KEY_GIFT_REMIND_ENTITY, reminder);
                HashMap<String, String> params = new HashMap<>();
                params.put("present_reminder_id", reminder.getId());
                params.put("present_reminder_request_coupon", "false");
                Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.giftReminder.activity.GiftRemindDetailActivity", params);
            }
        });
    }
}
