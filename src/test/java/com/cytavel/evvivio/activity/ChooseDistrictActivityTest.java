/*
 * Tests the address screens against a stub server: ChooseDistrictActivity signing up a guest and
 * stepping through three list levels, AddressDetailActivity saving a receiver it was given, and
 * ShippingMethodActivity listing what the server offers. Each screen's choice is read from the
 * result intent it sets. The row helper reads list rows through the adapter, and pick chooses
 * them.
 */
package com.cytavel.evvivio.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gen A: a new guest is signed up, then picks province, city and district for a gift's receiver. */
@RunWith(RobolectricTestRunner.class)
public class ChooseDistrictActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private static String row(ListView list, int position) {
        // Builds the row through the adapter's getView with a null convertView, so its text can be
        // read whether or not the row is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_address)).getText().toString();
    }

    private static void pick(ListView list, int position) {
        // Runs the item click listener with the id equal to the position, then settles so the next
        // level can arrive and replace the list.
        list.performItemClick(list, position, position);
        ProgramStart.settle();
    }

    @Test
    public void guestSignsUpAndPicksADistrict() {
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", ChooseDistrictActivity.class.getName()));
        // Launching alone must sign up exactly one guest and give the app's user model that
        // guest's uuid.
        assertEquals(1, server.getState().getAsJsonArray("guests").size());
        assertEquals(server.getState().getAsJsonArray("guests").get(0).getAsJsonObject().get("uuid").getAsString(),
                DataManager.sharedManager().getUserManager().getUserModel().getUuid());

        ListView list = (ListView) screen.findViewById(R.id.district_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("北京市", row(list, 0));
        // Row 0 twice, at the province and then the city level, then row 1 at the district level;
        // the third pick sets the result.
        pick(list, 0);
        pick(list, 0);
        assertEquals("海淀区", row(list, 1));
        pick(list, 1);

        Intent picked = shadowOf(screen).getResultIntent();
        assertArrayEquals(new String[] {"北京市", "北京市", "海淀区"}, picked.getStringArrayExtra("AddressName"));
        // Names and ids come back as parallel arrays, in the order they were picked.
        assertArrayEquals(new int[] {11, 1101, 110108}, picked.getIntArrayExtra("AddressId"));
    }

    @Test
    public void editingAReceiverKeepsItsDistrictIds() {
        AddressDetail receiver = new AddressDetail("张三", "13800000000", new String[] {"北京市", "北京市", "海淀区"}, new int[] {11, 1101, 110108}, "中关村大街1号");
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", AddressDetailActivity.class.getName()).putExtra("ReceiverDetail", receiver));
        // Saving without opening the district picker must return the ids the receiver came with.
        screen.findViewById(R.id.right_text).performClick();
        AddressDetail saved = shadowOf(screen).getResultIntent().getParcelableExtra("AddressDetail");
        assertArrayEquals(new int[] {11, 1101, 110108}, saved.getDistrictId());
        assertEquals("中关村大街1号", saved.getDetail());
    }

    @Test
    public void backAfterTheGuestSignupFailedClosesTheScreen() {
        // no server answers, so the guest is not signed up and no province list is shown
        System.setProperty("evvivio.server", "http://127.0.0.1:9/");
        DataManager.sharedManager().getUserManager().setUserModel(null);
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", ChooseDistrictActivity.class.getName()));
        screen.findViewById(R.id.txt_back).performClick();
        // The back view must close the screen even when no list was shown.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shippingMethodsComeFromTheServer() {
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", ShippingMethodActivity.class.getName()));
        ListView list = (ListView) screen.findViewById(R.id.shipping_list);
        assertEquals(2, list.getAdapter().getCount());
        pick(list, 1);
        // The chosen row comes back as a two-element array under Shipping.
        assertArrayEquals(new String[] {"yuantong", "圆通"}, shadowOf(screen).getResultIntent().getStringArrayExtra("Shipping"));
    }
}
