/*
 * One entry of a shipment trace, showing the entry's text and time.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.ExpressTrack;
import com.cytavel.evvivio.component.util.DateFormatter;

/**
 * One entry of a shipment's trace. Type 0 is the latest entry (shown selected), 1 one in
 * between, 2 the first.
 */
public class ExpressTrackView extends LinearLayout {

    private final TextView contextView;
    private final TextView timeView;

    public ExpressTrackView(Context context, int type) {
        super(context);
        View.inflate(context, R.layout.item_express_track, this);
        contextView = (TextView) findViewById(R.id.track_context);
        timeView = (TextView) findViewById(R.id.track_time);
        // Only type 0 marks the row selected; types 1 and 2 are both left unselected.
        setSelected(type == 0);
    }

    public void setContent(ExpressTrack track) {
        contextView.setText(track.getContext());
        // The time is formatted with DateFormatter's default pattern.
        timeView.setText(DateFormatter.format(track.getTime(), DateFormatter.DEFAULT_PATTERN));
    }
}
