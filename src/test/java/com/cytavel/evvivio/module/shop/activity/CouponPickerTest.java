/*
 * Tests the coupon picker alone, with no server. It caches a Coupons answer for one order of 80.00
 * and gives CartHolder one order with one coupon slot. It launches the picker with a link carrying
 * the price and the order position. cp1 needs 100.00, which 80.00 does not reach; cp2 has a 0.00
 * lower bound, so cp2 is listed first though it comes second in the answer. Tapping it records the
 * pick in both CartHolder stores and closes the picker.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Coupon;
import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.module.shop.iflashbuy.CartHolder;
import com.cytavel.evvivio.module.shop.view.CouponPickerListLayout;
import com.cytavel.evvivio.router.Router;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a coupon for an order; those its price reaches are listed first. */
@RunWith(RobolectricTestRunner.class)
public class CouponPickerTest {

    @Test
    public void usableCouponIsPickedForTheOrder() {
        // what the confirm page caches from the checkout's coupons answer for one order of 80.00
        Coupons coupons = new Gson().fromJson("{\"coupons\":["
                + "{\"id\":\"cp1\",\"reduction_type\":2,\"reduction\":\"20.00\",\"lower_bound\":\"100.00\"},"
                + "{\"id\":\"cp2\",\"reduction_type\":3,\"sale_ratio\":\"0.9\",\"lower_bound\":\"0.00\"}],"
                + "\"groups\":[[\"cp1\",\"cp2\"]]}", Coupons.class);
        // One order with one slot, so slot [0][0] exists for the pick to fill.
        CartHolder.setCoupons(new Coupon[1][1]);
        // couponIds is a static map shared with other tests, so it is emptied first.
        CartHolder.couponIds.clear();
        // Set before the launch, as the confirm page does before its link opens the picker.
        Router.setCache("key_coupons_picker_list", coupons);
        CouponPickerActivity picker = (CouponPickerActivity) launch(new Intent(RuntimeEnvironment.getApplication(), CouponPickerActivity.class)
                .setData(Uri.parse("lwsal:///page?type=coupon_picker&text=80.00&id=0")));
        CouponPickerListLayout list = (CouponPickerListLayout) picker.findViewById(R.id.picker_list);
        // Both coupons are listed, the one 80.00 does not reach included.
        assertEquals(2, list.getAdapter().getItems().size());
        assertEquals("cp2", ((Coupon) list.getAdapter().getItems().get(0)).getId());

        RecyclerView rows = list.getRecyclerView();
        // A RecyclerView that has not been measured and laid out has no view holders, and the
        // lookup below would find none.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // the "don't use a coupon" header first, then the usable cp2, then cp1 which 80.00 does not reach
        rows.findViewHolderForAdapterPosition(list.getAdapter().getHeaderCount()).itemView.performClick();
        settle();
        // The key is the link's id parameter, the order position as a string.
        assertEquals("cp2", CartHolder.couponIds.get("0"));
        assertEquals("cp2", CartHolder.getCouponSlots()[0][0].getId());
        assertTrue(picker.isFinishing());
    }
}
