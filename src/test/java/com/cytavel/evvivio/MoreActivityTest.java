/*
 * Opens the settings screen against a fresh stub server and runs its manual update check twice.
 * The first check uses the server's default upgrade data; the second runs after current_version is
 * raised. The test also checks that the settings entries start their screens and that the about
 * screen shows the version text. setUp and tearDown point the app at the server and rebuild its
 * client, and tearDown also drops sticky EventBus events so none leak into later tests.
 */
package com.cytavel.evvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.evvivio.module.notification.activity.NotificationSettingActivity;
import com.cytavel.evvivio.module.setting.CDNCheckActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's entries and its manual update check; the about page. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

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
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    @Test
    public void theManualCheckOffersANewerVersionAndTheEntriesOpenTheirScreens() {
        // the user tab's link (Router.pageLocal) ends at the blanked router: the screen opens by its intent
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class, new Intent(app, MoreActivity.class)).setup().get();
        ProgramStart.settle();

        more.findViewById(R.id.more_check_upgrade).performClick();
        ProgramStart.settle();
        // With the server's default upgrade data, no newer version is offered: only a toast
        // appears, and no dialog.
        assertEquals("当前已是最新版本了~不需要再更新啦...", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Edits the live server state while holding the server's monitor; the next check then sees
        // current_version 2 and the new update text.
        synchronized (server) {
            JsonObject upgrade = server.getState().getAsJsonObject("upgrade");
            upgrade.addProperty("current_version", 2);
            upgrade.addProperty("update_info", "新版本上线");
        }
        more.findViewById(R.id.more_check_upgrade).performClick();
        ProgramStart.settle();
        // The dialog must show the server's update_info text in its message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals("新版本上线", ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());

        more.findViewById(R.id.more_notification_setting).performClick();
        // getNextStartedActivity takes each started intent in turn, so each click is checked
        // against the intent it started.
        assertEquals(NotificationSettingActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.more_check_cdn).performClick();
        assertEquals(CDNCheckActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        more.findViewById(R.id.more_about).performClick();
        Intent about = shadowOf(more).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        // The about screen is built from the very intent that the settings screen started.
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("EvviVio 1.0", ((TextView) aboutScreen.findViewById(R.id.about_version)).getText().toString());
    }
}
