/*
 * Checks how GiftReminderActivity's list is filled from the StubServer's present_reminders array,
 * and that the reminder data classes survive Java serialization. Each test starts a fresh server
 * on its own state, signs in as u1 and points ApiService at that server. The reminder helper seeds
 * rows before the screen is launched, and settle lets the server's answer reach the list before it
 * is read. tearDown stops the server and clears the property, so no later test reaches it.
 */
package com.cytavel.evvivio.module.giftReminder;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminder;
import com.cytavel.evvivio.bean.gift_reminder.GiftReminderData;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminderData;
import com.cytavel.evvivio.module.giftReminder.activity.GiftReminderActivity;
import com.cytavel.evvivio.module.giftReminder.view.GiftRemindListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/** The signed-in user's reminders, nearest date first, with their target and reason. */
@RunWith(RobolectricTestRunner.class)
public class GiftReminderListTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // The server address has to be in the system property before resetClient, so the rebuilt
        // client uses it.
        ApiService.resetClient();
        server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Appends one solar reminder (lunar_date 0) to the server's list. Only rows whose userId
     * equals the session's u1 are expected on screen.
     */
    private void reminder(String id, String userId, int target, int reason, String date) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("user_id", userId);
        r.addProperty("target", target);
        r.addProperty("reason", reason);
        r.addProperty("present_date", date);
        r.addProperty("lunar_date", 0);
        server.getState().getAsJsonArray("present_reminders").add(r);
    }

    @Test
    public void myRemindersAreListedInDateOrder() {
        reminder("pa", "u1", 1, 1, "2031-12-5");
        // pb belongs to u2 and has the earliest date. If the list did not filter by user, pb would
        // sit first and the count would be 4, not 3.
        reminder("pb", "u2", 2, 2, "2030-1-1");
        reminder("pc", "u1", 3, 3, "2031-2-14");
        GiftReminderActivity screen = (GiftReminderActivity) launch(new Intent(RuntimeEnvironment.getApplication(), GiftReminderActivity.class));
        settle();
        RecyclerView list = ((GiftRemindListLayout) screen.findViewById(R.id.reminder_list)).getRecyclerView();
        // the cover header, then the two reminders of u1
        assertEquals(3, list.getAdapter().getItemCount());
        // Child 0 is the cover header, so child 1 is the first reminder row, and it must span the
        // full list width.
        assertEquals(list.getWidth(), list.getChildAt(1).getWidth());
        // pc was added after pa but has the earlier date, so only date ordering puts pc's target
        // and reason in the first reminder row.
        assertEquals("爸妈·节日", ((TextView) list.getChildAt(1).findViewById(R.id.gift_reminder_header_target)).getText().toString());
        assertEquals("2031-2-14", ((TextView) list.getChildAt(1).findViewById(R.id.item_reminder_date)).getText().toString());
        assertEquals("女友·生日", ((TextView) list.getChildAt(2).findViewById(R.id.gift_reminder_header_target)).getText().toString());
    }

    @Test
    public void remindersSurviveSerialization() throws Exception {
        GiftReminder reminder = new GiftReminder();
        reminder.setName("妈妈生日");
        GiftReminderData data = new GiftReminderData();
        data.setGift_reminders(new ArrayList<GiftReminder>());
        data.getGift_reminders().add(reminder);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if the object or anything it holds, such as
        // the list's elements, is not Serializable. The read-back then checks that the field
        // values survived.
        new ObjectOutputStream(bytes).writeObject(data);
        GiftReminderData back = (GiftReminderData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("妈妈生日", back.getGift_reminders().get(0).getName());
        PresentReminder present = new PresentReminder();
        present.setPresent_date("2031-2-14");
        PresentReminderData presents = new PresentReminderData();
        presents.setPresent_reminders(new ArrayList<PresentReminder>());
        presents.getPresent_reminders().add(present);
        // A fresh output stream is needed for the second round trip, so that the first object's
        // bytes are not read back again.
        bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(presents);
        PresentReminderData presentsBack = (PresentReminderData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("2031-2-14", presentsBack.getPresent_reminders().get(0).getPresent_date());
    }
}
