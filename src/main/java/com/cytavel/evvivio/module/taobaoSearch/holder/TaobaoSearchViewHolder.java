/*
 * Binds one search result to a list row and, on a tap, opens that result's detail page through
 * AlibcHelper with the Taobao pid from AppConfig. bind stores the item that onClick later reads,
 * so a tap that comes before the first bind does nothing.
 */
package com.cytavel.evvivio.module.taobaoSearch.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.TBSearchItem;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.www.onesdk.AlibcHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * One Taobao search result: picture, title and price. A tap opens the item's Taobao page.
 */
public class TaobaoSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final NetImageView picture;
    private final TextView title;
    private final TextView price;
    /**
     * The last bound item; it stays null until bind runs, and onClick checks for that before
     * opening a page.
     */
    private TBSearchItem item;

    public TaobaoSearchViewHolder(View itemView) {
        super(itemView);
        picture = (NetImageView) itemView.findViewById(R.id.tb_search_picture);
        title = (TextView) itemView.findViewById(R.id.tb_search_title);
        price = (TextView) itemView.findViewById(R.id.tb_search_price);
        // The holder itself is the row's click listener, set once here rather than on every bind.
        itemView.setOnClickListener(this);
    }

    public void bind(int position, TBSearchItem item) {
        this.item = item;
        picture.setImageUrl(item.getPic_path());
        title.setText(item.getTitle());
        price.setText(item.getPrice());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (item != null) {
            // The cast requires the row's context to be an Activity.
            AlibcHelper.openDetailPage((Activity) v.getContext(), item.getNid(), AppConfig.getTaobaoPid());
        }
    }
}
