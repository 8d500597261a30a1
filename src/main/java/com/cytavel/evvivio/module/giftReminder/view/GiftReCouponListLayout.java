/*
 * Shows a vertical list of coupons whose height depends on how many there are. initViews inflates
 * the layout and wires a linear layout manager, a bottom-spacing decoration and the inner
 * CouponAdapter. setData first resizes the list and then hands the coupons to the adapter, which
 * rebinds every row.
 */
package com.cytavel.evvivio.module.giftReminder.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.module.giftReminder.adapter.viewholder.CouponViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GiftReCouponListLayout extends FrameLayout {

    private RecyclerView recyclerView;

    private CouponAdapter adapter;

    public GiftReCouponListLayout(Context context) {
        super(context);
        initViews();
    }

    public GiftReCouponListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GiftReCouponListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.reminder_coupon_base_list,this,true);
        setBackgroundColor(getResources().getColor(R.color.transparent));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new CouponSpacingDecoration());

        adapter = new CouponAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The list must not be null, since its size is read first.
     */
    public void setData(List<Coupon> coupons){
        //更新RecyclerView上下约束的高度
        updateListHeight(coupons.size());
        adapter.setCoupons(coupons);
    }

    private void updateListHeight(int couponSize){
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // With two coupons or fewer the list wraps its content. From three on, it takes the fixed
        // gift_reminder_pop_recycler_max_height, so longer lists scroll inside that height.
        if(couponSize <= 2){
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            params.height = (int) getResources().getDimension(R.dimen.gift_reminder_pop_recycler_max_height);
        }
        recyclerView.setLayoutParams(params);
    }

    public class CouponAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        private Context context;

        /**
         * The adapter's own list; setCoupons copies the caller's items into it, so later changes
         * to the caller's list are not seen until the next setData.
         */
        private List<Coupon> coupons = new ArrayList<>();

        public CouponAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        public CouponViewHolder createHolder(ViewGroup parent, int viewType) {
            return CouponViewHolder.create(context);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            bindHolder(holder,position);
        }

        public void bindHolder(CouponViewHolder holder, int position) {
            holder.bind(position,coupons.get(position));
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        /**
         * Replaces the whole content rather than appending; notifyDataSetChanged then rebinds
         * every row, since no per-item changes are tracked.
         */
        public void setCoupons(List<Coupon> coupons){
            if(this.coupons.size() > 0){
                this.coupons.clear();
            }
            this.coupons.addAll(coupons);
            notifyDataSetChanged();
        }
    }

    public class CouponSpacingDecoration extends RecyclerView.ItemDecoration{
        private int bottomSpacing;

        public CouponSpacingDecoration() {
            bottomSpacing = getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so every coupon, including the last, gets the same
            // gap below it and none above or at the sides.
            outRect.bottom = bottomSpacing;
        }
    }
}
