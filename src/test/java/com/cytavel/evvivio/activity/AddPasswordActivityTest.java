/*
 * Tests the password screen for a secret QR code against a stub server whose state is read back
 * through getState. Each test launches AddPasswordActivity with the extras the voice screen would
 * pass, fills or leaves the password field, taps right_text and lets the main looper settle. The
 * code helper then looks for the stored code in the server's zebra_codes list. Robolectric's
 * started-activity queue shows which screen followed.
 */
package com.cytavel.evvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gen A: a secret QR code's content locked with a password, shared, and opened again with it. */
@RunWith(RobolectricTestRunner.class)
public class AddPasswordActivityTest {

    private static final String SN = "s3cretqr1";
    /**
     * Passed in as the Widgets extra; the first test expects the server to store this exact string
     * as widget_json.
     */
    private static final String WIDGETS = "[{\"type\":\"audio\",\"audio_url\":\"audio/140414/e9d6a072c.mp4\",\"duration\":\"2.5\"}]";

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

    private JsonObject code() {
        // Gives null both when the server has no zebra_codes list yet and when no entry's id is
        // secret_qrcodes/ followed by SN; emptyPasswordIsNotSent relies on that.
        if (server.getState().has("zebra_codes")) {
            for (JsonElement e : server.getState().getAsJsonArray("zebra_codes")) {
                if (e.getAsJsonObject().get("id").getAsString().equals("secret_qrcodes/" + SN)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void passwordLocksTheCodeAndOpensItAgain() {
        // what the voice screen hands on for a secret QR code
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", AddPasswordActivity.class.getName())
                .putExtra("CodeType", AddVoiceActivity.SCAN_SECRET_QRCODE).putExtra("CodeId", SN).putExtra("Widgets", WIDGETS));
        ((EditText) screen.findViewById(R.id.password_edit)).setText("maple");
        screen.findViewById(R.id.right_text).performClick();
        ProgramStart.settle();

        JsonObject code = code();
        assertEquals("maple", code.get("password").getAsString());
        assertEquals(WIDGETS, code.get("widget_json").getAsString());

        // the success screen shows the password to share
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddSuccessActivity.class.getName(), success.getComponent().getClassName());
        Activity shared = ProgramStart.launch(success);
        assertEquals("maple", ((TextView) shared.findViewById(R.id.pwd_text)).getText().toString());

        // the code's page asks for its password to be shown
        Activity page = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", LookupContentActivity.class.getName())
                .putExtra("QRCodeURL", success.getStringExtra("Url")).putExtra("Password", "maple").putExtra("CodeType", "SecretQRCode"));
        // The success screen's Url ends in SN after /d/, while the normal code in
        // AddVoiceActivityTest opens under /c/.
        assertEquals("http://scan.example/d/" + SN, success.getStringExtra("Url"));
        page.findViewById(R.id.right_text).performClick();
        // The tap on the page's right_text only queues the intent of the screen that shows the
        // password, so the test launches it itself.
        Activity password = ProgramStart.launch(shadowOf(page).getNextStartedActivity());
        assertEquals("maple", ((TextView) password.findViewById(R.id.pwd_text)).getText().toString());
    }

    @Test
    public void aSecondTapWhileSendingOpensNoSecondSuccessScreen() {
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", AddPasswordActivity.class.getName())
                .putExtra("CodeType", AddVoiceActivity.SCAN_SECRET_QRCODE).putExtra("CodeId", SN).putExtra("Widgets", WIDGETS));
        ((EditText) screen.findViewById(R.id.password_edit)).setText("maple");
        View submit = screen.findViewById(R.id.right_text);
        // Both taps run before settle lets the server's answer through; exactly one
        // AddSuccessActivity may follow.
        tap(submit);
        tap(submit);
        ProgramStart.settle();

        assertEquals(AddSuccessActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The queue was popped above, so null here means no second screen was started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static void tap(View view) {
        // Goes through dispatchTouchEvent as a finger would, not performClick: a down at time 0
        // and an up 10 ms later at point (1, 1), far inside the long-press delay.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyPasswordIsNotSent() {
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", AddPasswordActivity.class.getName())
                .putExtra("CodeType", AddVoiceActivity.SCAN_SECRET_QRCODE).putExtra("CodeId", SN).putExtra("Widgets", WIDGETS));
        screen.findViewById(R.id.right_text).performClick();
        ProgramStart.settle();
        assertEquals("请先添加密码", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Null means no code with this id reached the server at all.
        assertNull(code());
    }
}
