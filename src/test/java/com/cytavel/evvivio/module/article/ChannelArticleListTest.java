/*
 * Opens the tag post list through the link a tag tap routes to. It compares the titles shown with
 * the stub server's titles for the expected post ids. It then taps a row and checks the shared
 * SimplePostController and the post page opened from it. Rows are found by walking the view tree
 * for PostItemView instances in child order. The test runs on a 1200dp-tall screen and needs all
 * three rows to be laid out at once. The controller is a shared instance, so tearDown releases it.
 */
package com.cytavel.evvivio.module.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.views.actionBar.AppActionBar;
import com.cytavel.evvivio.module.article.channel.activity.ChannelArticleListActivity;
import com.cytavel.evvivio.module.base.card.postItemView.PostItemView;
import com.cytavel.evvivio.module.post.PostActivity;
import com.cytavel.evvivio.module.post.controller.SimplePostController;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A tag's posts, on the screen the tag link opens; a tapped post opens on the post page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ChannelArticleListTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        SimplePostController.getInstance().release();
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Depth-first search in child order, so rows come out in the order they are laid out. A
     * PostItemView's own children are not searched, so each row is counted once.
     */
    private static void collect(View view, List<PostItemView> out) {
        if (view instanceof PostItemView) {
            out.add((PostItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String title(View view) {
        return ((TextView) view.findViewById(R.id.post_title)).getText().toString();
    }

    /**
     * Scans the server's posts for the id. An unknown id throws an AssertionError instead of
     * returning null to be compared.
     */
    private String serverTitle(String postId) {
        for (JsonElement e : server.getState().getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            if (postId.equals(post.get("id").getAsString())) {
                return post.get("title").getAsString();
            }
        }
        throw new AssertionError("no post " + postId);
    }

    @Test
    public void aTagShowsItsPostsAndATappedPostOpens() {
        // a tag tapped in all groups routes cytavel://cytavel.com/tags/{id}?title=..., which finds no route:
        // the screen opens by that link's intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelArticleListActivity.class);
        // The title is URI-encoded in the link. The action bar must show it decoded.
        intent.setData(Uri.parse("cytavel://cytavel.com/tags/s2?title=" + Uri.encode("生日")));
        Activity tag = ProgramStart.launch(intent);
        assertEquals("生日", ((AppActionBar) tag.findViewById(R.id.app_action_bar)).getTitle());

        // the posts linked to s2, newest first
        List<PostItemView> rows = new ArrayList<>();
        collect(tag.findViewById(R.id.container), rows);
        List<String> shown = new ArrayList<>();
        for (PostItemView row : rows) {
            shown.add(title(row));
        }
        List<String> expected = new ArrayList<>();
        // Titles are taken from the server state for ids 111, 104 and 101, so the expected list
        // follows the stub's data.
        for (String id : new String[] {"111", "104", "101"}) {
            expected.add(serverTitle(id));
        }
        assertEquals(expected, shown);

        // the tapped post becomes the current one of the tag's posts, then its link opens the post page
        rows.get(1).findViewById(R.id.view_post_item_view_content).performClick();
        ProgramStart.settle();
        assertEquals("104", SimplePostController.getInstance().getCurrentPostId());
        Intent link = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class);
        // The link names post 104 and the simple post-list provider type, the same one the
        // controller above serves.
        link.setData(Uri.parse("cytavel:///page?type=post&post_id=104&query_providerType=param_post_list_type_simple"));
        Activity post = ProgramStart.launch(link);
        assertEquals(serverTitle("104"), ((TextView) post.findViewById(R.id.post_title)).getText().toString());
        // Post 104 sits between 111 and 101 in the tag's order, and the controller must report a
        // next post.
        assertTrue(SimplePostController.getInstance().hasNext());
    }
}
