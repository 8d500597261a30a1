/*
 * Lets the user pick a coupon, or none, for one order position. Coupons come from saved state or
 * the Router cache, and the price and position come from the intent URI's "text" and "id" query
 * values. DiscountFormatter.groupCoupons turns them into the groups shown by
 * CouponPickerListLayout. A choice is written into CartHolder's slot and couponIds for that
 * position, EventMessage code 9 asks the confirmation screen to rerun checkout, and the screen
 * finishes. The layout is set here directly, so getLayoutId returns 0 and the base initViews and
 * bindListeners hooks are empty.
 */
package com.cytavel.evvivio.module.shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.util.DiscountFormatter;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.view.CouponPickerListLayout;
import com.cytavel.evvivio.router.Router;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CouponPickerActivity extends LwsBaseActivity
        implements CouponPickerListLayout.OnCouponSelectListener {

    LinearLayout notUseCouponLayout;

    ImageView notUseCouponCheck;

    CouponPickerListLayout pickerList;
    
    private Coupons coupons;
    /**
     * Kept as text, and parsed to a double only when the groups are built.
     */
    private String itemsPrice;
    /**
     * Kept as text, and parsed to an int both for grouping and as the row index into CartHolder's
     * coupon slots; the text itself is the couponIds key.
     */
    private String couponsPosition;
    List<List<Coupon>> couponGroups = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_coupon_picker);

        if (savedInstanceState != null) {
            coupons = savedInstanceState.getParcelable("key_coupons_product");
            itemsPrice = savedInstanceState.getString("key_items_price");
            couponsPosition = savedInstanceState.getString("key_coupons_position");
        } else {
            coupons = (Coupons) Router.getCache("key_coupons_picker_list");

            // On a fresh start without intent data the screen finishes before trying to read the
            // query values.
            if (getIntent().getData() == null) {
                finish();
                return;
            }

            itemsPrice = getIntent().getData().getQueryParameter("text");
            couponsPosition = getIntent().getData().getQueryParameter("id");
        }

        // Any missing input finishes the screen. For example, a URI with an id but no text closes
        // without showing anything.
        if (coupons == null || TextUtils.isEmpty(itemsPrice) || TextUtils.isEmpty(couponsPosition)) {
            finish();
            return;
        }

        initContentViews();
        bindListener();

        loadPickerData();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindListeners() {

    }
    private void initContentViews() {

        getAppActionBar().setTitle(R.string.choose_coupon);

        notUseCouponLayout = (LinearLayout) findViewById(R.id.not_use_coupon);
        notUseCouponCheck = (ImageView) findViewById(R.id.not_use_coupon_check);
        pickerList = (CouponPickerListLayout) findViewById(R.id.picker_list);
    }

    private void bindListener() {
        pickerList.setOnCouponSelectListener(this);
    }

    private void loadPickerData() {
        couponGroups = DiscountFormatter.groupCoupons(coupons
                , Double.parseDouble(itemsPrice), Integer.valueOf(couponsPosition), false);
        pickerList.setPosition(couponsPosition);
        pickerList.setData(couponGroups);
    }

    @Override
    public void onCouponSelected(Coupon coupon) {
        applyCouponSelection(coupon);
    }

    /**
     * A null coupon means no coupon: column 0 of that position's slot row is cleared and null is
     * stored under its key. For example, position "2" with a coupon sets slot [2][0] and maps "2"
     * to the coupon's id.
     */
    private void applyCouponSelection(Coupon coupon) {

        if (coupon != null) {
            CartHolder.getCouponSlots()[Integer.parseInt(couponsPosition)][0] = coupon;
            CartHolder.couponIds.put(String.valueOf(couponsPosition), coupon.getId());
        } else {
            CartHolder.getCouponSlots()[Integer.parseInt(couponsPosition)][0] = null;
            CartHolder.couponIds.put(String.valueOf(couponsPosition), null);
        }


        pickerList.refreshSelection();

        // The event is posted before finish so the confirmation screen, still registered,
        // recomputes prices with the new slot.
        EventBus.getDefault().post(new EventMessage(9));

        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putParcelable("key_coupons_product", coupons);
        outState.putString("key_items_price", itemsPrice);
        outState.putString("key_coupons_position", couponsPosition);

        super.onSaveInstanceState(outState);
    }

}
