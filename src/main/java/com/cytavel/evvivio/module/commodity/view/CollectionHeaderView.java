/*
 * Holds a list header row with a collection's head image, title and introduction, and routes a tap
 * on the image through Router. bind stores the collection and fills the views. onClick reads that
 * stored collection, so a tap before any bind does nothing.
 */
package com.cytavel.evvivio.module.commodity.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.mall.ShopItemCollection;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Header of the product collection page: the collection's head image, title and introduction. A
 * tap on the image follows the collection's head link, where it has one.
 */
public class CollectionHeaderView extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final View root;
    private final NetImageView headImage;
    private final TextView titleView;
    private final TextView introductionView;
    /**
     * Set by bind and read by onClick; null until the first bind.
     */
    private ShopItemCollection collection;

    private CollectionHeaderView(View root) {
        super(root);
        this.root = root;
        headImage = (NetImageView) root.findViewById(R.id.collection_head_image);
        titleView = (TextView) root.findViewById(R.id.collection_title);
        introductionView = (TextView) root.findViewById(R.id.collection_introduction);
        headImage.setOnClickListener(this);
    }

    public static CollectionHeaderView create(Context context) {
        return new CollectionHeaderView(View.inflate(context, R.layout.view_collection_header, null));
    }

    public void bind(ShopItemCollection collection) {
        this.collection = collection;
        // Prefers the webp head image and falls back to the plain one when the webp URL is null or
        // empty: with webp "" and head "a.jpg", it loads "a.jpg".
        headImage.setImageUrl(TextUtils.isEmpty(collection.getHead_image_webp()) ? collection.getHead_image() : collection.getHead_image_webp());
        titleView.setText(collection.getTitle());
        introductionView.setText(collection.getIntroduction());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A null or empty head link leaves the tap without effect.
        if (collection != null && !TextUtils.isEmpty(collection.getHead_link())) {
            Router.route(v.getContext(), collection.getHead_link());
        }
    }
}
