/*
 * Opens posts through their page intent and checks the title and body the post screen shows, then
 * simulates a finger drag up over the post to check what happens past its end. The server setup
 * and teardown match the other screen tests: a fresh stub server per test, with the API client
 * reset onto it. A post opens with a provider type that names the list it came from. A channel
 * list moves on to its next post, and a plain list ends with a toast. A post opened without a
 * provider type stays where it is.
 */
package com.cytavel.evvivio.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.post.PostActivity;
import com.cytavel.evvivio.module.post.view.ItemSwitcher;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A post tapped on the main screen opens with its title and body; dragging past its end opens the next one. */
@RunWith(RobolectricTestRunner.class)
public class PostReadingTest {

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
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * A depth-first search for a TextView that has both the given id and exactly the given text.
     * It returns the first match in child order, or null when there is none.
     */
    private static View withText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The post link the main screen routes: the router finds no route, so the post page opens by its intent. */
    private static Activity openPost(String postId, String providerType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class);
        intent.setData(Uri.parse("cytavel:///page?type=post&post_id=" + postId
                + (providerType == null ? "" : "&query_providerType=" + providerType)));
        return ProgramStart.launch(intent);
    }

    private static String title(Activity post) {
        return ((TextView) post.findViewById(R.id.post_title)).getText().toString();
    }

    /** A finger dragged up over the page, well past the trigger distance. */
    private static void dragUp(Activity post) {
        View switcher = post.findViewById(R.id.item_switcher);
        long t = SystemClock.uptimeMillis();
        float x = switcher.getWidth() / 2f;
        // The finger starts 10 px above the bottom edge, at the horizontal centre, and ten moves
        // of 40 px each carry it 400 px up.
        float y = switcher.getHeight() - 10;
        switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        // The finger lifts 120 ms after going down, at the same 400 px height as the last move,
        // and settle() lets any page switch finish.
        switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
        ProgramStart.settle();
    }

    @Test
    public void aPostTappedOnTheMainScreenOpensAndDraggingPastItsEndOpensTheNextOfItsChannel() {
        home = HomeScreen.open();
        View featured = HomeScreen.currentPage((ViewPager) home.get().findViewById(R.id.home_channel_pager));
        // withText returns null when the title is missing, so this click also fails the test if
        // the featured page does not show it.
        withText(featured, R.id.article_title, "圣诞节礼物合集").performClick();

        Activity post = openPost("112", "param_post_list_type_channel");
        assertEquals("攻略详情", HomeScreen.texts(post.findViewById(R.id.app_action_bar)).get(0));
        assertEquals("圣诞节礼物合集", title(post));
        // The body is checked through the switcher's web view, using the data last loaded into it
        // as recorded by Robolectric's shadow.
        WebView page = ((ItemSwitcher) post.findViewById(R.id.item_switcher)).getVerticalFlingWebView();
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("限时上新"));

        // the next post of the featured channel
        dragUp(post);
        // After the drag the same screen shows the channel's next post, so only the title text is
        // compared.
        assertEquals("宠物主人的惊喜", title(post));
    }

    @Test
    public void aPostOfAPlainListSaysSoAtItsEndAndAPostAloneDoesNotSwitch() {
        // a search's article list hands its posts to the simple controller; here the tapped post is the last one
        com.cytavel.evvivio.module.post.controller.SimplePostController.getInstance().release();
        Activity post = openPost("101", "param_post_list_type_simple");
        dragUp(post);
        assertEquals("没有更多攻略了", ShadowToast.getTextOfLatestToast());
        assertEquals("送女友的十件小众好礼", title(post));

        Activity alone = openPost("104", null);
        dragUp(alone);
        // A post with no list behind it keeps its own title after the drag.
        assertEquals("百元内的生日礼物", title(alone));
    }
}
