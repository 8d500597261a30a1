/*
 * Works the receiving-address form and the address list against a StubServer that holds one seeded
 * address. The first test adds an address with a region from the wheel picker, finds it in the
 * list, edits its street and deletes it after a confirm dialog. Each change is checked in
 * server.getAddresses(). A second test leaves the phone empty and checks that nothing is sent.
 * Screens that edit an address receive it through the Router cache key key_address, set before
 * launch.
 */
package com.cytavel.evvivio.module.address;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.Address;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.evvivio.view.wheelpicker.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Addresses added with a region, listed, edited and deleted against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // Runs before every test, so a tap from the previous test does not count as too soon.
        forgetLastTap();
    }

    /** ClickGuard keeps the time of the last tap in a static field, which outlives the test that made it. */
    public static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static void type(ReceivingAddressActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private JsonArray addresses() {
        return server.getAddresses();
    }

    @Test
    public void addressAddedWithRegionShowsInListAndEditsAndDeletesReachServer() {
        ReceivingAddressActivity form = (ReceivingAddressActivity) launch(intent(ReceivingAddressActivity.class));
        type(form, R.id.et_receiving_name, "李四");
        type(form, R.id.et_receiving_phone, "13900000000");
        type(form, R.id.et_road, "漕溪北路 2 号");
        // Opens the region picker. settle() lets it appear before the wheels are read.
        form.findViewById(R.id.tx_pcd).performClick();
        settle();
        WheelView provinces = (WheelView) form.findViewById(R.id.province);
        // Picks the second row of the province wheel before done confirms the region.
        provinces.getChildAt(1).performClick();
        form.findViewById(R.id.done).performClick();
        assertEquals("徐汇区", ((TextView) form.findViewById(R.id.tx_pcd)).getText().toString());
        form.findViewById(R.id.action_bar_right_title).performClick();
        settle();
        // The seeded address is index 0, so the new one is index 1 and the count rises to 2.
        assertEquals(2, addresses().size());
        JsonObject added = addresses().get(1).getAsJsonObject();
        assertEquals("李四", added.get("ship_name").getAsString());
        // The district chosen on the wheel is sent as its numeric id, not its name.
        assertEquals(310104, added.get("ship_district_id").getAsLong());

        // The list screen is given its caller through the Router cache key key_address_from, which
        // must be set before launch.
        Router.setCache("key_address_from", "from_myinfomation_activity");
        AddressManagerActivity list = (AddressManagerActivity) launch(intent(AddressManagerActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        assertEquals(2, rows.getAdapter().getCount());
        Address second = (Address) rows.getAdapter().getItem(1);
        assertEquals("漕溪北路 2 号", second.getShip_street());

        // Caching the Address makes the form edit that address. It is cached again before the
        // delete launch below.
        Router.setCache("key_address", second);
        form = (ReceivingAddressActivity) launch(intent(ReceivingAddressActivity.class));
        type(form, R.id.et_road, "漕溪北路 8 号");
        settle();
        form.findViewById(R.id.action_bar_right_title).performClick();
        settle();
        // The edit changes the existing entry at index 1 and does not add a third one.
        assertEquals("漕溪北路 8 号", addresses().get(1).getAsJsonObject().get("ship_street").getAsString());

        Router.setCache("key_address", second);
        form = (ReceivingAddressActivity) launch(intent(ReceivingAddressActivity.class));
        form.findViewById(R.id.edit_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, addresses().size());
        assertTrue(form.isFinishing());
    }

    @Test
    public void formWithEmptyPhoneIsNotSent() {
        ReceivingAddressActivity form = (ReceivingAddressActivity) launch(intent(ReceivingAddressActivity.class));
        type(form, R.id.et_receiving_name, "李四");
        type(form, R.id.et_road, "漕溪北路 2 号");
        form.findViewById(R.id.tx_pcd).performClick();
        settle();
        form.findViewById(R.id.done).performClick();
        // With no phone, the action bar's right option is not marked selected after the region is
        // chosen.
        assertFalse(form.getAppActionBar().getRightOptionSelected());
        form.findViewById(R.id.action_bar_right_title).performClick();
        settle();
        // Only the seeded address remains, and the form stays open.
        assertEquals(1, addresses().size());
        assertFalse(form.isFinishing());
    }
}
