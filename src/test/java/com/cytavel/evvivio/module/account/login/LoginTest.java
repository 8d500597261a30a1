/*
 * Exercises the login screen against a StubServer in three tests. The first covers an SMS code
 * request and sign-up for a new number, then password setup and password login. The second covers
 * a wrong code and refused passwords, and the third picks a country code from the grouped list.
 * Server state is read through account() under the server's monitor, and the session is changed by
 * writing the server's session object directly. Each test first resets two static fields by
 * reflection, because static values persist between Robolectric tests.
 */
package com.cytavel.evvivio.module.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.SetupPasswordActivity;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.account.login.activity.CountryCodeSelectActivity;
import com.cytavel.evvivio.module.account.login.activity.LoginActivity;
import com.cytavel.evvivio.module.account.login.view.LoginView;
import com.cytavel.evvivio.module.account.login.view.PasswordInputView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** SMS sign-up with a picked country code, setting a password, and password login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * This number has no seeded account, so the first code login with it signs up.
     */
    private static final String PHONE = "13912345678";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // the tap guard and the code countdown are kept for the process; each test starts as a new process would
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The receiver is null because the field is static. Zero makes the next tap count as a
        // first tap.
        last.setLong(null, 0L);
        Field countdown = LoginView.class.getDeclaredField("countdownSeconds");
        countdown.setAccessible(true);
        countdown.setInt(null, 60);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private static Activity openLogin() {
        return ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the first account row whose phone matches, skipping rows that have no phone key.
     * Returns null if there is none.
     */
    private JsonObject account(String phone) {
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().has("phone") && phone.equals(e.getAsJsonObject().get("phone").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Taps "get code", then types the code the server sent to the phone. */
    private String requestCode(Activity login, String phone) {
        type(login, R.id.et_phone_number, phone);
        login.findViewById(R.id.tv_auth_code_btn).performClick();
        ProgramStart.settle();
        // The code is taken from what the server issued for that number. It must be non-null
        // before the test can type it.
        String code = server.getSmsCode(phone);
        assertNotNull(code);
        return code;
    }

    @Test
    public void newNumberSignsUpWithTheIssuedCodeSetsAPasswordAndLogsInAgainWithIt() {
        Activity login = openLogin();
        type(login, R.id.et_sms_auth_code, requestCode(login, PHONE));
        // The same login button completes sign-up here: after a code login for a new number, the
        // server must hold an account for PHONE.
        login.findViewById(R.id.login).performClick();
        ProgramStart.settle();

        JsonObject account = account(PHONE);
        assertNotNull(account);
        assertEquals(PHONE, LocalConfig.getInstance(login).getUser().getMobile());
        // Sign-up sets result 2000, finishes the login screen and starts password setup with the
        // number in the phoneNumber extra.
        assertEquals(2000, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SetupPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("phoneNumber"));

        // Robolectric only records the started intent, so the setup screen is launched by hand.
        Activity setup = ProgramStart.launch(next);
        ((PasswordInputView) setup.findViewById(R.id.password_input_view)).setText("gift2024");
        setup.findViewById(R.id.complete).performClick();
        ProgramStart.settle();
        // account is the live JSON object in the server state, so it shows the password the server
        // stored after the click.
        assertEquals("gift2024", account.get("password").getAsString());
        assertTrue(setup.isFinishing());

        // signed out: no user on the device, no session on the server
        LocalConfig.getInstance(setup).setUser(null);
        synchronized (server) {
            // Ends the session on the server as well, so the next login has to succeed by password
            // alone.
            server.getState().getAsJsonObject("session").add("user_id", JsonNull.INSTANCE);
        }

        login = openLogin();
        // The switch turns the screen from code entry to password entry before the password view
        // is filled.
        login.findViewById(R.id.tv_login_type_switch).performClick();
        type(login, R.id.et_phone_number, PHONE);
        ((PasswordInputView) login.findViewById(R.id.password_input_view)).setText("gift2024");
        login.findViewById(R.id.login).performClick();
        ProgramStart.settle();

        // The local user and the server session must both be the account's user_id.
        assertEquals(account.get("user_id").getAsString(), LocalConfig.getInstance(login).getUser().getId());
        assertEquals(account.get("user_id").getAsString(), server.getSignedInUserId());
        assertEquals(2000, shadowOf(login).getResultCode());
    }

    @Test
    public void wrongCodeAndShortOrMalformedPasswordAreRefused() {
        Activity login = openLogin();
        String code = requestCode(login, PHONE);
        // Chooses a code that surely differs from the issued one: 1111 only when the issued code
        // is 0000.
        type(login, R.id.et_sms_auth_code, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.login).performClick();
        ProgramStart.settle();

        // A refused code must create no account, sign nobody in and keep the screen open with the
        // toast.
        assertNull(account(PHONE));
        assertNull(LocalConfig.getInstance(login).getUser());
        assertFalse(login.isFinishing());
        assertEquals("wrong code", ShadowToast.getTextOfLatestToast());

        // the seeded user tries passwords that are too short or malformed
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        }
        Activity setup = ProgramStart.launch(new Intent(login, SetupPasswordActivity.class));
        ((PasswordInputView) setup.findViewById(R.id.password_input_view)).setText("abc");
        // Too short, so the complete button stays disabled and no request can be sent.
        assertFalse(setup.findViewById(R.id.complete).isEnabled());
        // long enough, but a space is not allowed
        ((PasswordInputView) setup.findViewById(R.id.password_input_view)).setText("abc 1234");
        // Length alone enables the button. The space is refused only after the click, with the
        // set_pwd_error toast.
        assertTrue(setup.findViewById(R.id.complete).isEnabled());
        setup.findViewById(R.id.complete).performClick();
        ProgramStart.settle();
        assertEquals(setup.getString(R.string.set_pwd_error), ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", account("13800000000").get("password").getAsString());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void aCountryPickedFromTheGroupedListSetsTheLoginCode() {
        Activity login = openLogin();
        // its link goes through the router (Router.pageLocal), so the list is opened by its intent
        Activity select = ProgramStart.launch(new Intent(login, CountryCodeSelectActivity.class));
        RecyclerView list = (RecyclerView) select.findViewById(R.id.sticky_header_country_view);
        View hongKong = null;
        String brazilGroup = null;
        // Only rows the RecyclerView has laid out are its children, so both names must be among
        // the rows placed on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.country_name)).getText().toString();
            String group = ((TextView) row.findViewById(R.id.country_group_title)).getText().toString();
            // The first row with this name is kept, even if later rows carry the same name. The
            // last row with the other name sets the group title.
            if (name.equals("香港地区") && hongKong == null) {
                hongKong = row.findViewById(R.id.country_row);
            }
            if (name.equals("巴西")) {
                brazilGroup = group;
            }
        }
        assertEquals("B", brazilGroup);
        // Tapping the row must finish the list and show the chosen code in the login screen's
        // country code view.
        hongKong.performClick();
        ProgramStart.settle();

        assertTrue(select.isFinishing());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_country_code).findViewById(R.id.textView)).getText().toString());
    }
}
