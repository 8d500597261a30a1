/*
 * Holds the row's BrandItemView and passes each bound brand to it. A tap starts the brand
 * particulars activity by class name through Router.pageLocal, with the brand's id under "id".
 */
package com.cytavel.evvivio.module.brand.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.module.brand.view.BrandItemView;
import com.cytavel.evvivio.router.Router;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.HashMap;

/**
 * One brand of the brand list. A tap opens the brand's page.
 */
public class BrandViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final BrandItemView brandView;
    private Brand brand;

    public BrandViewHolder(View itemView) {
        super(itemView);
        brandView = (BrandItemView) itemView.findViewById(R.id.brand_item_view);
        itemView.setOnClickListener(this);
    }

    public void bind(int position, Brand brand) {
        this.brand = brand;
        brandView.bind(position, brand);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Before the first bind the brand is null, and a tap does nothing.
        if (brand == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", brand.getId());
        Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.brand.activity.BrandParticularsActivity", params);
    }
}
