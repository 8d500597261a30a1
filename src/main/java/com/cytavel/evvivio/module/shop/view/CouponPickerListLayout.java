/*
 * Shows the coupons for one position in a picker, so the user can pick one coupon or pick none.
 * Nothing is fetched here, because refresh and load-more are empty and data arrives through
 * setData. setData merges two lists into one and adds headers and a footer depending on which list
 * holds items. It then syncs the check marks from the selection stored in CartHolder for this
 * position. Taps on an item or on the "not use" row go to the OnCouponSelectListener, and
 * selectCoupon or selectCouponAt update the check marks.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.shop.holder.CouponFooterHolder;
import com.cytavel.evvivio.module.shop.holder.CouponPickerItemHolder;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

public class CouponPickerListLayout extends DialogBaseListLayout<Coupon> implements View.OnClickListener, CouponPickerItemHolder.CouponCheckListener {

    private CouponFooterHolder footerView;

    /**
     * Two fixed header rows built once in setupLayout: one shown when the first list is empty, and
     * one holding the "not use" row.
     */
    private RecyclerView.ViewHolder emptyHeaderHolder;
    private RecyclerView.ViewHolder noChooseHeaderHolder;

    private LinearLayout notUseCouponView;

    private OnCouponSelectListener couponSelectListener;

    /**
     * Holds an integer index, as a string, into CartHolder's selected coupons. refreshSelection
     * parses it, so it must be set before setData runs.
     */
    private String position;

    /**
     * Passed to every bound item, so items can render differently when the first list was empty.
     */
    private boolean emptyHeaderShown = false;

    public CouponPickerListLayout(Context context) {
        super(context);
        setupLayout();
    }

    public CouponPickerListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public CouponPickerListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    private void setupLayout() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.base_layout_list_bg));
        getRecyclerView().addItemDecoration(new PickerItemSpacingDecoration());

        footerView = CouponFooterHolder.create(getContext());
        footerView.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

        emptyHeaderHolder = new RecyclerView.ViewHolder(
                LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_empty_header, null)) {
        };
        // Header heights are fixed in dp and converted to pixels: 215 dp for the empty header, and
        // 49 dp for the no-choose header below.
        emptyHeaderHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(215f)));

        noChooseHeaderHolder = new RecyclerView.ViewHolder(
                LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_no_choose_header, null)) {
        };
        noChooseHeaderHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtil.dp2px(49f)));
        notUseCouponView = (LinearLayout) noChooseHeaderHolder.itemView.findViewById(R.id.not_use_coupon);
        notUseCouponView.setOnClickListener(this);
    }

    @Override
    public void onRefresh(PtrLayout container, PtrPager pager, PtrCallback<PtrPageData<Coupon>> callback) {
        // coupons data provided locally
    }

    @Override
    public void onLoadMore(PtrLayout container, PtrPager pager, PtrCallback<PtrPageData<Coupon>> callback) {
        // coupons data provided locally
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Coupon> listAdapter) {
        return new CouponPickerItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_coupon_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, PtrAdapter<Coupon> listAdapter) {
        // The check listener is set on every bind because holders are reused, and each item is
        // also told whether the empty header is shown.
        if (viewHolder instanceof CouponPickerItemHolder) {
            ((CouponPickerItemHolder) viewHolder).setOnCouponCheckListener(this);
            ((CouponPickerItemHolder) viewHolder).bind(position, listAdapter.getItem(position), emptyHeaderShown);
        }
    }

    /**
     * Expects at least two lists; the lists at index 0 and index 1 are appended in that order. For
     * example, sizes 0 and 3 give three items, the empty header and the footer. Sizes 2 and 0 give
     * the no-choose header and the footer. Sizes 0 and 0 give only the empty view.
     */
    public void setData(List<List<Coupon>> pickerCouponsData) {
        List<Coupon> mergedCoupons = new ArrayList<>();
        mergedCoupons.addAll(pickerCouponsData.get(0));
        mergedCoupons.addAll(pickerCouponsData.get(1));

        setEmptyHeaderShown(pickerCouponsData.get(0).size() == 0 && mergedCoupons.size() > 0);
        setNoChooseHeaderShown(pickerCouponsData.get(0).size() > 0);

        showNoMoreCoupons(mergedCoupons.size() > 0);

        PtrAdapter<Coupon> adapter = getListAdapter();
        adapter.setItems(mergedCoupons);
        adapter.notifyDataSetChanged();
        // When there are no items, the empty view is updated explicitly after the adapter has been
        // notified.
        if (mergedCoupons.size() == 0) {
            updateEmptyView();
        }
        // Runs last, so the check marks apply to the items just set.
        refreshSelection();
    }

    private void showNoMoreCoupons(boolean show) {
        if (show) {
            getListAdapter().addFooter(10, footerView);
            // The title is a fixed "no more coupons" message, which replaces the title the footer
            // had before.
            footerView.setTitle("没有更多礼券");
        }
    }

    private void setEmptyHeaderShown(boolean show) {
        if (show) {
            getListAdapter().addHeader(11, emptyHeaderHolder);
        }
        emptyHeaderShown = show;
    }

    private void setNoChooseHeaderShown(boolean show) {
        if (show) {
            getListAdapter().addHeader(12, noChooseHeaderHolder);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onLoadEnd() {

    }

    @Override
    public void onItemSelected(int index, boolean select) {
        if (couponSelectListener != null) {
            couponSelectListener.onCouponSelected(getListAdapter().getItem(index));
        }
    }

    /**
     * Marks only the item at index as selected and clears the rest; an index outside the data,
     * such as -1, clears every item.
     */
    public void selectCouponAt(int index) {
        for (int i = 0; i < getListAdapter().getDataCount(); i++) {
            getListAdapter().getItem(i).setSelected(i == index);
        }
        getListAdapter().notifyDataSetChanged();
    }

    /**
     * Selects the items equal to the given coupon by equals and clears the rest; if none match,
     * all end up cleared.
     */
    public void selectCoupon(Coupon coupon) {
        for (int i = 0; i < getListAdapter().getDataCount(); i++) {
            Coupon itemCoupon = getListAdapter().getItem(i);
            if (itemCoupon.equals(coupon)) {
                itemCoupon.setSelected(true);
            } else {
                itemCoupon.setSelected(false);
            }
        }
        getListAdapter().notifyDataSetChanged();
    }

    public void refreshSelection() {
        // Reads slot 0 of this position's row in CartHolder's selected coupons. With no coupon
        // stored, the "not use" row is marked only if noCouponPositions holds this position, and
        // every item is cleared. With a coupon stored, that coupon is checked and the "not use"
        // row is cleared.
        if (CartHolder.getSelectedCoupons()[Integer.parseInt(position)][0] == null) {
            if (CartHolder.noCouponPositions.containsKey(String.valueOf(position))) {
                notUseCouponView.setSelected(true);
            } else {
                notUseCouponView.setSelected(false);
            }
            selectCouponAt(-1);
        } else {
            selectCoupon(CartHolder.getSelectedCoupons()[Integer.parseInt(position)][0]);
            notUseCouponView.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.not_use_coupon:
                if (couponSelectListener != null) {
                    // Choosing not to use a coupon is reported as a null coupon.
                    couponSelectListener.onCouponSelected(null);
                }
                break;
        }
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.item_empty_view_coupon;
    }

    @Override
    public void updateEmptyView() {
        super.updateEmptyView();
    }

    public void setOnCouponSelectListener(OnCouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public interface OnCouponSelectListener {
        void onCouponSelected(Coupon coupon);
    }

    /**
     * The same fixed top gap as the coupon list, applied to every row, including headers and the
     * footer.
     */
    public class PickerItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int topSpacing;

        public PickerItemSpacingDecoration() {
            topSpacing = getResources().getDimensionPixelSize(R.dimen.post_list_item_view_div);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = topSpacing;
        }
    }
}
