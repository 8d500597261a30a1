package com.cytavel.evvivio.test;

import android.test.ActivityTestCase;

import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.UserManager;
import com.cytavel.evvivio.data.Model.ServerError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Signs up through the shared UserManager and checks the user it stores.
 */
public class UserManagerTest extends ActivityTestCase {

    CountDownLatch signal;

    UserManager manager;

    ServerError failure;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // The shared instance keeps its state between tests, so a user model left by another test
        // could also satisfy the checks; testSignUp therefore first checks that its own signup
        // answered and succeeded.
        manager = DataManager.sharedManager().getUserManager();

        signal = new CountDownLatch(1);
    }

    public void testSignUp() throws Exception {
        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.signup(new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            failure = error;
                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable exception) {

        }

        // The wait is timed: a signup that has not answered after 10 seconds fails the test.
        assertTrue(signal.await(10, TimeUnit.SECONDS));
        if (failure != null) {
            fail(failure.getMessage());
        }

        // After signup the manager should hold a user model with an identifier and a nickname.
        assertNotNull(manager.getUserModel());
        assertNotNull(manager.getUserModel().getIdentifier());
        assertNotNull(manager.getUserModel().getNickName());
    }
}
