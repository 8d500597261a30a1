/*
 * Lists shipment tracking entries in a ListView, each showing its text and its time as "yyyy-MM-dd
 * HH:mm".
 */
package com.cytavel.evvivio.module.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.ExpressTrack;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The trace of a shipment: what happened, and when.
 */
public class ExpressTrackAdapter extends BaseAdapter {

    private final List<ExpressTrack> tracks;

    public ExpressTrackAdapter(List<ExpressTrack> tracks) {
        this.tracks = tracks;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn.
        return tracks == null ? 0 : tracks.size();
    }

    @Override
    public ExpressTrack getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, and otherwise inflates a new one.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_express_track, parent, false);
        ExpressTrack track = getItem(position);
        ((TextView) view.findViewById(R.id.track_context)).setText(track.getContext());
        ((TextView) view.findViewById(R.id.track_time)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(track.getTime() * 1000)));
        return view;
    }
}
