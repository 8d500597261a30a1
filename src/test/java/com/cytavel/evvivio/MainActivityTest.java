/*
 * Robolectric tests that launch the home screen against a local stub server. They check the bottom
 * tabs, the server-fed floating tip and launch popup, the double-back exit, the tab-switching
 * events, and the queueing and upload of BI events. Each test starts a fresh StubServer, points
 * the app at it through the evvivio.server system property, and rebuilds the API client so the
 * client picks up the new address; tearDown undoes both. Helpers find the tip among the decor
 * view's children and read private fields by reflection.
 */
package com.cytavel.evvivio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.evvivio.bean.bi.EventPackage;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.Event;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.network.base.RetrofitInstance;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.evvivio.view.tip.FloatingTipView;

import com.google.gson.JsonArray;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The home screen's bottom tabs, its floating tip and launch popup, and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        // a new server per test: the app's client is rebuilt, as when the app switches servers
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
        // The client is reset again after the property is cleared, so later tests do not reuse a
        // client bound to this stopped server.
        ApiService.resetClient();
    }

    private static Activity home() {
        return ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Restores the interrupt flag instead of throwing, so tests can call it without a throws
     * clause.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The tip is added straight to the window's decor view, so only the decor view's direct
     * children are searched; null means no tip is showing.
     */
    private static FloatingTipView tip(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatingTipView) {
                return (FloatingTipView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Reads a field declared on the owner's own class, not an inherited one, and turns any
     * reflection failure into a test failure; nested calls reach fields of fields.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** No remote config is fetched, so every tab title and the mall tab keep the app's defaults. */
    @Test
    public void eachBottomTabOpensItsPage() {
        Activity activity = home();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_view_pager);
        int[] containers = {R.id.navigator_container_0, R.id.navigator_container_1, R.id.navigator_container_2,
                R.id.navigator_container_3, R.id.navigator_container_4};
        int[] buttons = {R.id.navigator_button_0, R.id.navigator_button_1, R.id.navigator_button_2,
                R.id.navigator_button_3, R.id.navigator_button_4};
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigator_container_2).getVisibility());
        assertEquals(activity.getString(R.string.tab_home), ((TextView) activity.findViewById(R.id.navigator_txt_0)).getText().toString());
        assertEquals(activity.getString(R.string.tab_profile), ((TextView) activity.findViewById(R.id.navigator_txt_4)).getText().toString());
        // Tabs are visited out of order, ending on 0, so each click leaves a different previous
        // tab. After each click the looper is idled, and exactly the clicked tab's navigator
        // button must be selected.
        for (int tab : new int[] {3, 1, 4, 2, 0}) {
            activity.findViewById(containers[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < 5; i++) {
                assertEquals("button " + i + " on tab " + tab, i == tab, activity.findViewById(buttons[i]).isSelected());
            }
        }
    }

    /** The floating tip and (after onboarding) the launch popup show the server's answers; back closes them in turn. */
    @Test
    public void floatingTipAndLaunchPopupComeFromTheServer() {
        // Sets the launch flag that the screen reads before it builds the launch popup; the
        // assertion below shows that the screen clears the flag on reading it.
        Router.setCache("key_launch_app", true);
        Activity activity = home();
        assertFalse("the launch flag is read once", Router.getBooleanCache("key_launch_app"));
        FloatingTipView tip = tip(activity);
        assertNotNull("no floating tip", tip);
        // The stub server's default state holds the tip as a two-element array, title first and
        // text second.
        JsonArray texts = server.getState().getAsJsonArray("floating_tip");
        assertEquals(texts.get(0).getAsString(), ((TextView) tip.findViewById(R.id.floating_tip_title)).getText().toString());
        assertEquals(texts.get(1).getAsString(), ((TextView) tip.findViewById(R.id.floating_tip_text)).getText().toString());

        // the popup waits for its page: the web view's engine (absent under Robolectric) reports it loaded
        PopupWindow popup = (PopupWindow) field(field(activity, "launchDialog"), "popupWindow");
        WebView page = (WebView) popup.getContentView().findViewById(R.id.popup_web_view);
        // The popup content is loaded into the web view as data, so the shadow's last
        // loadDataWithBaseURL call must carry the server's popup text.
        assertEquals(server.getState().get("popup").getAsString(), shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertFalse(popup.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertTrue(popup.isShowing());

        // Back closes the popup first and the tip second, and neither of these two backs finishes
        // the screen.
        activity.onBackPressed();
        assertFalse(popup.isShowing());
        assertNotNull(tip(activity));
        activity.onBackPressed();
        assertNull(tip(activity));
        assertFalse(activity.isFinishing());
    }

    /** One back only warns; a second one within 2 s leaves, one after 2 s warns again. */
    @Test
    public void doubleBackWithinTwoSecondsExits() {
        Activity activity = home();
        // The tip is closed first, so the backs below reach the exit logic instead of closing the
        // tip.
        tip(activity).findViewById(R.id.floating_tip_close).performClick();

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_exit_on_next_back_action), ShadowToast.getTextOfLatestToast());

        sleep(2100); // the screen counts wall-clock time (System.currentTimeMillis)
        // Clears the earlier toast, so the next assertion proves that a second warning was shown
        // rather than the first one lingering.
        ShadowToast.reset();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_exit_on_next_back_action), ShadowToast.getTextOfLatestToast());

        // This back follows the last one well within the 2 s window, so the screen finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The server without a full tip or a popup message: neither is shown. */
    @Test
    public void noTipOrPopupWithoutTheirTexts() {
        // A tip with only a title and no text is incomplete, and the screen must not show it.
        JsonArray oneText = new JsonArray();
        oneText.add("新人专享");
        server.getState().add("floating_tip", oneText);
        // An empty popup message must leave launchDialog null even though the launch flag is on.
        server.getState().addProperty("popup", "");
        Router.setCache("key_launch_app", true);
        Activity activity = home();
        assertNull(tip(activity));
        assertNull(field(activity, "launchDialog"));
    }

    /** Events 27 and 37 switch tabs; 37 only to tabs 0..4. */
    @Test
    public void tabEventsSwitchOnlyToExistingTabs() {
        Activity activity = home();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.home_view_pager);
        EventBus.getDefault().post(new EventMessage(37, "3"));
        assertEquals(3, pager.getCurrentItem());
        // Event 37 carries the target tab as a string; 5 and -1 lie outside 0..4 and must leave
        // the pager on tab 3.
        EventBus.getDefault().post(new EventMessage(37, "5"));
        EventBus.getDefault().post(new EventMessage(37, "-1"));
        assertEquals(3, pager.getCurrentItem());
        EventBus.getDefault().post(new EventMessage(37, "2"));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.navigator_button_2).isSelected());
        // Event 27 carries no tab and returns the pager to tab 0.
        EventBus.getDefault().post(new EventMessage(27, null));
        assertEquals(0, pager.getCurrentItem());
    }

    /** The first home screen of an install queues the "installation" BI event with the identity, once. */
    @Test
    public void installationEventIsQueuedOnce() {
        // This is the live list inside the shared event package, so clearing it and counting it
        // here see exactly what the screen adds.
        List<Map<String, Object>> queued = BiEventBuilder.getEventPackage().getEvents();
        // earlier tests' events go, so that no upload by the send rule takes events away meanwhile
        queued.clear();
        int before = installations(queued);
        // Stores a gender and the value 1 in the local config; the installation event must carry
        // both as the string "1".
        ConfigImpl.save(RuntimeEnvironment.getApplication(), ConfigImpl.GENDER_MALE, 1);
        home();
        assertEquals(before + 1, installations(queued));
        Map<?, ?> properties = (Map<?, ?>) queued.get(queued.size() - 1).get("properties");
        assertEquals("1", properties.get("gender"));
        assertEquals("1", properties.get("generation"));
        // A second launch of the home screen must not queue another installation event.
        home();
        assertEquals(before + 1, installations(queued));
    }

    /** Once the wifi rule's count of events is queued, they go to the server and leave the queue. */
    @Test
    public void queuedEventsGoToTheServerByTheWifiRule() throws Exception {
        // the upload client keeps the server it was first built for: a new server per test
        java.lang.reflect.Field adapter = RetrofitInstance.class.getDeclaredField("restAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected wifi network, so the wifi send rule applies to the upload.
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity activity = home();
        // Tab 3 holds the explore_columns view that is clicked below, and each of those clicks
        // queues one event.
        activity.findViewById(R.id.navigator_container_3).performClick();
        ProgramStart.settle();
        // the queue lives as long as the app: earlier tests' events and upload state go
        EventPackage queue = BiEventBuilder.getEventPackage();
        queue.getEvents().clear();
        // Marks the package ready and zeroes its last retry time, so no earlier upload state holds
        // back this upload.
        queue.setReady();
        queue.setLastRetryTime(0);

        // Ten clicks reach the wifi rule's count, so exactly one batch of ten events must arrive
        // at the server.
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.explore_columns).performClick();
        }
        ProgramStart.settle();
        JsonArray received = server.getState().getAsJsonArray("tracker_events");
        assertEquals(1, received.size());
        assertEquals(10, received.get(0).getAsJsonObject().getAsJsonArray("events").size());
        assertTrue(queue.getEvents().isEmpty());
    }

    /**
     * Counts the events that hold Event.INSTALLATION as any value, under whatever key it sits.
     */
    private static int installations(List<Map<String, Object>> events) {
        int n = 0;
        for (Map<String, Object> event : events) {
            if (event.containsValue(Event.INSTALLATION)) {
                n++;
            }
        }
        return n;
    }
}
