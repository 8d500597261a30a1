/*
 * Robolectric tests that open the comment screens against a StubServer and check both the rows on
 * screen and the server's JSON state. Each test starts a new server in setUp and points the app at
 * it through the evvivio.server system property. The helpers find, post and signIn read or seed
 * that same state. The view helpers walk the decor view depth-first to collect
 * ArticleCommentItemView rows and their content text, and tap clicks and then settles so that work
 * started by the click finishes before an assertion runs. Screens are opened through router cache
 * entries or router-style data URIs, and the editor is driven through its ActivityController.
 */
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
import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.imagepicker.ImagePicker;
import com.cytavel.evvivio.component.imagepicker.model.Image;
import com.cytavel.evvivio.module.comment.activity.EditCommentActivity;
import com.cytavel.evvivio.module.comment.view.ArticleCommentListView;
import com.cytavel.evvivio.module.comment.view.CommentEditText;
import com.cytavel.evvivio.module.comment.view.CommentImageView;
import com.cytavel.evvivio.module.comment.activity.CommentActivity;
import com.cytavel.evvivio.module.base.view.NetImageView;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.post.view.ArticleCommentItemView;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A post's comments, its hot comments, and liking, writing (with pictures, as a reply), deleting and reporting one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CommentsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // The property is set before resetClient, so any client built afterwards sees this test's
        // server address rather than the previous one.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
    }

    @After
    public void tearDown() {
        // LocalConfig is reached through a static getInstance, so the signed-in user is cleared
        // explicitly here; otherwise a test that signs in would hand its user on to the next test.
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Scans a top-level array of the server state for a matching string id. It returns null when
     * nothing matches, which the delete test relies on to prove a removal.
     */
    private JsonObject find(String list, String id) {
        for (JsonElement e : server.getState().getAsJsonArray(list)) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Post post(String id) {
        // Gson maps the stored post JSON onto the app's Post bean, which is the object the screens
        // receive through the router cache or an intent extra.
        return new Gson().fromJson(find("posts", id), Post.class);
    }

    private void signIn() {
        // The server's session is edited under the server's monitor, the same lock the tests take
        // around every other change to its state.
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
        }
        // Both the server session and the app's LocalConfig user name u1, so the app's own view of
        // the user matches the user its requests act as.
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(find("users", "u1"), User.class));
    }

    /** The hot comments screen as the "more hot comments" tip opens it: the post in the intent's extra. */
    private Activity openHotComments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleHotCommentsActivity.class);
        intent.putExtra("article", post("101"));
        return ProgramStart.launch(intent);
    }

    /**
     * Collects depth-first in child order, so rows come back in layout order. Recursion stops at
     * an item view, so the search does not go on into a row's own children.
     */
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
        // Reads each row's R.id.content text. A comment listed in both the hot and the latest
        // section appears twice.
        for (ArticleCommentItemView row : rows(activity.getWindow().getDecorView())) {
            out.add(((TextView) row.findViewById(R.id.content)).getText().toString());
        }
        return out;
    }

    private static ArticleCommentItemView row(Activity activity, String content) {
        // Returns the first row in layout order whose content matches. For a comment shown in both
        // sections, that is the hot-section row. It throws AssertionError rather than returning
        // null.
        for (ArticleCommentItemView row : rows(activity.getWindow().getDecorView())) {
            if (content.equals(((TextView) row.findViewById(R.id.content)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no comment " + content);
    }

    private static void tap(View view) {
        // The settle after the click lets the work the click started finish before the caller
        // reads views or server state.
        view.performClick();
        ProgramStart.settle();
    }

    @Test
    public void commentsOfAPostShowTheHotOnesThenTheLatest() {
        // the post page puts the post in the router's cache before it opens its comments
        Router.setCache("key_article", post("101"));
        // The intent carries no extra, so the post the screen shows is the one placed in the
        // router cache just above.
        Activity comments = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
        // hot: by likes; latest: newest first
        List<String> expected = new ArrayList<>();
        // Four rows. cm1 and cm2 each appear once per section: the hot section puts the one with
        // more likes first and the latest section puts the newer one first, so the same two texts
        // come back in opposite orders.
        expected.add("第三个好可爱");
        expected.add("已经买了永生花");
        expected.add("已经买了永生花");
        expected.add("第三个好可爱");
        assertEquals(expected, contents(comments));

        // a commenter without an avatar gets the bundled one
        NetImageView avatar = (NetImageView) row(comments, "第三个好可爱").findViewById(R.id.avatar);
        // The check reads the image controller's toString. The trailing comma after the drawable
        // id stops a longer id that merely begins with the same digits from matching.
        assertTrue(avatar.getController().toString().contains("uri=res://com.cytavel.evvivio/" + R.drawable.me_avatar_boy_grey + ","));
    }

    @Test
    public void removingAHotCommentMovesTheTipRowUpWithTheRest() {
        Router.setCache("key_article", post("101"));
        Activity comments = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
        View list = row(comments, "第三个好可爱");
        // Climbs the parents from a row up to the enclosing ArticleCommentListView, so the list is
        // reached without knowing its view id.
        while (!(list instanceof ArticleCommentListView)) {
            list = (View) list.getParent();
        }
        // The adapter is taken before removeComment and read after it, so the counts show the
        // removal on that same adapter instance.
        PtrAdapter<Comment> adapter = ((ArticleCommentListView) list).getRealAdapter();
        ((ArticleCommentListView) list).removeComment(new Gson().fromJson(find("comments", "cm1"), Comment.class));
        // left: the other hot comment, the tip row, the other latest comment
        assertEquals(3, adapter.getItemCount());
        // View type 1 at position 1 is the tip row, with exactly one hot row above it, and type 0
        // at position 2 is the remaining latest comment. Removing cm1 took a row out of each
        // section, which is why the tip now sits one place higher.
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));
    }

    @Test
    public void hotCommentsScreenShowsThePostsComments() {
        Activity hot = openHotComments();
        List<String> shown = contents(hot);
        // The message argument prints the whole list of texts if the check fails.
        assertTrue(shown.toString(), shown.contains("第三个好可爱") && shown.contains("已经买了永生花"));
        // The third text must not be listed, so the screen shows a chosen set of comments rather
        // than every one stored.
        assertFalse(shown.contains("预算 100 刚好"));
    }

    @Test
    public void likingACommentCountsOnTheServerAndOnItsButton() {
        // The user signs in before the screen opens, so the like is made under u1's session.
        signIn();
        Activity hot = openHotComments();
        TextView like = (TextView) row(hot, "已经买了永生花").findViewById(R.id.tv_like_button);
        // Worked example: cm2 starts with 3 likes, and one tap must leave 4 both in the stored
        // likes_count and on the button.
        assertEquals("3", like.getText().toString());
        tap(like);
        assertEquals(4, find("comments", "cm2").get("likes_count").getAsInt());
        // The row is looked up again instead of reusing the first TextView, so the check reads
        // whichever view shows the comment after the update.
        like = (TextView) row(hot, "已经买了永生花").findViewById(R.id.tv_like_button);
        assertEquals("4", like.getText().toString());
        // The selected state is the button's liked look, checked together with the new count.
        assertTrue(like.isSelected());
    }

    @Test
    public void deletingOnesOwnCommentRemovesItOnTheServerAndFromTheList() {
        signIn();
        synchronized (server) {
            // deepCopy gives an independent copy of cm1, so changing the id, content and user
            // below leaves cm1 itself unchanged.
            JsonObject mine = find("comments", "cm1").deepCopy();
            mine.addProperty("id", "cm9");
            mine.addProperty("content", "我也想要");
            mine.addProperty("created_at", 1700009000); // newest, so the first row
            // The author is u1, the signed-in user, which makes cm9 the reader's own comment. The
            // Gson round trip turns the literal into a JsonElement for the add call.
            mine.add("user", new Gson().toJsonTree(new Gson().fromJson("{\"id\":\"u1\",\"nickname\":\"小礼\"}", JsonObject.class)));
            server.getState().getAsJsonArray("comments").add(mine);
        }
        Activity hot = openHotComments();
        // Tapping a row opens a dialog, and ShadowDialog.getLatestDialog returns the one shown
        // most recently.
        tap(row(hot, "我也想要"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.popup_option));
        // find returns null once the server no longer holds cm9.
        assertEquals(null, find("comments", "cm9"));
        assertFalse(contents(hot).contains("我也想要"));
        // The two remaining rows keep the order they had before the deletion.
        assertEquals("[已经买了永生花, 第三个好可爱]", contents(hot).toString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void reportingSomeoneElsesCommentReachesTheServer() {
        signIn();
        Activity hot = openHotComments();
        tap(row(hot, "第三个好可爱"));
        // popup_report in the row's sheet opens the report dialog, which then becomes the latest
        // dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.popup_report));
        // no report reasons are stored, so the reader types one
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.popup_edit)).setText("广告");
        tap(report.findViewById(R.id.popup_submit));
        // Only index 0 is read, so the test relies on the reports array holding no earlier report.
        JsonObject sent = server.getState().getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("cm1", sent.get("comment_id").getAsString());
        assertEquals("广告", sent.get("text").getAsString());
        assertFalse(report.isShowing());
    }

    /** The comment editor as Router.comment opens it, for the entity the app put in the router's cache. */
    private ActivityController<EditCommentActivity> openEditor(Object entity, String replyPrefix) {
        Router.setCache("key_comment_entity", entity);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCommentActivity.class);
        // The data URI names the editor class as type. When a reply prefix is given, it is added
        // as key_comment_reply_prefix and percent-encoded by Uri.encode so its characters survive
        // in the query.
        intent.setData(android.net.Uri.parse("lwsal:///page?type=" + EditCommentActivity.class.getName()
                + (replyPrefix == null ? "" : "&key_comment_reply_prefix=" + android.net.Uri.encode(replyPrefix))));
        // setup drives the activity through create, start, post-create, resume and visible. The
        // controller is returned so a test can replay lifecycle steps later.
        ActivityController<EditCommentActivity> editor = Robolectric.buildActivity(EditCommentActivity.class, intent).setup();
        ProgramStart.settle();
        return editor;
    }

    /**
     * Sets the text on the EditText inside CommentEditText, which fires any text watchers just as
     * typing would.
     */
    private static void type(Activity editor, String text) {
        ((CommentEditText) editor.findViewById(R.id.comment_edit_text)).getEditText().setText(text);
    }

    private int serverComments() {
        // The number of stored comments, used as a before-and-after measure.
        return server.getState().getAsJsonArray("comments").size();
    }

    @Test
    public void aCommentWithTwoPicturesAppearsInTheListWithBothPictures() throws Exception {
        signIn();
        Router.setCache("key_article", post("101"));
        // The list screen is opened first and stays alive, so it can show the new comment after
        // the editor sends it.
        Activity comments = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
        ActivityController<EditCommentActivity> editor = openEditor(post("101"), null);

        // the picker screen adds the picked pictures to the editor's picker; the editor shows them when it comes back
        Field pickerField = EditCommentActivity.class.getDeclaredField("imagePicker");
        // imagePicker is private, so it is read by reflection from the live editor instance.
        pickerField.setAccessible(true);
        ImagePicker picker = (ImagePicker) pickerField.get(editor.get());
        // Two pictures, each backed by a real file that picture writes, go straight into the
        // picker's image list.
        picker.getImages().add(new Image(1, picture("a.jpg"), "a.jpg", 400, 300));
        picker.getImages().add(new Image(2, picture("b.jpg"), "b.jpg", 300, 400));
        // Pausing and stopping the editor, then restarting and resuming it, replays the return
        // from the picker screen.
        editor.pause().stop().restart().start().resume();

        type(editor.get(), "两张都好看");
        tap(editor.get().findViewById(R.id.comment_send));

        // Keeps the last stored comment with this text. It stays null if no such comment was sent.
        JsonObject sent = null;
        for (JsonElement e : server.getState().getAsJsonArray("comments")) {
            if ("两张都好看".equals(e.getAsJsonObject().get("content").getAsString())) {
                sent = e.getAsJsonObject();
            }
        }
        assertEquals(2, sent.getAsJsonArray("images").size());
        // One upload per picture: two pictures give two uploads. This relies on the uploads array
        // starting empty.
        assertEquals(2, server.getState().getAsJsonArray("uploads").size());
        assertTrue(editor.get().isFinishing());
        // the comment list heard that a comment was sent and shows it, with both pictures
        ArticleCommentItemView row = row(comments, "两张都好看");
        // Only CommentImageView children of the grid are counted, so other views inside it do not
        // add to the total.
        int pictures = 0;
        ViewGroup grid = (ViewGroup) row.findViewById(R.id.comment_pics_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            pictures += grid.getChildAt(i) instanceof CommentImageView ? 1 : 0;
        }
        assertEquals(2, pictures);
    }

    private String picture(String name) throws IOException {
        // Writes a seven-byte file into the app's cache dir and returns its absolute path for the
        // picker's Image entries.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9});
        }
        return file.getAbsolutePath();
    }

    @Test
    public void aReplyNamesTheCommentItAnswers() {
        signIn();
        Activity hot = openHotComments();
        tap(row(hot, "第三个好可爱"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.popup_reply));
        // the reply link ends at the router: the editor opens with what the link carries
        Object replied = Router.getCache("key_comment_entity");
        // The prefix is R.string.text_reply_to formatted with the commenter's nickname. The editor
        // shows it as the hint, which the next assertion checks.
        ActivityController<EditCommentActivity> editor = openEditor(replied, hot.getString(R.string.text_reply_to, "阿乐"));
        assertEquals("回复 阿乐：", ((CommentEditText) editor.get().findViewById(R.id.comment_edit_text)).getEditText().getHint().toString());
        type(editor.get(), "同感");
        tap(editor.get().findViewById(R.id.comment_send));

        Router.setCache("key_article", post("101"));
        // A new comment list loads from the server, so the sent reply appears with its prefix
        // joined to the typed text.
        Activity comments = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
        assertTrue(contents(comments).toString(), contents(comments).contains("回复 阿乐：同感"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndNothingIsSent() {
        signIn();
        // Baseline count, so the final check proves that no comment was stored, whatever the
        // server held at the start.
        int before = serverComments();
        ActivityController<EditCommentActivity> editor = openEditor(post("101"), null);
        // spaces count for nothing: send stays off
        type(editor.get(), "   ");
        // Send stays unselected while the text is only spaces.
        assertFalse(editor.get().findViewById(R.id.comment_send).isSelected());
        // line breaks count, but the text is blank: the editor refuses it
        type(editor.get(), "\n\n");
        // Two line breaks turn send on, yet tapping it must only show the refusal toast.
        assertTrue(editor.get().findViewById(R.id.comment_send).isSelected());
        tap(editor.get().findViewById(R.id.comment_send));
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverComments());
        // The editor stays open after the refusal, so the typed text is not lost.
        assertFalse(editor.get().isFinishing());
    }
}
