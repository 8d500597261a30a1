/*
 * Drives one favourite list's screen through a rename, a move of an item to another list and a
 * bulk delete, all against a local StubServer. setUp logs in u1, adds item i2 to list f1 and
 * creates an empty list f2. Each step clicks real views, then pump runs the main looper in bounded
 * batches so the server's replies reach the screen. Assertions read the lists from the server's
 * JSON; list finds a list by id and items copies one list's items under the server lock.
 */
package com.cytavel.evvivio.module.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.module.config.local.LocalConfig;
import com.cytavel.evvivio.module.user.activity.FavouritePresentsActivity;
import com.cytavel.evvivio.module.user.view.FavouritePresentsListView;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** One favourite list renamed, an item moved to another list, and the list emptied. */
@RunWith(RobolectricTestRunner.class)
public class FavouritePresentsTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        synchronized (server) {
            server.getState().getAsJsonObject("session").addProperty("user_id", "u1");
            // The local user is built from the server's user record so the app and the session
            // refer to the same account.
            LocalConfig.getInstance(RuntimeEnvironment.getApplication())
                    .setUser(new Gson().fromJson(server.getUser(), User.class));
            // list does not lock by itself, so this call relies on the surrounding synchronized
            // block.
            list("f1").getAsJsonArray("items").add(JsonParser.parseString("{\"type\":\"item\",\"id\":\"i2\"}"));
            server.getState().getAsJsonArray("favorite_lists").add(JsonParser.parseString(
                    "{\"id\":\"f2\",\"name\":\"生日礼物\",\"is_default\":false,\"items\":[]}"));
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Linear search by id that does not lock, so callers that need a consistent read hold the
     * server lock. A missing id fails the test.
     */
    private JsonObject list(String id) {
        for (JsonElement e : server.getState().getAsJsonArray("favorite_lists")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no list " + id);
    }

    private JsonArray items(String listId) {
        synchronized (server) {
            // deepCopy keeps the returned array fixed after the lock is released, even if the
            // server changes the list later.
            return list(listId).getAsJsonArray("items").deepCopy();
        }
    }

    /**
     * Lets the server's answers reach the screen. Once the list has been refreshed through its
     * pull-to-refresh frame, the frame's scroll checker reposts itself at the same instant of
     * Robolectric's clock without end, so the main looper is run a bounded number of tasks at a time.
     */
    private static void pump() {
        // Twenty rounds of at most 300 tasks each, with 50 ms pauses in between, give about one
        // second of real time for the server to answer.
        for (int round = 0; round < 20; round++) {
            for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                // Tasks are run one at a time rather than idling the looper, because the
                // self-reposting task would keep an idle call from ever returning.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            try {
                // The pause lets the server's thread deliver replies, which the looper can then
                // run in the next round.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void listIsRenamedAnItemMovedToAnotherListAndTheListEmptied() {
        // the favourite lists screen opens a list with the cache entry it sets (FavoriteProductsAdapter)
        Router.setCache(Router.KEY_FAVORITE_COLLECTION, new Gson().fromJson("{\"id\":\"f1\",\"name\":\"默认清单\",\"is_default\":true}", FavoriteList.class));
        Activity activity = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), FavouritePresentsActivity.class));
        FavouritePresentsListView presents = (FavouritePresentsListView) activity.findViewById(R.id.list_content);
        // Two items: the one f1 already had plus i2 added in setUp.
        assertEquals(2, presents.getRealAdapter().getItems().size());

        // rename
        activity.findViewById(R.id.action_bar_icon_edit).performClick();
        ((EditText) activity.findViewById(R.id.et_list_name)).setText("我的最爱");
        // In edit mode the right-hand title acts as save and sends the new name.
        activity.findViewById(R.id.action_bar_right_title).performClick();
        pump();
        assertEquals("我的最爱", list("f1").get("name").getAsString());
        // The new name must reach both the server record and the action bar title.
        assertEquals("我的最爱", ((TextView) activity.findViewById(R.id.action_bar_center_title)).getText().toString());

        // move the first item to the other list
        activity.findViewById(R.id.action_bar_icon_edit).performClick();
        // The edit icon enters selection mode again, and pump lets the list redraw before a row is
        // clicked.
        pump();
        presents.getRecyclerView().getChildAt(0).performClick();
        activity.findViewById(R.id.move).performClick();
        pump();
        // The move dialog lists the favourite lists, and only the row whose FavoriteList id is f2
        // is clicked.
        ListView lists = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        for (int i = 0; i < lists.getAdapter().getCount(); i++) {
            if ("f2".equals(((FavoriteList) lists.getAdapter().getItem(i)).getId())) {
                lists.performItemClick(lists.getChildAt(i), i, i);
            }
        }
        pump();
        // The move leaves one item in each list: 2 - 1 = 1 in f1, and 0 + 1 = 1 in f2.
        assertEquals(1, items("f2").size());
        assertEquals(1, items("f1").size());

        // empty it
        activity.findViewById(R.id.checkbox_all).performClick();
        // Select-all then delete opens a confirmation dialog, and its positive button sends the
        // deletion.
        activity.findViewById(R.id.delete_presents).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump();
        assertEquals(0, items("f1").size());
        // Only f1 is emptied; the item moved to f2 stays.
        assertEquals(1, items("f2").size());
    }
}
