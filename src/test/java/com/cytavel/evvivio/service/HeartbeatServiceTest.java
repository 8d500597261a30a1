/*
 * Checks that closing the home screen stops HeartbeatService. A StubServer is started for each
 * test and its base URL is published before the API client is reset. Config is saved before
 * MainActivity is built, and settle lets the startup work finish. After destroy, the test expects
 * HeartbeatService to be the next service Robolectric recorded as stopped.
 */
package com.cytavel.evvivio.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cytavel.evvivio.ProgramStart;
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
import org.robolectric.android.controller.ActivityController;

/** The home screen stops the heartbeat service when it closes. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest {

    /**
     * The Robolectric application, used both as the Context and to read the stopped-service queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // Set before resetClient, so a rebuilt client can see this server's base URL.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
        // Reset again after the property is cleared, so the next test does not keep a client for
        // the stopped server.
        ApiService.resetClient();
    }

    @Test
    public void theHomeScreenStopsTheHeartbeatWhenItCloses() {
        // Saved before the activity is built, so MainActivity starts with this configuration.
        ConfigImpl.save(app, ConfigImpl.GENDER_FEMALE, 2);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        ProgramStart.settle();

        // The full pause, stop and destroy sequence is what should trigger stopping the service.
        home.pause().stop().destroy();
        assertEquals(HeartbeatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
