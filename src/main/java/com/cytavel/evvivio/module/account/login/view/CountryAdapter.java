/*
 * Binds a list of CountryInfo to rows in list order: each row shows the group title only when the
 * entry is flagged to carry it, then the name and "+code", and passes row clicks to an optional
 * listener. The list is kept as given, so a change to it shows only after the adapter is notified.
 */
package com.cytavel.evvivio.module.account.login.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.login.CountryInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * Rows of the phone code list: the group title on the first row of a group, then name and code.
 */
public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<CountryInfo> countries;
    /**
     * May stay null; clicks are then ignored.
     */
    private StickyHeaderCountryView.OnItemClickedListener listener;

    public CountryAdapter(Context context, List<CountryInfo> countries) {
        this.context = context;
        this.countries = countries;
    }

    public void setOnItemClickedListener(StickyHeaderCountryView.OnItemClickedListener listener) {
        this.listener = listener;
    }

    public CountryInfo getItem(int position) {
        return countries.get(position);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type with an anonymous holder; views are looked up again on each bind
        // rather than cached.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CountryInfo info = countries.get(position);
        TextView title = (TextView) holder.itemView.findViewById(R.id.country_group_title);
        // The group text is set on every row but shown only where isHasTitle is true, so a
        // recycled row does not keep a stale header.
        title.setText(info.getType());
        title.setVisibility(info.isHasTitle() ? View.VISIBLE : View.GONE);
        ((TextView) holder.itemView.findViewById(R.id.country_name)).setText(info.getName());
        ((TextView) holder.itemView.findViewById(R.id.country_code)).setText("+" + info.getCountryCode());
        // A new listener is set on each bind and captures this position's entry; it reads the
        // listener field at click time, so a listener set later still applies.
        holder.itemView.findViewById(R.id.country_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (listener != null) {
                    listener.onItemClicked(v, info);
                }
            }
        });
    }
}
