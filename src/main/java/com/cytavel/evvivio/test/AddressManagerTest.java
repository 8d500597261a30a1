/*
 * Exercises the address manager's province, city and district requests against a live backend from
 * an Android activity test. setUp signs up through the shared user manager before any test runs,
 * and the tests chain requests: cities are requested for the first province, and districts for the
 * first city of that province, so each step needs the previous list to be filled. Each request is
 * posted to the UI thread with runTestOnUiThread while the test thread blocks on the shared signal
 * latch until a handler counts it down. After waiting, the helpers swap in a new latch so the next
 * request starts with a count of one.
 */
package com.cytavel.evvivio.test;

import android.test.ActivityTestCase;

import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.AddressManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.Address.CityModel;
import com.cytavel.evvivio.data.Model.Address.ProvinceModel;
import com.cytavel.evvivio.data.Model.ServerError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

public class AddressManagerTest extends ActivityTestCase {

    AddressManager manager;

    /**
     * One-shot latch with a count of one, shared by the test thread and the handler callbacks; a
     * CountDownLatch cannot be reset, so a new one replaces it after each wait.
     */
    private CountDownLatch signal;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        signal = new CountDownLatch(1);
        manager = DataManager.sharedManager().getAddressManager();
        // The activity is handed to the shared data manager as its context before login issues the
        // first request.
        DataManager.sharedManager().setContext(this.getActivity());
        login();
    }

    /**
     * Signs up and waits with no timeout, so setUp blocks until either callback runs.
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
                            // onFailure counts down before asserting, so the waiting test thread
                            // is released even if the assertion throws.
                            signal.countDown();
                            Assert.assertFalse(true);
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            // Wraps the Throwable from runTestOnUiThread so it fits the method's throws Exception
            // clause.
            throw new Exception(throwable);
        }
        signal.await();
        // Fresh latch for the first request made by the test itself.
        signal = new CountDownLatch(1);
    }

    private void requestProvinces() throws Exception {
        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.requestPorvinces(new RequestHandler() {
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
            assertFalse(true);
            signal.countDown();
        }
        // Waits at most ten seconds. The boolean from await is not checked, so after a timeout the
        // caller's assertions decide the result.
        signal.await(10, TimeUnit.SECONDS);
        signal = new CountDownLatch(1);
    }

    public void testRequestPorvinces() throws Exception {
        requestProvinces();
        // A non-empty province list shows that the request filled the manager's cache.
        assertTrue(manager.getProvinces().size() != 0);

    }

    private void requestCities() throws Exception {
        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // get(0) needs requestProvinces to have run first; with an empty list it
                    // throws IndexOutOfBoundsException on the UI thread.
                    manager.requestCities(manager.getProvinces().get(0), new RequestHandler() {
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
            assertFalse(true);
            signal.countDown();
        }
        signal.await(10, TimeUnit.SECONDS);
        signal = new CountDownLatch(1);
    }

    public void testRequestCities() throws Exception {
        requestProvinces();
        requestCities();
        assertTrue(manager.getCities(manager.getProvinces().get(0)).size() != 0);
    }

    private void requestDistricts() throws Exception {
        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Walks the first province to its first city, so both requestProvinces and
                    // requestCities must have filled their lists.
                    manager.requestDistricts(manager.getCities(manager.getProvinces().get(0)).get(0), new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            assertTrue(false);
                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable throwable) {
            assertTrue(false);
            signal.countDown();
        }
        // Nothing follows this request in testRequestDistricts, so the latch is left counted down.
        signal.await(10, TimeUnit.SECONDS);
    }

    public void testRequestDistricts() throws Exception {
        requestProvinces();
        requestCities();
        requestDistricts();
        // Districts are looked up by the same first city object that the request used.
        assertTrue(manager.getDistrict(manager.getCities(manager.getProvinces().get(0)).get(0)).size()!= 0);
    }

}
