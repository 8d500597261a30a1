/*
 * Fills in the create-reminder form through its views and dialogs, saves it to the stub server and
 * checks the stored fields. It then reopens the form in edit mode by passing a PresentReminder
 * through Router's cache, and checks that a save updates the same record. A second test checks the
 * note's length limit. A third checks that an edit form recreated by the system still updates in
 * place. setUp gives the stub session user_id u1 before any screen opens.
 */
package com.cytavel.evvivio.module.giftReminder;

import static com.cytavel.evvivio.ProgramStart.launch;
import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.gift_reminder.PresentReminder;
import com.cytavel.evvivio.module.base.datePicker.utils.DateUtils2;
import com.cytavel.evvivio.module.giftReminder.activity.CreateAndEditGiftReminderActivity;
import com.cytavel.evvivio.module.giftReminder.datepicker.DatePicker;
import com.cytavel.evvivio.module.giftReminder.view.LimitEditText;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** A reminder for a lunar date is created from the form, then edited. */
@RunWith(RobolectricTestRunner.class)
public class CreateGiftReminderTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // The session's user is u1, the same user_id carried by the reminders seeded in the tests.
        server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private static Intent form() {
        return new Intent(RuntimeEnvironment.getApplication(), CreateAndEditGiftReminderActivity.class)
                .setData(Uri.parse("lwsal:///page?type=add_gift_remind"));
    }

    /**
     * Clicks row which of the most recent dialog's list, passing the row index as both position
     * and id.
     */
    private static void choose(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(which), which, which);
    }

    @Test
    public void lunarReminderIsCreatedThenEdited() {
        CreateAndEditGiftReminderActivity screen = (CreateAndEditGiftReminderActivity) launch(form());
        screen.findViewById(R.id.select_person).performClick();
        // The assertions below expect stored target 2 after picking row 1 here, and reason 3 after
        // picking row 2 in the edit.
        choose(1);
        screen.findViewById(R.id.select_reason).performClick();
        choose(0);
        screen.findViewById(R.id.select_time).performClick();
        settle();
        // After settle the date picker is attached as a DialogFragment found by its tag; its view
        // holds the lunar toggle, the wheels and the confirm button.
        DialogFragment picker = (DialogFragment) screen.getFragmentManager().findFragmentByTag("DatePickerDialogFragment");
        // Lunar is switched on before the wheels are set, and the saved record must then carry
        // lunar_date 1.
        picker.getView().findViewById(R.id.date_picker_lunar).performClick();
        DatePicker wheels = (DatePicker) picker.getView().findViewById(R.id.date_picker);
        Calendar day = Calendar.getInstance();
        // The day is 40 days from now. present_date must be its year, month and day joined by
        // dashes without zero padding: month 3 gives "3", not "03".
        day.add(Calendar.DAY_OF_MONTH, 40);
        wheels.setTimeInMillis(day.getTimeInMillis());
        picker.getView().findViewById(R.id.date_picker_confirm).performClick();
        ((EditText) screen.findViewById(R.id.edit_remind_note)).setText("买花");
        screen.findViewById(R.id.action_bar_right_title).performClick();
        settle();

        // Exactly one record means the save created a single reminder, and the activity finishing
        // means the form closed after saving.
        assertEquals(1, server.getState().getAsJsonArray("present_reminders").size());
        JsonObject saved = server.getState().getAsJsonArray("present_reminders").get(0).getAsJsonObject();
        String date = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
        assertEquals(date, saved.get("present_date").getAsString());
        assertEquals(1, saved.get("lunar_date").getAsInt());
        assertEquals(2, saved.get("target").getAsInt());
        assertEquals("买花", saved.get("remark").getAsString());
        assertTrue(screen.isFinishing());

        // The edit run rebuilds the saved record as a PresentReminder and hands it over through
        // Router's cache with the same form link. The form must then show the date as
        // DateUtils2.formatLunarDate renders it.
        PresentReminder reminder = new PresentReminder();
        reminder.setId(saved.get("id").getAsString());
        reminder.setTarget(2);
        reminder.setReason(1);
        reminder.setPresent_date(date);
        reminder.setLunar_date(1);
        reminder.setRemark("买花");
        // extra_ahead_days is copied from the stored record, so the edited reminder carries the
        // server's value.
        reminder.setExtra_ahead_days(saved.get("extra_ahead_days").getAsString());
        Router.setCache("key_gift_remind_entity", reminder);
        screen = (CreateAndEditGiftReminderActivity) launch(form());
        assertEquals(DateUtils2.formatLunarDate(date),
                ((TextView) screen.findViewById(R.id.select_time).findViewById(R.id.setting_action_message)).getText().toString());
        screen.findViewById(R.id.select_reason).performClick();
        choose(2);
        screen.findViewById(R.id.action_bar_right_title).performClick();
        settle();
        assertEquals(3, server.getState().getAsJsonArray("present_reminders").get(0).getAsJsonObject().get("reason").getAsInt());
        // Still one record, with reason now 3, so the edit updated the existing id rather than
        // adding a reminder.
        assertEquals(1, server.getState().getAsJsonArray("present_reminders").size());
    }

    @Test
    public void aTooLongNoteIsCutToTheLimit() {
        CreateAndEditGiftReminderActivity screen = (CreateAndEditGiftReminderActivity) launch(form());
        EditText note = (EditText) screen.findViewById(R.id.edit_remind_note);
        note.setText("一二三四五六七八九十一二三");
        // Thirteen characters are set, yet countChars of what the field holds must equal 24, so
        // the field trims input to that count.
        assertEquals(24, LimitEditText.countChars(note.getText()));
    }

    @Test
    public void anEditFormRecreatedByTheSystemStillSavesTheSameReminder() {
        JsonObject r = new JsonObject();
        r.addProperty("id", "pa");
        r.addProperty("user_id", "u1");
        r.addProperty("target", 2);
        r.addProperty("reason", 1);
        r.addProperty("present_date", "2031-3-8");
        r.addProperty("lunar_date", 0);
        r.addProperty("remark", "买花");
        r.addProperty("extra_ahead_days", "");
        // The record is seeded on the server and a matching PresentReminder goes into the cache,
        // so the form opens as an edit of id pa.
        server.getState().getAsJsonArray("present_reminders").add(r);
        PresentReminder reminder = new PresentReminder();
        reminder.setId("pa");
        reminder.setTarget(2);
        reminder.setReason(1);
        reminder.setPresent_date("2031-3-8");
        reminder.setLunar_date(0);
        reminder.setRemark("买花");
        reminder.setExtra_ahead_days("");
        Router.setCache("key_gift_remind_entity", reminder);
        ActivityController<CreateAndEditGiftReminderActivity> controller =
                Robolectric.buildActivity(CreateAndEditGiftReminderActivity.class, form()).setup();
        settle();
        // recreate destroys and rebuilds the activity as a configuration change does.
        // controller.get then returns the new instance, which must still update pa instead of
        // creating a record.
        controller.recreate();
        settle();
        CreateAndEditGiftReminderActivity screen = controller.get();
        screen.findViewById(R.id.select_reason).performClick();
        choose(2);
        screen.findViewById(R.id.action_bar_right_title).performClick();
        settle();
        assertEquals(1, server.getState().getAsJsonArray("present_reminders").size());
        assertEquals(3, server.getState().getAsJsonArray("present_reminders").get(0).getAsJsonObject().get("reason").getAsInt());
    }
}
