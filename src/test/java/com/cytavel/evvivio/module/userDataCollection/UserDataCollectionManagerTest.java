/*
 * Tests the identity answers and the first-run flag without going through the screens. Answers
 * saved through UserDataCollectionManager land in ConfigImpl, become the common request parameters
 * and are sent to the server as the identity, which is polled until it arrives. A later
 * two-argument save replaces only gender and generation. splashOpens shows that the splash screen
 * goes to the tour until LocalConfig's user-data-collected flag is set, and to the home screen
 * after that.
 */
package com.cytavel.evvivio.module.userDataCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.cytavel.evvivio.SplashActivity;
import com.cytavel.evvivio.TourActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The identity choice's rules: the answers are kept in ConfigImpl and
 * sent as the identity, and the user-data-collected flag in LocalConfig ends the first run.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataCollectionManagerTest {

    private StubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /**
     * Builds the splash screen and returns the class name of the first activity it started, which
     * is where the first run goes next.
     */
    private static String splashOpens() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void answersAreKeptLocallyAndSent() throws Exception {
        // Nothing is saved yet, yet getInstance still answers, with the female default.
        assertNull(ConfigImpl.load(context));
        assertEquals(ConfigImpl.GENDER_FEMALE, ConfigImpl.getInstance(context).getGender());

        // Saves gender, occupation 3, birthday and the style ids as a comma-separated string.
        UserDataCollectionManager.saveUserData(context, ConfigImpl.GENDER_MALE, 3, "1995-05-20", "3,7");
        ConfigImpl saved = ConfigImpl.load(context);
        assertEquals(ConfigImpl.GENDER_MALE, saved.getGender());
        assertEquals(3, saved.getOccupation());
        assertEquals("1995-05-20", saved.getBirthday());
        assertEquals("3,7", saved.getStyles());
        // Only gender and generation are sent: male as "1" and the occupation 3 as generation "3".
        assertEquals(Map.of("gender", "1", "generation", "3"), ConfigImpl.getCommonParams(context));
        // The identity is sent asynchronously, so the test checks up to 50 times at 100 ms
        // intervals (5 s) and idles the main looper each time so callbacks run.
        for (int i = 0; i < 50 && server.getIdentity().get("gender").isJsonNull(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1", server.getIdentity().get("gender").getAsString());
        assertEquals("3", server.getIdentity().get("generation").getAsString());

        // the user-type screen's save changes gender and generation only
        ConfigImpl.save(context, ConfigImpl.GENDER_FEMALE, 0);
        saved = ConfigImpl.load(context);
        assertEquals(0, saved.getGeneration());
        assertEquals("1995-05-20", saved.getBirthday());
        assertEquals("3,7", ConfigImpl.getInstance(context).getStyles());
    }

    @Test
    public void collectedFlagEndsTheFirstRun() {
        assertEquals(TourActivity.class.getName(), splashOpens());
        // Once the flag is set, the same splash goes straight to the home screen.
        LocalConfig.getInstance(context).setUserDataCollected();
        assertEquals(MainActivity.class.getName(), splashOpens());
    }
}
