/*
 * Exercises the credit scratch card screen against a local StubServer whose JSON state is edited
 * and inspected while holding the server's lock. setUp makes u1 the session's user and the first
 * stub user the app's signed-in user. The tests drive the card through its own callbacks (the
 * begin tap, then onScratchStarted and onScratchCompleted) rather than through touch gestures.
 * Afterwards they check the server's credit and coupon records, the no-credit dialog, or the mask
 * picture's background download.
 */
package com.cytavel.evvivio.module.biz.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.base.util.DiskCache;
import com.cytavel.evvivio.module.biz.credit.activity.CreditScratchActivity;
import com.cytavel.evvivio.module.biz.credit.view.CreditScratchMaskView;
import com.cytavel.evvivio.module.biz.credit.view.CreditScratchView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/** A credit scratch costs credits and reveals the prize the server drew. */
@RunWith(RobolectricTestRunner.class)
public class CreditScratchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // Each test in these files reads and changes the stub's state only while holding the
        // server's monitor.
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        }
    }

    @After
    public void tearDown() {
        LocalConfig.getInstance(app).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    @Test
    public void aScratchCostsCreditsAndRevealsThePrizeTheServerDrew() {
        // the credit pages' link (type=credit_lottery) ends at the blanked router: the screen opens by its intent
        CreditScratchActivity screen = Robolectric.buildActivity(CreditScratchActivity.class, new Intent(app, CreditScratchActivity.class)).setup().get();
        ProgramStart.settle();
        CreditScratchView card = (CreditScratchView) screen.findViewById(R.id.credit_scratch_view_s);

        // The begin tap comes before the scratch callbacks. The prize text is checked between
        // onScratchStarted and onScratchCompleted, after the settle that follows the start.
        card.findViewById(R.id.scratch_begin_btn_text).performClick();
        // the finger starts scratching the mask, then has uncovered enough of it
        card.onScratchStarted();
        ProgramStart.settle();
        // the server's first prize: its 9 折 coupon
        assertEquals("9折礼券", ((TextView) card.findViewById(R.id.scratch_result_view).findViewById(R.id.result_text)).getText().toString());
        card.onScratchCompleted();
        ProgramStart.settle();

        // The dialog raised after the scratch completes is the newest one that Robolectric
        // recorded.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        synchronized (server) {
            // One scratch costs 9 credits, as the no-credit message states, so 111 left means the
            // first user started with 120: 120 − 9 = 111.
            assertEquals(111, server.getState().getAsJsonArray("users").get(0).getAsJsonObject().get("credit").getAsInt());
            boolean won = false;
            for (JsonElement e : server.getState().getAsJsonArray("coupons")) {
                // A coupon with id cp2 does not count, so the match must come from another coupon
                // with the prize's title.
                won |= "全场 9 折".equals(e.getAsJsonObject().get("title").getAsString()) && !"cp2".equals(e.getAsJsonObject().get("id").getAsString());
            }
            assertTrue(won);
        }
    }

    @Test
    public void withTooFewCreditsTheBeginTapResetsTheCardAndShowsTheNoCreditDialog() {
        synchronized (server) {
            // 5 credits is below the 9 that each scratch costs, so the begin tap must be refused.
            server.getState().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("credit", 5);
        }
        CreditScratchActivity screen = Robolectric.buildActivity(CreditScratchActivity.class, new Intent(app, CreditScratchActivity.class)).setup().get();
        ProgramStart.settle();
        CreditScratchView card = (CreditScratchView) screen.findViewById(R.id.credit_scratch_view_s);
        View mask = card.findViewById(R.id.scratch_mask_view);
        // The mask has a real laid-out height before the tap, so its visibility afterwards
        // reflects a card that was reset, not one that was never shown.
        assertTrue(mask.getHeight() > 0);
        // the screen is drawn, as a device draws it before the user can tap
        View screenView = screen.getWindow().getDecorView();
        screenView.draw(new Canvas(Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888)));

        card.findViewById(R.id.scratch_begin_btn_text).performClick();
        ProgramStart.settle();
        // the card is set for a new round and the no-credit dialog shows
        assertEquals(View.VISIBLE, mask.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("积分不足，每次刮奖需要 9 积分", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aMaskPictureNotYetCachedDownloadsWithoutHoldingUpTheScreen() throws Exception {
        CreditScratchActivity screen = Robolectric.buildActivity(CreditScratchActivity.class, new Intent(app, CreditScratchActivity.class)).setup().get();
        CreditScratchMaskView mask = (CreditScratchMaskView) screen.findViewById(R.id.scratch_mask_view);
        // the picture's server is slow to answer
        try (ServerSocket pictures = new ServerSocket(0)) {
            String url = "http://127.0.0.1:" + pictures.getLocalPort() + "/mask.png";
            long start = System.nanoTime();
            mask.setMaskPic(url);
            // 5_000_000_000 ns is 5 seconds, the time setMaskPic has to return.
            assertTrue(System.nanoTime() - start < 5_000_000_000L);
            try (Socket client = pictures.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reads the request's header lines up to the blank line that ends them, and only
                // then answers.
                while (!request.readLine().isEmpty()) {
                }
                // A minimal HTTP/1.1 reply: status 200, a 3-byte body and Connection: close, so
                // the client waits for nothing more.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3\r\nConnection: close\r\n\r\nPNG".getBytes());
            }
            // Polls up to 50 times at 100 ms each, 5 seconds in all, for the body to appear in the
            // disk cache under the picture's URL.
            for (int i = 0; i < 50 && new DiskCache(app).getCachedPath(url) == null; i++) {
                Thread.sleep(100);
            }
            assertNotNull(new DiskCache(app).getCachedPath(url));
        }
    }
}
