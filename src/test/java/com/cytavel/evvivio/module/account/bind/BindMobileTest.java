/*
 * Drives the QQ login and the mobile-binding screen against a StubServer whose JSON state the
 * tests seed and inspect. Each test starts a fresh server, points the app at it through the
 * evvivio.server property and then rebuilds the API client. The first test seeds a user with a
 * linked QQ account and checks that binding writes the number to both the server and the local
 * user. The second starts with an unknown QQ account, binds a number that already has an account,
 * then tries a number another account holds.
 */
package com.cytavel.evvivio.module.account.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.account.bind.activity.BindMobileActivity;
import com.cytavel.evvivio.module.account.login.activity.LoginActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A third-party login without a mobile number goes on to binding one. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

    private StubServer server;

    @Before
    public void setUp() {
        // Port 0 lets the system pick a free port. baseUrl() gives the address the app is pointed
        // at.
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // The client is rebuilt only after the property is set, so its requests go to this test's
        // server.
        ApiService.resetClient();
        // Clears any bind-account entry another test left in the Router cache.
        Router.setCache("key_bind_third_account", null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Returns null both for a missing key and for a JSON null. Callers can then compare against a
     * literal with equals and need no null check.
     */
    private static String value(JsonElement record, String key) {
        JsonElement v = record.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** The QQ sign-in stand-in signs this device in as uid "qq-42". */
    private static void deviceQqAccount() {
        // commit() writes synchronously, so the uid is stored before the login screen is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("openid_sdk", Context.MODE_PRIVATE)
                .edit().putString("qq", "qq-42").commit();
    }

    private JsonObject user(String id) {
        // Reads of the server state hold the server's monitor, as the seeding writes in the tests
        // do.
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("users")) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The bind_phone page as the app's link opens it (Router.bindMobileFor...: type=bind_phone&bind_type=N). */
    private Activity openBinding(int bindType) {
        // Built the way the app's link opens the page. bind_type is the only parameter the tests
        // vary: 2, 1 and 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class)
                .setData(Uri.parse("cytavel:///page?type=bind_phone&login=false&bind_type=" + bindType));
        return ProgramStart.launch(intent);
    }

    private void bind(Activity binding, String phone) {
        ((EditText) binding.findViewById(R.id.bind_phone_number)).setText(phone);
        // settle() lets the code request finish, so the server has issued the SMS code that the
        // next line reads.
        binding.findViewById(R.id.bind_send_code).performClick();
        ProgramStart.settle();
        ((EditText) binding.findViewById(R.id.bind_sms_code)).setText(server.getSmsCode(phone));
        binding.findViewById(R.id.bind_confirm).performClick();
        ProgramStart.settle();
    }

    @Test
    public void thirdPartyLoginWithoutAMobileGoesToBindingAndBindsTheNumber() {
        deviceQqAccount();
        synchronized (server) {
            JsonObject user = new JsonObject();
            user.addProperty("id", "u9");
            user.addProperty("nickname", "QQ用户");
            server.getState().getAsJsonArray("users").add(user);
            JsonObject account = new JsonObject();
            account.addProperty("oauth_provider", "qq");
            account.addProperty("oauth_uid", "qq-42");
            account.addProperty("user_id", "u9");
            server.getState().getAsJsonArray("accounts").add(account);
        }
        Activity login = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.signin_qq).performClick();
        ProgramStart.settle();

        // Both the device's local user and the server session must name u9 for the login to count.
        assertEquals("u9", LocalConfig.getInstance(login).getUser().getId());
        assertEquals("u9", server.getSignedInUserId());

        Activity binding = openBinding(2);
        bind(binding, "13655556666");

        assertEquals("13655556666", user("u9").get("mobile").getAsString());
        assertEquals("13655556666", LocalConfig.getInstance(binding).getUser().getMobile());
        // Once the number is bound, the binding screen sets result code 2000 and finishes.
        assertEquals(2000, shadowOf(binding).getResultCode());
        assertTrue(binding.isFinishing());
    }

    @Test
    public void unknownThirdPartyAccountSignsUpWithTheNumberAndANumberOfAnotherAccountIsRefused() {
        deviceQqAccount();
        Activity login = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.signin_qq).performClick();
        ProgramStart.settle();
        // the server knows no such account: the login screen hands it on to sign up with a number
        assertNull(LocalConfig.getInstance(login).getUser());
        assertTrue(login.isFinishing());

        Activity binding = openBinding(1);
        bind(binding, "13800000000");
        // the seeded number already has an account: the QQ account joins it
        assertEquals("u1", LocalConfig.getInstance(binding).getUser().getId());
        assertEquals("u1", server.getSignedInUserId());
        // The OR over all rows passes if any account row links qq-42 to u1.
        boolean joined = false;
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("accounts")) {
                joined |= "qq-42".equals(value(e, "oauth_uid")) && "u1".equals(value(e, "user_id"));
            }
        }
        assertTrue(joined);

        // changing to a number another account holds is refused
        synchronized (server) {
            JsonObject other = new JsonObject();
            other.addProperty("phone", "13711112222");
            other.addProperty("user_id", "u8");
            server.getState().getAsJsonArray("accounts").add(other);
        }
        Activity change = openBinding(0);
        bind(change, "13711112222");
        // The refusal keeps u1's stored number, leaves the screen open and keeps the user signed
        // in.
        assertEquals("mobile is bound to another account", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", user("u1").get("mobile").getAsString());
        assertFalse(change.isFinishing());
        assertNotNull(LocalConfig.getInstance(change).getUser());
    }
}
