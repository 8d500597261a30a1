package com.cytavel.evvivio.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.ArticleHotCommentsActivity;
import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.comment.activity.CommentActivity;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.post.view.ArticleCommentItemView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J14, J15, J16, J18, J19: a post's comments, its hot comments, and liking, deleting and reporting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CommentsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : server.getState().getAsJsonArray(list)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Post post(String id) {
        return new Gson().fromJson(find("posts", id), Post.class);
    }

    private void signIn() {
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        }
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(find("users", "u1"), User.class));
    }

    /** The hot comments screen as the "more hot comments" tip opens it: the post in the intent's extra. */
    private Activity openHotComments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleHotCommentsActivity.class);
        intent.putExtra("article", post("101"));
        return ProgramStart.launch(intent);
    }

    private static List<ArticleCommentItemView> rows(View view) {
        List<ArticleCommentItemView> out = new ArrayList<>();
        if (view instanceof ArticleCommentItemView) {
            out.add((ArticleCommentItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> contents(Activity activity) {
        List<String> out = new ArrayList<>();
        for (ArticleCommentItemView row : rows(activity.getWindow().getDecorView())) {
            out.add(((TextView) row.findViewById(R.id.content)).getText().toString());
        }
        return out;
    }

    private static ArticleCommentItemView row(Activity activity, String content) {
        for (ArticleCommentItemView row : rows(activity.getWindow().getDecorView())) {
            if (content.equals(((TextView) row.findViewById(R.id.content)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no comment " + content);
    }

    private static void tap(View view) {
        view.performClick();
        ProgramStart.settle();
    }

    @Test
    public void commentsOfAPostShowTheHotOnesThenTheLatest() {
        // the post page puts the post in the router's cache before it opens its comments
        Router.setCache("key_article", post("101"));
        Activity comments = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
        // hot: by likes; latest: newest first
        List<String> expected = new ArrayList<>();
        expected.add("第三个好可爱");
        expected.add("已经买了永生花");
        expected.add("已经买了永生花");
        expected.add("第三个好可爱");
        assertEquals(expected, contents(comments));
    }

    @Test
    public void hotCommentsScreenShowsThePostsComments() {
        Activity hot = openHotComments();
        List<String> shown = contents(hot);
        assertTrue(shown.toString(), shown.contains("第三个好可爱") && shown.contains("已经买了永生花"));
        assertFalse(shown.contains("预算 100 刚好"));
    }

    @Test
    public void likingACommentCountsOnTheServerAndOnItsButton() {
        signIn();
        Activity hot = openHotComments();
        TextView like = (TextView) row(hot, "已经买了永生花").findViewById(R.id.tv_like_button);
        assertEquals("3", like.getText().toString());
        tap(like);
        assertEquals(4, find("comments", "cm2").get("likes_count").getAsInt());
        like = (TextView) row(hot, "已经买了永生花").findViewById(R.id.tv_like_button);
        assertEquals("4", like.getText().toString());
        assertTrue(like.isSelected());
    }

    @Test
    public void deletingOnesOwnCommentRemovesItOnTheServerAndFromTheList() {
        signIn();
        synchronized (server) {
            JsonObject mine = find("comments", "cm1").deepCopy();
            mine.addProperty("id", "cm9");
            mine.addProperty("content", "我也想要");
            mine.add("user", new Gson().toJsonTree(new Gson().fromJson("{\"id\":\"u1\",\"nickname\":\"小礼\"}", JsonObject.class)));
            server.getState().getAsJsonArray("comments").add(mine);
        }
        Activity hot = openHotComments();
        tap(row(hot, "我也想要"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.popup_option));
        assertEquals(null, find("comments", "cm9"));
        assertFalse(contents(hot).contains("我也想要"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void reportingSomeoneElsesCommentReachesTheServer() {
        signIn();
        Activity hot = openHotComments();
        tap(row(hot, "第三个好可爱"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.popup_report));
        // no report reasons are stored, so the reader types one
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.popup_edit)).setText("广告");
        tap(report.findViewById(R.id.popup_submit));
        JsonObject sent = server.getState().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("cm1", sent.get("comment_id").getAsString());
        assertEquals("广告", sent.get("text").getAsString());
        assertFalse(report.isShowing());
    }
}
