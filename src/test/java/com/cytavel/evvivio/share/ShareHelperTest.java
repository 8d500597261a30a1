/*
 * Checks the share panel of an item-group screen. Group g1 is put in the Router cache, then
 * ItemGroupActivity is built and settled against a fresh StubServer. The test clicks the action
 * bar's right icon. It expects a six-entry panel, and the sixth entry should copy the group's link
 * to the clipboard and close the panel. Every controller built goes into opened, so tearDown can
 * destroy it before stopping the server.
 */
package com.cytavel.evvivio.share;

import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.hot_product.ItemGroupActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The share panel of a screen that shares (an item group), over the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private StubServer server;
    /**
     * Holds every controller built in a test, so that each one goes through pause, stop and
     * destroy in tearDown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void itemGroupShareOffersEveryPlatformAndCopiesTheGroupLink() {
        // Cached before the activity is built, so ItemGroupActivity can open group g1.
        Router.setCache("key_item_group_id", "g1");
        ActivityController<ItemGroupActivity> controller = Robolectric.buildActivity(ItemGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ItemGroupActivity.class)).setup();
        opened.add(controller);
        settle();

        // The right icon of the action bar opens the share panel as the latest AlertDialog.
        controller.get().findViewById(R.id.action_bar_right_icon).performClick();
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        // Six entries are expected, the last at index 5.
        assertEquals(6, panel.getListView().getAdapter().getCount());
        // Index 5 is the sixth entry, expected to copy the link rather than share to a platform.
        shadowOf(panel).clickOnItem(5);
        settle();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the group id that was cached, g1.
        assertEquals("http://www.giftapp.example/item_groups/g1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Choosing an entry must also close the panel.
        assertFalse(panel.isShowing());
    }
}
