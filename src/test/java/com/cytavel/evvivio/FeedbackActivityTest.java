package com.cytavel.evvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.net.base.JacksonSpiceService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Feedback typed on the older feedback screen is sent through RoboSpice and stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // the tap guard is kept for the process; each test starts as a new process would
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // Robolectric starts no bound service by itself: the spice service the manifest names is created here and
        // handed to the screen's SpiceManager when it binds, as Android would
        Intent spice = new Intent(app, JacksonSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(spice, spice.getComponent(),
                Robolectric.setupService(JacksonSpiceService.class).onBind(spice));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private JsonArray feedbacks() {
        return server.getState().has("feedbacks") ? server.getState().getAsJsonArray("feedbacks") : new JsonArray();
    }

    @Test
    public void typedFeedbackLandsOnTheServerAndAnEmptyOneIsRefused() {
        // the user tab's link (Router.pageLocal) ends at the blanked router: the screen opens by its intent
        FeedbackActivity screen = (FeedbackActivity) ProgramStart.launch(new Intent(app, FeedbackActivity.class));
        // the send item sits in the action bar's right panel
        View send = screen.getYaActionBar().getPanelRight();

        send.performClick();
        ProgramStart.settle();
        assertEquals(app.getString(R.string.error_empty_feedback_content_rejected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedbacks().size());

        ((EditText) screen.findViewById(R.id.feedback_content)).setText("希望能按价格筛选礼物");
        send.performClick();
        ProgramStart.settle();
        assertEquals(app.getString(R.string.error_empty_feedback_contact_rejected), ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedbacks().size());

        ((EditText) screen.findViewById(R.id.feedback_contact)).setText(" maple@mail.example ");
        send.performClick();
        for (int i = 0; i < 20 && !screen.isFinishing(); i++) {
            ProgramStart.settle();
        }
        assertEquals(1, feedbacks().size());
        JsonObject feedback = feedbacks().get(0).getAsJsonObject();
        assertEquals("希望能按价格筛选礼物", feedback.get("content").getAsString());
        assertEquals("maple@mail.example", feedback.get("contact").getAsString());
        assertEquals(FeedbackActivity.getAppVersion(app), feedback.get("version").getAsString());
        assertEquals(app.getString(R.string.toast_feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
