/*
 * Checks the gift-reminder push inside Robolectric. setUp starts a StubServer, points the API
 * client at it and seeds one reminder for the signed-in user u1. The test fires the push from the
 * ArmyKnifeActivity screen, reads the notification through the NotificationManager shadow and
 * follows its tap intent into GiftReminderActivity. tearDown stops the server and clears the
 * property.
 */
package com.cytavel.evvivio.module.giftReminder;

import static com.cytavel.evvivio.ProgramStart.launch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.armyKnife.ArmyKnifeActivity;
import com.cytavel.evvivio.module.giftReminder.activity.GiftReminderActivity;
import com.cytavel.evvivio.module.giftReminder.view.GiftRemindListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A gift reminder push shows a notification whose tap opens the reminders. */
@RunWith(RobolectricTestRunner.class)
public class GiftRemindPushTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The property is set before resetClient, so the client ApiService builds next reads this
        // server's address.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // The session's user_id has to match the seeded reminder's user_id, or the reminder would
        // not count as the signed-in user's.
        server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        JsonObject r = new JsonObject();
        r.addProperty("id", "pa");
        r.addProperty("user_id", "u1");
        r.addProperty("target", 1);
        r.addProperty("reason", 1);
        r.addProperty("present_date", "2031-3-8");
        r.addProperty("lunar_date", 1);
        server.getState().getAsJsonArray("present_reminders").add(r);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void reminderPushOpensTheReminders() {
        Context app = RuntimeEnvironment.getApplication();
        ArmyKnifeActivity knife = Robolectric.buildActivity(ArmyKnifeActivity.class, new Intent(app, ArmyKnifeActivity.class)).setup().get();
        knife.findViewById(R.id.gift_remind_test).performClick();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager records every notification that was posted, so a size of 1 means the
        // click posted exactly one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The content intent is a PendingIntent, and its shadow gives back the Intent it was built
        // from.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GiftReminderActivity.class.getName(), tap.getComponent().getClassName());

        GiftReminderActivity screen = (GiftReminderActivity) launch(tap);
        RecyclerView list = ((GiftRemindListLayout) screen.findViewById(R.id.reminder_list)).getRecyclerView();
        // Two rows: the cover header, as GiftReminderListTest counts it, plus the one reminder
        // seeded in setUp.
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
