/*
 * Checks the my-favourites screen against a local StubServer. The first pager page shows favourite
 * list names, the second shows liked posts, and unfavouriting a post removes it both from the
 * server's liked_post_ids and from the screen. texts gathers the visible text of every TextView
 * with a given id across the whole window, so assertions see what a user would see.
 */
package com.cytavel.evvivio.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.user.activity.MyFavoriteActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** My favourites, with the favourite lists and the liked posts from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyFavoriteTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            LocalConfig.getInstance(RuntimeEnvironment.getApplication())
                    .setUser(new Gson().fromJson(server.getUser(), User.class));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Depth-first, parent before children; views that are not shown are skipped, so rows on an
     * off-screen page are left out. It returns an empty list when nothing matches.
     */
    private static List<String> texts(View view, int id) {
        List<String> out = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return out;
    }

    @Test
    public void favouriteListsAndLikedPostsShowAndAPostCanBeUnfavourited() {
        Activity activity = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), MyFavoriteActivity.class));
        View root = activity.getWindow().getDecorView();
        // Exactly one list name is visible, the server's seeded default list.
        assertEquals(java.util.Arrays.asList("默认清单"), texts(root, R.id.favorite_list_name));

        ((ViewPager) activity.findViewById(R.id.fragment_user_viewpager)).setCurrentItem(1, false);
        // The jump is made without animation, and settle lets the second page load its posts
        // before they are read.
        ProgramStart.settle();
        assertEquals(java.util.Arrays.asList("百元内的生日礼物"), texts(root, R.id.favorite_post_title));

        // findViewById returns the first matching view, so this unfavourites the first shown post.
        activity.findViewById(R.id.favorite_post_unfavorite).performClick();
        ProgramStart.settle();
        assertEquals(0, server.getState().getAsJsonArray("liked_post_ids").size());
        // An empty result means no shown post title is left, since texts ignores hidden views.
        assertTrue(texts(root, R.id.favorite_post_title).isEmpty());
    }
}
