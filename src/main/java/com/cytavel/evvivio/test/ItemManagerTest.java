/*
 * Tests the item manager's recommended-item list and item-detail requests against a live backend
 * after a sign-up in setUp. requestRecommendItems only posts the request to the UI thread and
 * returns, so each test awaits the shared latch itself before reading manager.getItems().
 * testRequestItemsDetail keeps a reference to the first listed item and expects its detail fields
 * to be null after the list request and filled after requestItemDetail. This relies on the detail
 * request updating that same ItemModel instance in place.
 */
package com.cytavel.evvivio.test;

import android.test.ActivityTestCase;

import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.ItemManager;
import com.cytavel.evvivio.data.Model.ItemModel;
import com.cytavel.evvivio.data.Model.ServerError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

public class ItemManagerTest extends ActivityTestCase {

    ItemManager manager;

    /**
     * Latch with a count of one, counted down by the handler callbacks and replaced after each
     * completed wait.
     */
    CountDownLatch signal;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        signal = new CountDownLatch(1);
        manager = DataManager.sharedManager().getItemManager();
        login();
    }

    /**
     * Waits with no timeout, so setUp does not return until a sign-up callback runs.
     */
    private void login() throws Exception {
        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataManager.sharedManager().getUserManager().signup(new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            signal.countDown();
                            // fail() comes after countDown so the blocked test thread is always
                            // released first.
                            fail();
                        }
                    });
                }
            });
        } catch (Throwable throwable) {

        }
        // The catch above is empty, so if posting fails this await has nothing to release it.
        signal.await();
        signal = new CountDownLatch(1);
    }

    /**
     * Returns as soon as the request is posted; the caller must await signal before reading the
     * item list.
     */
    private void requestRecommendItems() throws Exception {
        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.requestRecommendItems(new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            Assert.assertFalse(true);
                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable throwable) {

        }
    }

    public void testRequestRecommendItems() throws Exception {
        requestRecommendItems();
        // Waits up to ten seconds for the list request before checking that the manager holds at
        // least one item.
        signal.await(10, TimeUnit.SECONDS);
        assertTrue(manager.getItems().size() != 0);
    }

    public void testRequestItemsDetail() throws Exception {
        requestRecommendItems();
        signal.await(10, TimeUnit.SECONDS);
        // The first latch has been used up by the list request, so the detail request needs a new
        // one.
        signal = new CountDownLatch(1);

        // Before the detail request, only summary fields are set, so each detail getter still
        // returns null.
        ItemModel itemModel = manager.getItems().get(0);
        assertNull(itemModel.getCreatedTimeStamp());
        assertNull(itemModel.getDetailURL());
        assertNull(itemModel.getImageURLs());
        assertNull(itemModel.getStock());
        assertNull(itemModel.getUpdateTimeStamp());

        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes the same first item that itemModel refers to, so the assertions below
                    // see any fields the request fills in.
                    manager.requestItemDetail(manager.getItems().get(0), new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            Assert.assertFalse(true);
                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable throwable) {

        }

        signal.await(10, TimeUnit.SECONDS);
        assertNotNull(itemModel.getCreatedTimeStamp());
        assertNotNull(itemModel.getDetailURL());
        assertNotNull(itemModel.getImageURLs());
        // The image list must be both present and non-empty.
        assertTrue(!(itemModel.getImageURLs().size() == 0));
        assertNotNull(itemModel.getStock());
        assertNotNull(itemModel.getUpdateTimeStamp());
    }
}
