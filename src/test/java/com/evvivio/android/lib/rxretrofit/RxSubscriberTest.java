package com.evvivio.android.lib.rxretrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's API subscriber turns a call's outcome into onNext or onFailure(httpCode, errorCode, message). */
@RunWith(RobolectricTestRunner.class)
public class RxSubscriberTest {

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

    /** Registers the push id through the app's push service and waits for the outcome on the main thread. */
    private List<Object> register(String pushId) throws InterruptedException {
        final List<Object> outcome = new ArrayList<>();
        ApiService.getPushService(context).request(pushId).subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                outcome.add("next");
            }

            @Override
            protected void onFailure(int httpCode, int errorCode, String message) {
                outcome.add(httpCode);
                outcome.add(errorCode);
                outcome.add(message);
            }
        });
        for (int i = 0; i < 50 && outcome.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void answersErrorsAndMissingServerReachTheRightCallback() throws Exception {
        assertEquals(List.of("next"), register("rid-1"));

        // an HTTP 4xx answer: status, and the code and message of its error body
        assertEquals(List.of(400, 400, "registration_id is missing"), register(null));

        // no answer at all: status and error code 0, the exception's message
        server.stop();
        List<Object> none = register("rid-2");
        assertEquals(3, none.size());
        assertEquals(0, none.get(0));
        assertEquals(0, none.get(1));
        assertNotNull(none.get(2));
    }
}
