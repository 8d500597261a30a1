/*
 * Drives the explore tab of the home screen against a StubServer. The test opens MainActivity
 * through HomeScreen, switches to the explore page and presses "more" on the first channel group.
 * It then launches AllGroupsActivity and reads the texts of its action bar and container. tearDown
 * shuts the activity down before stopping the server.
 */
package com.cytavel.evvivio.module.homepage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.category.activity.AllGroupsActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** A channel group's "more" on the explore tab opens the group's channels. */
@RunWith(RobolectricTestRunner.class)
public class ChannelGroupsTest {

    private StubServer server;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        // home stays null if the test fails before opening the screen. pause, stop and destroy
        // follow the activity lifecycle's order.
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("evvivio.server");
    }

    @Test
    public void aGroupsMoreOpensItsChannelsUnderItsName() {
        home = HomeScreen.open();
        home.get().findViewById(R.id.navigator_button_3).performClick();
        // settle lets the explore tab's groups arrive from the server before the current page is
        // read.
        HomeScreen.settle();
        View tab = HomeScreen.currentPage((ViewPager) home.get().findViewById(R.id.home_view_pager));
        LinearLayout groups = (LinearLayout) tab.findViewById(R.id.explore_groups);
        // "more" puts the group's channels and name in the router's cache, then links to the screen
        groups.getChildAt(0).findViewById(R.id.explore_group_more).performClick();

        // This intent carries no extras, so the name and channels checked below can only come from
        // what the click stored.
        Activity group = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), AllGroupsActivity.class));
        assertEquals(Arrays.asList("对象"), HomeScreen.texts(group.findViewById(R.id.app_action_bar)));
        assertEquals(Arrays.asList("送女友", "送长辈"), HomeScreen.texts(group.findViewById(R.id.container)));
    }
}
