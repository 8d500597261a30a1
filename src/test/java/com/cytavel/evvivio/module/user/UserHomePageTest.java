/*
 * Opens another user's home page for user id u1 against a local StubServer and checks that the
 * nickname comes from the server's record. No user is logged in here, so the page loads the user
 * by the id in its intent alone.
 */
package com.cytavel.evvivio.module.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.UserHomePageActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's home page shows that user from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserHomePageTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // The client is rebuilt after the property is set so the page's request goes to this
        // test's server.
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void userHomePageShowsTheUser() {
        // The extra key must be the one the activity reads, here "userId".
        Activity page = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class)
                .putExtra("userId", "u1"));
        assertEquals("小礼", ((TextView) page.findViewById(R.id.user_home_nickname)).getText().toString());
    }
}
