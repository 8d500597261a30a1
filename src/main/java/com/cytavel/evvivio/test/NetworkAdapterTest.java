/*
 * Runs real HTTP calls through the shared NetworkAdapter singleton using async-http response
 * handlers. The tests check that the singleton exists, that an absolute-URL GET returns a body,
 * and that a file download writes postcard.apk into the external-storage Download directory.
 * Requests are posted to the UI thread. In each one, the handler's onFinish counts down lock, and
 * the test thread awaits it with a timeout before asserting. setUp deletes any earlier download so
 * the existence check can only pass on a new file.
 */
package com.cytavel.evvivio.test;

import android.os.Environment;
import android.test.ActivityTestCase;
import android.util.Log;

import com.cytavel.evvivio.request.NetworkAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

import org.apache.http.Header;

public class NetworkAdapterTest extends ActivityTestCase {

    private NetworkAdapter adapter;
    /**
     * Count-one latch released in onFinish, which the async-http library calls after either
     * onSuccess or onFailure.
     */
    public CountDownLatch lock;
    /**
     * Written from the response callback; it stays null unless a success arrives with a non-null
     * body.
     */
    public String responseStr;

    @Override
    public void setUp() throws Exception {
        super.setUp();
        //在每个测试前进行删除之前下载的文件
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Download/postcard.apk");
        // The boolean from delete is ignored, so a missing file is not an error.
        file.delete();
        adapter = NetworkAdapter.sharedAdapter();
        lock = new CountDownLatch(1);

    }

    public void tearDown() throws Exception {
        super.tearDown();


    }

    public void testSharedAdapter() throws Exception {
        assertNotNull(adapter);
    }

    public void testRequestWithMethodAndURLPath() throws Exception {

    }

    public void testRequestWithMethodAndAbsoluteURL() throws Exception {
        // Cleared so a value from an earlier run cannot satisfy the assertion.
        this.responseStr = null;
        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.requestWithMethodAndAbsoluteURL("GET",
                            "http://www.site.example",
                            null,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onStart() {
                                    Log.i("unit test", "Fuck");
                                }

                                @Override
                                public void onSuccess(int responseCode, Header[] headers, byte[] bytes) {
                                    if (bytes != null) {
                                        // Decodes the body with the platform default charset.
                                        responseStr = new String(bytes);
                                    }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    Assert.assertFalse(true);
                                }

                                @Override
                                public void onFinish() {
                                    lock.countDown();
                                }
                            });

                }
            });

        } catch (Throwable throwable) {
            // If posting the request throws, the latch is released so the wait below does not sit
            // for its full timeout.
            lock.countDown();
        }

        try {
            // Waits at most two seconds. Any interruption is swallowed, and the null check below
            // decides the outcome.
            lock.await(2000, TimeUnit.MILLISECONDS);

        } catch (InterruptedException e) {
        }

        assertNotNull(responseStr);

    }

    public void testDowload() {
        try {
            runTestOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same path that setUp deletes and the final assertion checks.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Download/", "postcard.apk");
                    Log.i("FUCK", file.getAbsolutePath());
                    adapter.downloadFileWithURL(
                            "GET",
                            "http://static.example/downloads/postcard_1.20.apk",
                            null,
                            new FileAsyncHttpResponseHandler(file) {
                                @Override
                                public void onSuccess(int i, Header[] headers, File file) {
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {

                                }

                                @Override
                                public void onFinish() {
                                    // Releases the test thread whether the download succeeded or
                                    // failed.
                                    lock.countDown();
                                }
                            });
                }
            });

        } catch (Throwable throwable) {
            // A failure to post the request fails the test at once.
            fail();

        }

        try {
            // The timeout is 1000 seconds, about 16.7 minutes, which leaves room for a large
            // download.
            lock.await(1000, TimeUnit.SECONDS);
        } catch (InterruptedException e) {

        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Download/", "postcard.apk");
        // Only the file's existence is checked, not its size or content.
        assertTrue(file.exists());
    }
}
