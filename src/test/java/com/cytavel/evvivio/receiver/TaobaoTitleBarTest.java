/*
 * Drives the Taobao product page's title-bar actions end to end, against a StubServer whose
 * in-memory state the tests read back. openTaobaoPage puts a product in ProductHolder. The title
 * bar is then built on a plain host activity, and its clicks either start activities, read through
 * Robolectric's started-activity queue, or open TransparentActivity with a directive. signIn
 * stores the server's first user in the LocalConfig singleton. Every controller goes into opened
 * so that tearDown can destroy it. tearDown then clears the user so no sign-in carries into the
 * next test.
 */
package com.cytavel.evvivio.receiver;

import static com.cytavel.evvivio.ProgramStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.TransparentActivity;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.product.ProductCommentsActivity;
import com.cytavel.evvivio.module.product.ProductHolder;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixtatro.view.WebViewTitleRightViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Taobao page's title-bar actions (comments, share, favourites) for the product held by ProductHolder,
 * through AlToolsBarClickReceiver and TransparentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TaobaoTitleBarTest {

    /**
     * Started fresh for each test, so favourite lists changed by one test are not seen by another.
     */
    private StubServer server;
    /**
     * Collects every controller the test builds, so tearDown can run each one through pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Plain activity used as the Context for ProductHolder.open, the title bar and the clipboard.
     */
    private Activity host;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        // Set before ApiService.resetClient, so a client rebuilt afterwards can see this server's
        // base URL.
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        opened.add(controller);
        host = controller.get();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // LocalConfig is reached through getInstance, so a user left here would still be signed in
        // during the next test.
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(null);
        server.stop();
        System.clearProperty("evvivio.server");
    }

    private void signIn() {
        // Uses the first entry of the server's users array, so the app's user matches data the
        // server knows.
        JsonObject user = server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
        LocalConfig.getInstance(RuntimeEnvironment.getApplication()).setUser(new Gson().fromJson(user, User.class));
    }

    /** A favourite list's product opens its Taobao page (ProductHolder.open), which holds the product. */
    private void openTaobaoPage(String itemId) {
        ProductHolder.open(host, itemId);
        // Lets the work started by open finish before the held product and the logs are checked.
        settle();
        assertEquals(itemId, ProductHolder.getProduct().getId());
        boolean shown = false;
        // Any one log line under the AlibcTrade tag is enough, because the loop ORs the matches
        // together. For item "i1", a message ending in "AlibcDetailPage i1" passes.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AlibcTrade")) {
            shown |= log.msg.endsWith("AlibcDetailPage " + itemId);
        }
        assertTrue(shown);
    }

    private TransparentActivity openPopup(String directive) {
        // The directive extra picks what the popup does. The controller also reports window focus
        // before settle runs.
        ActivityController<TransparentActivity> controller = Robolectric.buildActivity(TransparentActivity.class,
                new Intent(host, TransparentActivity.class).putExtra("directive", directive)).setup().windowFocusChanged(true);
        opened.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Returns the item ids of the list with the given id in the server's current state. The result
     * is empty when no list has that id, and if several lists match, their items are joined.
     */
    private List<String> listed(String listId) {
        List<String> ids = new ArrayList<>();
        for (JsonElement list : server.getState().getAsJsonArray("favorite_lists")) {
            if (list.getAsJsonObject().get("id").getAsString().equals(listId)) {
                for (JsonElement item : list.getAsJsonObject().getAsJsonArray("items")) {
                    ids.add(item.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    @Test
    public void titleBarOpensCommentsAndFavouritesOnlyForASignedInUser() {
        openTaobaoPage("i1");
        // Built on the host with a null attribute set, so its clicks act on whatever product
        // ProductHolder holds.
        WebViewTitleRightViews titleBar = new WebViewTitleRightViews(host, null);

        titleBar.findViewById(R.id.comments).performClick();
        settle();
        // getNextStartedActivity removes the intent it returns from the queue, so later checks
        // only see newer starts.
        Intent comments = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductCommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comments page is expected to be started as a new task.
        assertTrue((comments.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The activity is built from the very intent that was started, and it must not finish
        // itself at once.
        ActivityController<ProductCommentsActivity> page = Robolectric.buildActivity(ProductCommentsActivity.class, comments).setup();
        opened.add(page);
        settle();
        assertFalse(page.get().isFinishing());

        titleBar.findViewById(R.id.favorites).performClick();
        settle();
        // With no user signed in, favourites must start nothing new. It leaves
        // FLAG_ACTIVITY_NEW_TASK in the Router cache under key_intent_flag instead.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, Router.getCache("key_intent_flag"));

        signIn();
        titleBar.findViewById(R.id.favorites).performClick();
        settle();
        Intent favorites = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), favorites.getComponent().getClassName());
        // After signing in, the same click is expected to open the popup with the favorites
        // directive.
        assertEquals("favorites", favorites.getStringExtra("directive"));
    }

    @Test
    public void favouritesPopupLikesTheHeldProductAndTellsTheTaobaoPage() {
        // Signing in comes before the page is opened, so the popup acts for a known user.
        signIn();
        openTaobaoPage("i2");

        TransparentActivity popup = openPopup("favorites");

        assertEquals("已喜欢", ShadowToast.getTextOfLatestToast());
        // The liked product is expected in the server's list f1.
        assertTrue(listed("f1").contains("i2"));
        Intent likeState = null;
        // Keeps the last matching broadcast. If none is sent, likeState stays null and the next
        // assertion fails with a NullPointerException.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.cytavel.ALIWEB_TITLE_RIGHT_FAVOURT_CLICK".equals(sent.getAction())) {
                likeState = sent;
            }
        }
        // The broadcast must tell the Taobao page that the product is now liked, and the popup
        // must then close itself.
        assertTrue(likeState.getBooleanExtra("isLiked", false));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void inListModeThePopupAddsToThePickedListAndSharingCopiesTheLink() {
        // Written with commit before sign-in and before the popup opens, so the popup reads
        // favorite_mode 0 and shows the list picker.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_config", Context.MODE_PRIVATE)
                .edit().putInt("favorite_mode", 0).commit();
        signIn();
        openTaobaoPage("i2");

        TransparentActivity favorites = openPopup("favorites");
        Dialog lists = ShadowDialog.getLatestDialog();
        ListView listView = (ListView) lists.findViewById(R.id.list);
        // Clicks the first row of the picker dialog, which the assertions expect to be list f1.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        settle();
        assertEquals("已添加到清单", ShadowToast.getTextOfLatestToast());
        assertTrue(listed("f1").contains("i2"));
        assertTrue(favorites.isFinishing());

        TransparentActivity share = openPopup("share");
        // The sixth share entry (index 5) is expected to copy the held product's link to the
        // clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        settle();
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries the held item id, i2.
        assertEquals("http://item.taobao.example/i2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(share.isFinishing());
    }
}
