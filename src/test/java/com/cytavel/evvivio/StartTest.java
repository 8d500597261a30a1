/*
 * Drives the app's first two launches against a stub server, whose address reaches the app through
 * the evvivio.server system property. ProgramStart.launch starts and settles each screen, and
 * ProgramStart.advance makes the new user's choices on the tour and identity screens. The next
 * helper takes the intent each screen started. The same test then opens the splash screen again
 * and expects it to lead straight to the home screen.
 */
package com.cytavel.evvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.module.usertype.activity.UserTypeSelectActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher leads a new user through the tour and the identity choice to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // Called after the property is set here and again after it is cleared in tearDown, so each
        // test begins and ends with a reset client.
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // screen gives the following one or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no screen followed " + activity.getClass().getSimpleName(), intent != null);
        return intent;
    }

    @Test
    public void firstRunChoosesIdentityAndSecondRunOpensHome() throws Exception {
        Activity splash = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", SplashActivity.class.getName()));
        Intent tourIntent = next(splash);
        assertEquals(TourActivity.class.getName(), tourIntent.getComponent().getClassName());

        Activity tour = ProgramStart.launch(tourIntent);
        Intent typeIntent = ProgramStart.advance(tour);
        assertEquals(UserTypeSelectActivity.class.getName(), typeIntent.getComponent().getClassName());

        Activity typeSelect = ProgramStart.launch(typeIntent);
        Intent home = ProgramStart.advance(typeSelect);
        // Waits up to 50 rounds of 100 ms, idling the main looper each time, until the server's
        // gender field is no longer JSON null; the sex_girl_wrapper tap made in advance must
        // arrive as "2".
        for (int i = 0; i < 50 && server.getIdentity().get("gender").isJsonNull(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2", server.getIdentity().get("gender").getAsString());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        ProgramStart.launch(home);

        // Still inside the same test, so what the first run left behind must make the splash skip
        // the tour.
        Activity again = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", SplashActivity.class.getName()));
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
