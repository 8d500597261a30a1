/*
 * Drives the notification screens under Robolectric against a StubServer, on a tall screen so long
 * lists lay out fully. Each activity goes through open, which records its controller so tearDown
 * can pause, stop and destroy every screen before signing out and stopping the server. texts and
 * collect gather visible, non-empty text from a view tree, drawFrames moves pager animations on,
 * and unread counts the server's unread notifications. The tests cover three flows: reading both
 * tabs marks every notification read and hides the home badge, a topic switch changes the server's
 * alias entry while the master switch hides the topic list, and the device's push registration id
 * reaches the server.
 */
package com.cytavel.evvivio.module.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.homepage.MainActivity;
import com.cytavel.evvivio.module.notification.activity.NotificationActivity;
import com.cytavel.evvivio.module.notification.activity.NotificationSettingActivity;
import com.cytavel.evvivio.module.notification.view.NotificationSlidingTabStrip;
import com.cytavel.evvivio.module.notification.view.SimpleSwitchView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The message and notification tabs, the push settings, the device's push registration. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NotificationsTest {

    private StubServer server;
    /**
     * Every controller opened through open is added here, so tearDown can close each screen;
     * screens left running would carry into later tests.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    private <A extends android.app.Activity> A open(Class<A> type, Intent intent) {
        // setClass overwrites any component on the given intent, so callers can pass a bare
        // Intent; setup runs the activity through create, start and resume.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        screens.add(controller);
        return controller.get();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text on hidden pages
        // or under hidden parents is never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so the list holds only text a reader would see.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The pager's smooth scroll moves on as frames are drawn: Robolectric draws none by itself. */
    private static void drawFrames(View root) {
        // The bitmap takes the root's current size, so the root must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty frames, each followed by 16 ms of main-looper time, give about 960 ms of
        // animation, roughly one second at sixty frames per second.
        for (int i = 0; i < 60; i++) {
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private int unread() {
        int count = 0;
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("notifications")) {
                // Each notification whose is_read is false adds one; for example two unread out of
                // five gives 2.
                count += e.getAsJsonObject().get("is_read").getAsBoolean() ? 0 : 1;
            }
        }
        return count;
    }

    @Test
    public void bothTabsShowTheServersNotificationsAndReadingThemClearsTheHomeBadge() {
        // The first server user is signed in locally before MainActivity opens, so the home screen
        // loads its badge as that user.
        JsonObject user = server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(user, User.class));
        MainActivity home = open(MainActivity.class, new Intent());
        ProgramStart.settle();
        View dot = home.findViewById(R.id.navigator_dot_4);
        // The dot must be shown here for the later assertFalse to prove that reading the lists is
        // what hid it.
        assertTrue(dot.isShown());

        // the me tab's link (Router.pageLocal) ends at the blanked router: the screen opens by its intent
        // the lists count as read only when their page is on screen as the answer comes in: the server
        // answers once the screen is laid out, as over a network
        NotificationActivity screen;
        synchronized (server) {
            screen = open(NotificationActivity.class, new Intent().setData(
                    Uri.parse("lwsal:///page?type=com.cytavel.evvivio.module.notification.activity.NotificationActivity&login=true")));
        }
        ProgramStart.settle();
        View pager = screen.findViewById(R.id.view_pager);
        assertTrue(texts(pager).contains("阿乐"));

        // The tab strip's first child holds the tab views, so child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.notification_sliding_tab_strip)).getChildAt(0);
        // The click and the drawn frames run under the server's lock, so the second list's answer
        // arrives only after the pager has scrolled that page onto screen, which is when it counts
        // as read.
        synchronized (server) {
            tabs.getChildAt(1).performClick();
            drawFrames(screen.getWindow().getDecorView());
        }
        ProgramStart.settle();
        assertTrue(texts(pager).contains("圣诞礼物清单上线"));
        assertTrue(texts(pager).contains("你有一张礼券"));

        // Zero unread on the server and a hidden dot together show that both lists were marked
        // read and that the home screen saw it.
        assertEquals(0, unread());
        assertFalse(dot.isShown());
    }

    @Test
    public void aTopicSwitchReachesTheServerAndTheMasterSwitchHidesTheTopics() {
        NotificationSettingActivity screen = open(NotificationSettingActivity.class, new Intent());
        ProgramStart.settle();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The settings list is expected to hold three rows; row 1 is checked by its title before
        // it is tapped.
        assertEquals(3, list.getChildCount());
        SimpleSwitchView orders = (SimpleSwitchView) list.getChildAt(1);
        assertEquals("订单动态", orders.getTitle());

        orders.performClick();
        ProgramStart.settle();
        synchronized (server) {
            // Alias entry 1 matches list row 1; an enable of 0 shows the tap turned that topic off
            // on the server.
            JsonObject alias = server.getState().getAsJsonObject("push").getAsJsonArray("alias").get(1).getAsJsonObject();
            assertEquals(0, alias.get("enable").getAsInt());
        }

        // No settle follows this click: the local push flag and the list's visibility are checked
        // at once, so both change on the click itself rather than on a server answer.
        screen.findViewById(R.id.setting_default_like).performClick();
        assertFalse(LocalConfig.get(screen).isPushEnabled());
        assertFalse(list.isShown());
    }

    @Test
    public void theDevicesPushRegistrationReachesTheServer() {
        // the Application's start has registered with the push service; its broadcast reaches RegistrationReceiver
        ProgramStart.settle();
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        // The id must be non-empty first, so the match below compares a real registration.
        assertFalse(id.isEmpty());
        assertEquals(id, server.getPushRegistrationId());
    }
}
