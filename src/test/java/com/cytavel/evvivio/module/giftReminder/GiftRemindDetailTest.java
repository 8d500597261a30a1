/*
 * Seeds one reminder for user u1 on a fresh stub server and opens the detail screen by a link
 * carrying its id. It checks the header texts and that the gift ideas list has entries. It then
 * checks that confirming delete removes the record and closes the screen. The delete is awaited
 * with a bounded loop that idles only the main looper.
 */
package com.cytavel.evvivio.module.giftReminder;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.giftReminder.activity.GiftRemindDetailActivity;
import com.cytavel.evvivio.module.giftReminder.view.GiftRelativeItemsLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A reminder opened by its link shows its header and gift ideas, and is deleted on the server. */
@RunWith(RobolectricTestRunner.class)
public class GiftRemindDetailTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        JsonObject r = new JsonObject();
        r.addProperty("id", "pa");
        r.addProperty("user_id", "u1");
        // Target 4 and reason 1 are the stored codes the header must render as the target text
        // checked below.
        r.addProperty("target", 4);
        r.addProperty("reason", 1);
        r.addProperty("present_date", "2031-3-8");
        r.addProperty("lunar_date", 0);
        r.addProperty("remark", "买花");
        server.getState().getAsJsonArray("present_reminders").add(r);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void reminderShowsWithGiftIdeasAndIsDeleted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftRemindDetailActivity.class)
                .setData(Uri.parse("lwsal:///page?present_reminder_id=pa&present_reminder_request_coupon=false"));
        GiftRemindDetailActivity screen = (GiftRemindDetailActivity) launch(intent);
        settle();
        assertEquals("朋友·生日", ((TextView) screen.findViewById(R.id.gift_reminder_header_target)).getText().toString());
        assertEquals("买花", ((TextView) screen.findViewById(R.id.gift_reminder_header_note)).getText().toString());
        GiftRelativeItemsLayout items = (GiftRelativeItemsLayout) screen.findViewById(R.id.gift_relative_items_layout);
        // Only a non-empty adapter is required; the individual gift ideas are not checked.
        assertTrue(items.getRecyclerView().getAdapter().getItemCount() > 0);

        screen.findViewById(R.id.action_bar_right_icon).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // only the main looper's due tasks run here: the list refresh that the delete event starts would
        // animate its pull header on a clock that does not move under a plain idle
        for (int i = 0; i < 50 && !screen.isFinishing(); i++) {
            try {
                // Each round sleeps 100 ms of real time so the delete request can complete, then
                // runs the main looper's due tasks. At most 50 rounds, about five seconds, pass
                // before the assertions.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than dropped, and the loop goes on to idle
                // the looper.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An empty server array together with a finishing screen shows that both the delete and
        // the close happened.
        assertEquals(0, server.getState().getAsJsonArray("present_reminders").size());
        assertTrue(screen.isFinishing());
    }
}
