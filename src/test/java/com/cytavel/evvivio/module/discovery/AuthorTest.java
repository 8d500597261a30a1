/*
 * Tests the author page and the author-columns page against a new StubServer. shown opens a screen
 * with a router-style data URI that names the screen class plus a query. It then collects the text
 * of each visible, non-empty TextView in layout order, and the assertions check which titles
 * appear and in what order.
 */
package com.cytavel.evvivio.module.discovery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.module.category.activity.AuthorActivity;
import com.cytavel.evvivio.module.category.activity.AuthorColumnsActivity;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** An author's page (a post card's author link) and the author's columns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AuthorTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private static List<String> shown(Class<? extends Activity> screen, String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The query is appended as given, so callers start it with an ampersand.
        intent.setData(Uri.parse("cytavel:///page?type=" + screen.getName() + query));
        Activity activity = ProgramStart.launch(intent);
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Stops at any view that is not VISIBLE, so text inside hidden or gone layouts is never
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void anAuthorsPageShowsTheAuthorHisPostsAndHisColumns() {
        // The author_name value is percent-encoded UTF-8, as the URI requires.
        List<String> author = shown(AuthorActivity.class, "&author_id=a2&author_name=%E5%B0%8F%E9%B9%BF");
        // The column heading carries a count of one for a2's columns.
        assertTrue(author.toString(), author.contains("手作达人") && author.contains("TA的专栏(1)"));
        // a2's posts, newest first; a1's are not there
        int first = author.indexOf("圣诞节礼物合集");
        int second = author.indexOf("手绘贺卡的五种画法");
        // Comparing indexOf positions checks the order: second > first means the newer post is
        // listed first.
        assertTrue(author.toString(), first >= 0 && second > first);
        assertFalse(author.contains("宠物主人的惊喜"));

        // For a1, two column titles must be listed and the third must be absent, so the list is
        // limited to that author's columns.
        List<String> columns = shown(AuthorColumnsActivity.class, "&author_id=a1");
        assertTrue(columns.toString(), columns.contains("每周好物") && columns.contains("节日指南"));
        assertFalse(columns.contains("手作时间"));
    }
}
