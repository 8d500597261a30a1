/*
 * Runs the gift box list against a stub server. The list is opened with order position 1 in its
 * link's query, as the confirm page's link leaves it. The test checks the notice text and the two
 * rows, taps the second row and expects LocalConfig to keep that box's id, 2, for position 1, and
 * the list to close.
 */
package com.cytavel.evvivio.module.shop.activity;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.shop.view.GiftBoxesListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a gift box for an order of the confirm page. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxesTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // Resetting the client after the property is set makes the list load its boxes from this
        // test's server.
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void chosenBoxIsKeptForTheOrder() {
        // the confirm page's link goes through the router: the list opens by its intent with the link's query
        GiftBoxesActivity boxes = (GiftBoxesActivity) launch(new Intent(RuntimeEnvironment.getApplication(), GiftBoxesActivity.class)
                .setData(Uri.parse("lwsal:///page?key_order_position_for_choose_gift_box=1")));
        GiftBoxesListLayout list = (GiftBoxesListLayout) boxes.findViewById(R.id.gift_boxes_layout);
        assertEquals("选一个礼盒，让礼物更有仪式感", ((TextView) boxes.findViewById(R.id.gift_boxes_notice)).getText().toString());
        RecyclerView rows = list.getRecyclerView();
        // The adapter's count is the two rows the test expects from the server.
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.measure(0, 0);
        // Measuring and laying out the rows creates their view holders, which the tap below needs.
        rows.layout(0, 0, 1080, 1920);
        // Position 1 is the second row, the box whose id is 2.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        // The choice is stored by order position, so the confirm page can read the box back for
        // that order.
        assertEquals(2, LocalConfig.getInstance(boxes).getSelectedGiftBoxId(1));
        assertTrue(boxes.isFinishing());
    }
}
