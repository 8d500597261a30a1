/*
 * Launches the login mask twice with the same intent. With no image URL stored it finishes at
 * once. After LocalConfig holds a URL on the StubServer, it stays open until its close button is
 * tapped. The server is started before each test, and its address is set before the API client is
 * rebuilt.
 */
package com.cytavel.evvivio.module.account.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.account.login.activity.LoginMaskActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login mask shows only an image fetched before, and closes on its close button. */
@RunWith(RobolectricTestRunner.class)
public class LoginMaskTest {

    private StubServer server;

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
    }

    @Test
    public void maskShowsAStoredImageAndClosesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginMaskActivity.class);
        // Only the stored URL differs between the two launches.
        Activity none = ProgramStart.launch(intent);
        assertTrue(none.isFinishing());

        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setLoginMaskImageUrl(server.baseUrl() + "mask.jpg");
        Activity mask = ProgramStart.launch(intent);
        assertFalse(mask.isFinishing());
        mask.findViewById(R.id.close_btn).performClick();
        // No settle() comes before this check: the click alone must finish the activity.
        assertTrue(mask.isFinishing());
    }
}
