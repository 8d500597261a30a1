/*
 * Checks two debug actions end to end against a stub server. A login through the account API gives
 * a session cookie that later requests carry, and the clear-cookie button removes it. The
 * server-switch button moves to the sandbox, clears the stored user, finishes the screen and
 * schedules SplashActivity through the alarm manager. The server choice is held by the
 * ServerEnvConfig instance, not by the activity. So tearDown switches back only when the test left
 * the sandbox active, then clears the user, the cookies and the property and resets the client.
 */
package com.cytavel.evvivio.module.armyKnife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.SplashActivity;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ServerEnvConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The debug tools clear the session cookies and switch to the other server. */
@RunWith(RobolectricTestRunner.class)
public class ArmyKnifeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        // switchServer is called only when the product server is not active, so tearDown leaves
        // the product server selected either way.
        if (!ServerEnvConfig.getInstance(app).isProductServer()) {
            ServerEnvConfig.getInstance(app).switchServer();
        }
        LocalConfig.getInstance(app).setUser(null);
        ApiService.clearCookies();
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /**
     * Sends one push-settings request and ignores its result. Its only use is to make the server
     * record whichever cookie the client now sends.
     */
    private void ping() {
        ApiService.getPushSettingService(app).pushSettings().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
            }
        });
        ProgramStart.settle();
    }

    @Test
    public void clearingCookiesEndsTheSessionAndSwitchingServersRestartsOnTheSandbox() {
        // The arguments are the phone number, the password and the country code. onNext stores the
        // returned user, so the later switch has a user to clear.
        ApiService.getAccountService(app).loginByPassword("13800000000", "secret1", "86").subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                LocalConfig.getInstance(app).setUser((User) ((com.cytavel.evvivio.netservice.model.BaseResult) o).getData());
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
            }
        });
        ProgramStart.settle();
        ping();
        // The request after login carries the session cookie for user u1.
        assertTrue(server.getLastCookie().contains("session=u1"));

        ArmyKnifeActivity knife = Robolectric.buildActivity(ArmyKnifeActivity.class, new Intent(app, ArmyKnifeActivity.class)).setup().get();
        knife.findViewById(R.id.clear_cookie).performClick();
        assertEquals("Cookie clearing", ShadowToast.getTextOfLatestToast());
        ping();
        // After clearing, the next request carries no cookie at all.
        assertNull(server.getLastCookie());

        // The test starts on the product server, so a single tap must land on the sandbox.
        assertTrue(ServerEnvConfig.getInstance(app).isProductServer());
        knife.findViewById(R.id.server_env).performClick();
        assertFalse(ServerEnvConfig.getInstance(app).isProductServer());
        assertEquals(app.getString(R.string.toast_sandbox_server_switched_new), ShadowToast.getTextOfLatestToast());
        assertNull(LocalConfig.getInstance(app).getUser());
        assertTrue(knife.isFinishing());
        // the app is started again shortly, on the sandbox host
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(SplashActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The evvivio.server property is cleared first. getApiHost is read only after that and
        // must then give the sandbox host.
        System.clearProperty("evvivio.server");
        assertEquals(ServerEnvConfig.SANDBOX_API_HOST, ServerEnvConfig.getInstance(app).getApiHost());
    }
}
