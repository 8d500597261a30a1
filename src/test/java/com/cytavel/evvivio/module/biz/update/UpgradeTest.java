/*
 * Drives the update check against the local StubServer's upgrade object. serverVersions sets the
 * current and supported version codes, and checkAgain broadcasts to UpgradeAndAuxiliaryReceiver
 * with an upgrade_mode. openHome starts MainActivity and returns its update prompt if one is
 * showing. Tests that reopen home destroy the controller and null the field first, and tearDown
 * destroys whatever is left. The last test follows the prompt's download through the shadow
 * DownloadManager to the completion broadcast.
 */
package com.cytavel.evvivio.module.biz.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.biz.update.cache.ApkFileCache;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.homepage.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The update check against the server's versions, the prompt on the home screen, the download and its check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class UpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Set by openHome. Tests null it after destroying it themselves, so tearDown does not destroy
     * it a second time.
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Sticky events stay on the process-wide default bus after a test ends, so they are
        // cleared before the next one.
        EventBus.getDefault().removeAllStickyEvents();
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /** The server's versions; the app is version 1 (the manifest's version code). */
    private void serverVersions(int current, int supported) {
        synchronized (server) {
            JsonObject upgrade = server.getState().getAsJsonObject("upgrade");
            upgrade.addProperty("current_version", current);
            upgrade.addProperty("supported_version", supported);
        }
    }

    private Dialog openHome() {
        ConfigImpl.save(app, ConfigImpl.GENDER_FEMALE, 2);
        home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        ProgramStart.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that Robolectric recorded but that is no longer showing counts as no prompt, so
        // null means home raised nothing.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void checkAgain(int mode) {
        // The explicit intent goes straight to the receiver class. The tests use mode 0 for the
        // manual check and mode 1 for the automatic one.
        app.sendBroadcast(new Intent(app, UpgradeAndAuxiliaryReceiver.class).putExtra("upgrade_mode", mode));
        ProgramStart.settle();
    }

    @Test
    public void aNewerVersionOnTheServerRaisesTheUpdatePromptAtHome() {
        // the app's start has sent the automatic check; the server answers it once the test has set the versions
        serverVersions(2, 1);
        ProgramStart.settle();

        Dialog dialog = openHome();
        assertNotNull(dialog);
        // The prompt shows the server's release note. Its checkbox is missing from the forced
        // prompt, which can't be put off.
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.update_message)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.checkbox));
    }

    @Test
    public void versionRulesDecideBetweenForcedPromptSuggestedPromptAndNone() {
        serverVersions(1, 1);
        ProgramStart.settle();
        // App version 1 equals current version 1, so nothing is newer and no prompt appears.
        assertNull(openHome());
        home.pause().stop().destroy();
        home = null;

        // below the supported version: the prompt can't be put off
        serverVersions(3, 2);
        // App version 1 is below supported version 2, so this round forces the update even though
        // current is 3.
        checkAgain(1);
        Dialog forced = openHome();
        assertNotNull(forced);
        assertNull(forced.findViewById(R.id.checkbox));
        home.pause().stop().destroy();
        home = null;

        // a suggested update the user chose to ignore is not offered by the automatic check
        LocalConfig.getInstance(app).setUpgradeHintIgnored(true);
        serverVersions(3, 1);
        // Clears Robolectric's dialog record so that openHome can only return a dialog raised in
        // this round.
        ShadowDialog.reset();
        checkAgain(1);
        // Version 1 meets supported version 1 but is below current 3, which makes a suggested
        // update; the ignore flag suppresses it here and is reset afterwards.
        assertNull(openHome());
        LocalConfig.getInstance(app).setUpgradeHintIgnored(false);

        // the manual check (mode 0) says so when there is nothing newer
        serverVersions(1, 1);
        checkAgain(0);
        assertEquals("当前已是最新版本了~不需要再更新啦...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDownloadedPackageIsDeletedWhenItIsNotThisAppsSignedPackage() throws Exception {
        serverVersions(2, 1);
        ProgramStart.settle();
        Dialog dialog = openHome();
        dialog.findViewById(R.id.update).performClick();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits in real time, up to 50 × 100 ms, for the download request to be enqueued.
        for (int i = 0; i < 50 && downloads.getRequestCount() == 0; i++) {
            Thread.sleep(100);
        }
        ProgramStart.settle();
        assertEquals(1, downloads.getRequestCount());
        // The id the app stored in LocalConfig is the key to the request that the shadow recorded.
        long id = LocalConfig.getInstance(app).getDownloadId();
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals("http://www.giftapp.example/download/app.apk", shadowOf(request).getUri().toString());

        // the system's download manager finishes: a file that is no package of this app
        File apk = new ApkFileCache(app, "http://www.giftapp.example/download/app.apk", "2").getCacheFile();
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not a package".getBytes("UTF-8"));
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the request's id, the same one the app stored.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ProgramStart.settle();

        assertFalse(apk.exists());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // No activity is started after the rejected file.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
