/*
 * Drives the in-app browser and the CDN diagnosis screen under Robolectric against a local
 * StubServer. setUp points the app at the stub and registers this test on the default EventBus,
 * and tearDown undoes each step and signs the user out. The first test plays the WebView's part by
 * calling the screen's client directly. It then checks each bridge link's effect through the
 * shadow's last loaded URL, the clipboard and the collected sign-in events.
 */
package com.cytavel.evvivio.module.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.base.event.NotifySigninEvent;
import com.cytavel.evvivio.module.base.webview.activity.BrowserActivity;
import com.cytavel.evvivio.module.base.webview.view.BrowserWebView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.config.local.UserAgentConfig;
import com.cytavel.evvivio.module.setting.CDNCheckActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** A link opens in the in-app browser and the page's bridge links reach the app; the CDN diagnosis page. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Filled by onEvent. JUnit makes a new instance for each test, so the list starts empty in
     * every test and index 0 is that test's first event.
     */
    private final List<NotifySigninEvent> signinEvents = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The stub's address goes into the evvivio.server property before resetClient() is called;
        // tearDown clears the property and resets again in the same order.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        // Registration makes onEvent receive events posted on the process-wide default bus.
        // tearDown unregisters first so that a finished test instance stops collecting.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        LocalConfig.getInstance(app).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /**
     * Found through greenrobot EventBus's onEvent naming convention, and called for each
     * NotifySigninEvent posted while this test is registered.
     */
    public void onEvent(NotifySigninEvent event) {
        signinEvents.add(event);
    }

    /**
     * Robolectric's WebView shadow records the URL of each loadUrl call, so javascript: calls made
     * by the client show up here as well as page loads.
     */
    private static String lastLoaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void aLinkOpensInTheBrowserAndItsBridgeLinksReachTheApp() {
        LocalConfig.getInstance(app).setUser(new Gson().fromJson(server.getState().getAsJsonArray("users").get(0), User.class));
        // the link the app builds for a web page (Router.url) ends at the blanked router: the screen opens by its intent
        Uri link = Uri.parse("cytavel:///page?type=browser&title=" + Uri.encode("圣诞礼物") + "&url=" + Uri.encode("http://www.giftapp.example/events/xmas"));
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, new Intent(app, BrowserActivity.class).setData(link)).setup().get();
        ProgramStart.settle();
        BrowserWebView web = (BrowserWebView) browser.findViewById(R.id.web);
        assertEquals("http://www.giftapp.example/events/xmas", lastLoaded(web));
        // Only the ending is compared, so any default user agent text in front of
        // UserAgentConfig.USER_AGENT still passes.
        assertTrue(web.getSettings().getUserAgentString().endsWith(UserAgentConfig.USER_AGENT));

        // Robolectric's WebView runs no page: its client is called as the WebView would call it
        BrowserWebView.BrowserWebViewClient client = web.getBrowserWebViewClient();
        client.onPageStarted(web, lastLoaded(web), null);
        ProgramStart.settle();
        // The progress dialog must be showing before the domloadfinish link below, which is what
        // hides it.
        assertTrue(browser.getProgressDialog().isShowing());
        // the page has loaded its DOM
        client.shouldOverrideUrlLoading(web, "cytavel:///notify?name=domloadfinish");
        assertFalse(browser.getProgressDialog().isShowing());

        // login: the signed-in user is handed to the page's callback at once
        assertTrue(client.shouldOverrideUrlLoading(web, "cytavel:///login?callback=onLogin"));
        // The callback name from the link becomes a javascript: URL loaded into the same WebView,
        // here with two null arguments.
        assertEquals("javascript: onLogin(null, null);", lastLoaded(web));

        // sign-in reminder switch
        assertTrue(client.shouldOverrideUrlLoading(web, "cytavel:///notify?name=notifysignin&on=true&hour=8"));
        // The link's on and hour parameters arrive unchanged in the one posted event: on=true and
        // hour=8.
        assertEquals(1, signinEvents.size());
        assertTrue(signinEvents.get(0).isOn());
        assertEquals(8, signinEvents.get(0).getHour());

        // copy a link
        assertTrue(client.shouldOverrideUrlLoading(web, "cytavel://share-url?platform=clipboard&url=" + Uri.encode("http://www.giftapp.example/events/xmas")));
        assertEquals("http://www.giftapp.example/events/xmas", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        // an ordinary link is loaded in the same page
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.giftapp.example/events/xmas/2"));
        // A true return with this URL as the last one loaded means the client loaded it itself
        // rather than letting the WebView navigate.
        assertEquals("http://www.giftapp.example/events/xmas/2", lastLoaded(web));
    }

    @Test
    public void theCdnDiagnosisPageIsLoadedFromTheAppsAssets() throws Exception {
        CDNCheckActivity check = Robolectric.buildActivity(CDNCheckActivity.class, new Intent(app, CDNCheckActivity.class)).setup().get();
        WebView web = (WebView) check.findViewById(R.id.webview);
        assertEquals("file:///android_asset/cdncheck/cdn-diagnosis.html", lastLoaded(web));
        // Opening the same asset shows that the page is packaged and not empty; try-with-resources
        // closes the stream.
        try (InputStream page = app.getAssets().open("cdncheck/cdn-diagnosis.html")) {
            assertNotNull(page);
            assertTrue(page.available() > 0);
        }
    }
}
