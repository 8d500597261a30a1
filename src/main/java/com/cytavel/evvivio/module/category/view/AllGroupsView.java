/*
 * A RecyclerView laid out in a two-column grid, whose adapter reads the view's channels field at
 * every bind and count. setDatas only stores the list and sends no change notice, so loadData,
 * which sets a fresh adapter, is what shows it. Each tap logs a "channel_click" event with the
 * channel's id and name, then opens the channel through Router.tags.
 */
package com.cytavel.evvivio.module.category.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.category.SubGroup;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of one channel group, two to a row, each with its cover and name; a tap opens the
 * channel's articles.
 */
public class AllGroupsView extends RecyclerView {

    private List<SubGroup> channels = new ArrayList<>();

    public AllGroupsView(Context context) {
        super(context);
        setLayoutManager(new GridLayoutManager(context, 2));
    }

    public void setDatas(List<SubGroup> channels) {
        // Null becomes an empty list, so getItemCount never dereferences null.
        this.channels = channels != null ? channels : new ArrayList<SubGroup>();
    }

    /**
     * Shows the channels handed over by setDatas.
     */
    public void loadData() {
        setAdapter(new ChannelAdapter());
    }

    private class ChannelAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, which is why an empty anonymous subclass is created here.
            // The null root leaves the row without RecyclerView layout params.
            return new ViewHolder(inflate(getContext(), R.layout.list_item_group_channel, null)) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The variable is final so the click listener can capture it. The listener is replaced
            // at every bind, so a tap always opens the channel the row is showing.
            final SubGroup channel = channels.get(position);
            ((NetImageView) holder.itemView.findViewById(R.id.group_channel_cover)).setImageUrl(channel.getCover_image_url());
            ((TextView) holder.itemView.findViewById(R.id.group_channel_name)).setText(channel.getName());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    BiEventBuilder.click(v.getContext(), "channel_click")
                            .setChannelId(channel.getId())
                            .setChannelName(channel.getName())
                            .commitWithJump();
                    Router.tags(v.getContext(), channel.getId(), channel.getName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }
}
