/*
 * Exercises the QR code manager held by the shared DataManager against live asynchronous requests,
 * with one latch per request. Before every test, setUp fetches the manager and runs a signup
 * through the user manager, waiting until its callback fires. Each request starts from a Runnable
 * run on the UI thread via runTestOnUiThread. Its RequestHandler stores any result in a field and
 * counts the shared latch down, and the test thread waits on that latch before asserting. Helpers
 * swap in a fresh latch after each wait, so one test can chain several requests, as testPostQRcode
 * does after requestNewQRCode.
 */
package com.cytavel.evvivio.test;

import android.test.ActivityTestCase;

import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Manager.QRCodeManager;
import com.cytavel.evvivio.data.Model.QRCode.QRCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.AudioWidget;
import com.cytavel.evvivio.data.Model.QRCode.widget.ImageWidget;
import com.cytavel.evvivio.data.Model.ServerError;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class QRCodeManagerTest extends ActivityTestCase {

    /**
     * The instance returned by DataManager.sharedManager(), fetched in setUp; tests read models
     * back from it after each request rather than from the callbacks.
     */
    QRCodeManager manager;
    /**
     * Count of one, so whichever callback of a request fires first releases the waiting test
     * thread. A CountDownLatch cannot be reset, so each helper installs a new one after its wait;
     * otherwise the next await would return at once.
     */
    CountDownLatch signal;

    /**
     * Filled only by requestNewQRCode's onSuccess; stays null when that request fails or has not
     * answered.
     */
    private String qrcodeIdentifier;
    private String accessToken;
    private String tokenStr;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        manager = DataManager.sharedManager().getQrCodeManager();
        // The latch must exist before login(), whose callbacks count it down.
        signal = new CountDownLatch(1);

        login();
    }

    /**
     * Waits with no timeout, so setUp returns only once signup has called onSuccess or onFailure,
     * then leaves a fresh latch for the test body.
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
                            fail();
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
     * Depends on the server knowing the fixed identifier 27suwm358; the manager is expected to
     * hold a model for it afterwards, marked as used.
     */
    public void testRequestQRCodeStatus() throws Exception {

        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestHandler callback = new RequestHandler() {
                        @Override
                        public void onSuccess() {
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            signal.countDown();
                            fail(error.getMessage());
                        }
                    };

                    manager.requestQRCodeStatus("27suwm358", callback);
                }
            });
        } catch (Throwable exception) {
            // Counting down when posting the Runnable throws keeps the wait below from running its
            // full 10 seconds.
            signal.countDown();
        }

        // The boolean from await is not checked, so after a timeout the asserts run against
        // whatever the manager already holds.
        signal.await(10, TimeUnit.SECONDS);
        assertNotNull(manager.getQrcodeModel("27suwm358"));
        assertTrue(manager.getQrcodeModel("27suwm358").getIsUsed());
    }

    /**
     * Clears accessToken first so a value from an earlier call cannot satisfy the caller's check.
     */
    private void requestAsscessToken() throws Exception {
        accessToken = null;
        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.requestAccessToken(new RequestHandler(){
                        @Override
                        public void onSuccess(String accessToken) {

                            // Qualified with the outer class because the callback parameter has
                            // the same name as the field and shadows it.
                            QRCodeManagerTest.this.accessToken =accessToken;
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
        signal.await(10, TimeUnit.SECONDS);
        signal = new CountDownLatch(1);
    }

    /**
     * JUnit 3 runs each test method on a new instance, so accessToken is null before the request.
     */
    public void testRequestAccessToken() throws Exception {
        assertNull(accessToken);

        requestAsscessToken();

        assertNotNull(accessToken);
    }

    private void requestNewQRCode() throws Exception {
        qrcodeIdentifier = null;
        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.requestNewQrcode(new RequestHandler() {

                        @Override
                        public void onSuccess(String identifier) {
                            // Set before countDown, so the test thread sees the identifier once
                            // its await returns.
                            qrcodeIdentifier = identifier;
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {

                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable exception) {
            assertNotNull(null);
            signal.countDown();
        }
        signal.await(10, TimeUnit.SECONDS);
        signal = new CountDownLatch(1);
    }

    public void testRequestNewQRCode() throws Exception {
        assertNull(qrcodeIdentifier);

        requestNewQRCode();

        assertNotNull(qrcodeIdentifier);
        // Expects the manager to already store a model under the new identifier, with no separate
        // fetch.
        assertNotNull(manager.getQrcodeModel(qrcodeIdentifier));
    }

    private void requestQiniuToken() throws Exception {

        tokenStr = null;

        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.requestQiniuToken(new RequestHandler() {
                        @Override
                        public void onSuccess(String token) {

                            tokenStr = token;
                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {

                            fail(error.getMessage());
                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable exception) {
            fail();
            signal.countDown();
        }
        signal.await(10, TimeUnit.SECONDS);
        signal = new CountDownLatch(1);
    }

    public void testGetQiniuToken() throws Exception {
        requestQiniuToken();

        assertNotNull(tokenStr);
    }

    /**
     * Chains on requestNewQRCode: the model the manager holds for the new identifier gets one
     * audio and one image widget with fixed key strings, then postQRCode is called with that
     * identifier alone.
     */
    public void testPostQRcode() throws Exception {
        requestNewQRCode();

        QRCodeModel qrcodeModel = manager.getQrcodeModel(qrcodeIdentifier);

        AudioWidget audioWidget = new AudioWidget();
        audioWidget.setAudioQiniuKey("audio/140414/e9d6a072c.mp4");
        qrcodeModel.addWidget(audioWidget);

        ImageWidget imageWidget = new ImageWidget();
        imageWidget.setImageQiniuKey("image/140414/e9d6a072c.jpg");
        qrcodeModel.addWidget(imageWidget);

        try {
            this.runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.postQRCode(qrcodeIdentifier, new RequestHandler() {
                        @Override
                        public void onSuccess() {

                            signal.countDown();
                        }

                        @Override
                        public void onFailure(ServerError error) {
                            fail();
                            signal.countDown();
                        }
                    });
                }
            });
        } catch (Throwable exception) {
            signal.countDown();
        }

        signal.await(10, TimeUnit.SECONDS);
    }
}
