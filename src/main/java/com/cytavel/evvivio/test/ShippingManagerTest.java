/*
 * Gets the shipping manager from the shared DataManager and signs up a user before each test,
 * using a latch per request. requestShippingMethod runs its request on the UI thread and waits up
 * to 10 seconds for either callback. testRequestExpressNumber calls requestExpressNumber and then
 * expects a non-empty result from getExpress for a fixed express number.
 */
package com.cytavel.evvivio.test;

import android.test.ActivityTestCase;

import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.ShippingManager;
import com.cytavel.evvivio.data.Model.ServerError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ShippingManagerTest extends ActivityTestCase {

    ShippingManager manager;
    CountDownLatch signal;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        // Created before login(), whose callbacks count this latch down.
        signal = new CountDownLatch(1);
        manager = DataManager.sharedManager().getShippingManager();

        login();
    }

    /**
     * Waits with no timeout until signup reports back, then installs a fresh latch, because a
     * latch already at zero would let the next await return immediately.
     */
    private void login() throws Exception {

        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataManager.sharedManager().getUserManager().signup(new RequestHandler(){
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {

                            signal.countDown();
                            assertFalse(true);
                        }
                    });
                }
            });
        } catch (Throwable exception) {

        }

        signal.await();
        signal = new CountDownLatch(1);
    }

    /**
     * Waits up to 10 seconds for requestShippingMethod to answer; the boolean result of the wait
     * is not checked.
     */
    private void requestShippingMethod() throws Exception {
        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.requestShippingMethod(new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            assertNotNull(null);
                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable exception) {

            assertNotNull(null);
            signal.countDown();
        }

        // A timed wait, so a request that never answers stalls the caller for at most 10 seconds.
        signal.await(10, TimeUnit.SECONDS);
        signal = new CountDownLatch(1);
    }

    public void testReuqestShippingMethod() throws Exception {
    }

    public void testRequestExpressNumber() throws Exception {
        requestExpressNumber();

        // size() != 0 passes for any result holding at least one entry, whatever its content.
        assertTrue(manager.getExpress("960006878367").size() != 0);
    }

    private void requestExpressNumber() throws Exception {
    }
}
