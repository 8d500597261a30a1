/*
 * Tests the screen that attaches a voice and a picture to a scanned QR code, checking the stub
 * server's state through code. The recordVoice and addPicture helpers play the user: a long press
 * that writes a recording file and ends the touch, then a gallery pick and crop answered with
 * results Robolectric feeds back. AddVoiceActivity's static hasAudio and hasImage flags confirm
 * each step before bottom_button starts the upload. Other tests cover a refused upload, a
 * recreated screen, a missing voice and the token check on creating a code.
 */
package com.cytavel.evvivio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.QRCode.QRCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.widget.AudioWidget;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.evvivio.view.ScanRecordFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;

import eu.janmuller.android.simplecropimage.CropImage;

/** Gen A: a voice and a picture recorded for a scanned QR code, and the code looked up again. */
@RunWith(RobolectricTestRunner.class)
public class AddVoiceActivityTest {

    private static final String SN = "u9qxjvsth";

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("evvivio.server");
    }

    /**
     * Matches the id exactly, such as qrcodes/ followed by SN; null when the list does not exist
     * yet or holds no such entry.
     */
    private JsonObject code(String id) {
        if (!server.getState().has("zebra_codes")) {
            return null;
        }
        for (JsonElement e : server.getState().getAsJsonArray("zebra_codes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void recordedVoiceIsStoredOnTheCodeAndFoundAgain() throws Exception {
        Activity screen = ProgramStart.launch(new Intent(Intent.ACTION_VIEW).setClassName("com.cytavel.evvivio", AddVoiceActivity.class.getName())
                .putExtra("CodeType", AddVoiceActivity.SCAN_NORMAL_QRCODE).putExtra("QRCodeId", SN));

        // hold the record button, the microphone writes the recording, let go
        recordVoice(screen, MotionEvent.ACTION_UP);
        assertTrue(AddVoiceActivity.hasAudio);

        addPicture(screen);

        screen.findViewById(R.id.bottom_button).performClick();
        // One settle is not enough for the upload, so settle repeats up to 50 times until the code
        // exists and holds widget_json; the extra settle afterwards lets the last answers reach
        // the screen.
        for (int i = 0; i < 50 && (code("qrcodes/" + SN) == null || !code("qrcodes/" + SN).has("widget_json")); i++) {
            ProgramStart.settle();
        }
        ProgramStart.settle();

        // the code holds the uploaded voice and picture
        JsonArray widgets = JsonParser.parseString(code("qrcodes/" + SN).get("widget_json").getAsString()).getAsJsonArray();
        JsonObject audio = widgets.get(0).getAsJsonObject();
        assertEquals("audio", audio.get("type").getAsString());
        assertTrue(audio.get("audio_url").getAsString().startsWith("audio/"));
        assertEquals("album", widgets.get(1).getAsJsonObject().get("type").getAsString());
        assertTrue(widgets.get(1).getAsJsonObject().getAsJsonArray("image_urls").get(0).getAsString().startsWith("image/"));

        // the scan record lists the code; its row opens the code's page
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches ScanRecordFragment to the bare host's content view at once, so its
        // views exist before settle runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScanRecordFragment()).commitNow();
        ProgramStart.settle();
        ListView list = (ListView) host.findViewById(R.id.code_list);
        assertEquals(1, list.getAdapter().getCount());
        // Position 0 and id 0 run the list's item click listener, which must start the code's
        // page; that intent is launched in turn.
        list.performItemClick(list, 0, 0);
        Intent lookup = shadowOf(host).getNextStartedActivity();
        Activity page = ProgramStart.launch(lookup);
        assertEquals("http://scan.example/c/" + SN, shadowOf((WebView) page.findViewById(R.id.scan_result)).getLastLoadedUrl());

        // asking the server again gives the code with the recorded voice
        final boolean[] answered = new boolean[1];
        DataManager.sharedManager().getQrCodeManager().requestQRCodeStatus(SN, new RequestHandler() {
            @Override
            public void onSuccess() {
                answered[0] = true;
            }
        });
        ProgramStart.settle();
        assertTrue(answered[0]);
        // After the status request the manager's model for SN must be marked used, and its first
        // widget's audio key must equal the audio_url the upload stored.
        QRCodeModel model = DataManager.sharedManager().getQrCodeManager().getQrcodeModel(SN);
        assertTrue(model.getIsUsed());
        assertEquals(audio.get("audio_url").getAsString(), ((AudioWidget) model.getWidgets().get(0)).getAudioQiniuKey());
    }

    @Test
    public void aHoldThatEndsInACancelStillFinishesTheRecording() throws Exception {
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", AddVoiceActivity.class.getName())
                .putExtra("CodeType", AddVoiceActivity.SCAN_NORMAL_QRCODE).putExtra("QRCodeId", SN));
        // a scrolling parent takes over the gesture, so the button gets a cancel instead of the release
        recordVoice(screen, MotionEvent.ACTION_CANCEL);
        assertTrue(AddVoiceActivity.hasAudio);
    }

    @Test
    public void anUploadRefusedWithoutABodyIsReportedAsFailed() throws Exception {
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", AddVoiceActivity.class.getName())
                .putExtra("CodeType", AddVoiceActivity.SCAN_NORMAL_QRCODE).putExtra("QRCodeId", SN));
        recordVoice(screen, MotionEvent.ACTION_UP);
        addPicture(screen);
        // the upload host answers 500 with no body
        HttpServer uploads = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        uploads.createContext("/", exchange -> {
            // The body is read in full before replying; a length of -1 in sendResponseHeaders
            // sends status 500 with no body.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        uploads.start();
        // Switched only after recording and picking, so the requests bottom_button starts go to
        // this server; tearDown still clears the property.
        System.setProperty("evvivio.server", "http://127.0.0.1:" + uploads.getAddress().getPort() + "/");
        try {
            screen.findViewById(R.id.bottom_button).performClick();
            // Settles up to 20 times, stopping once the latest toast shows the text asserted
            // below.
            for (int i = 0; i < 20 && !"上传失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
                ProgramStart.settle();
            }
            assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally, with no delay, so a failed assertion still frees the port.
            uploads.stop(0);
        }
    }

    /** Adds a picture from the gallery, cropped. */
    private static void addPicture(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.add_image).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8 by 8 PNG is registered as the content of a media URI, so the screen can open
        // the chosen picture through its content resolver.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Answering the pick makes the screen start a crop for a result; CropImage is run for real
        // and its result code and intent are handed back.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Activity cropScreen = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        assertTrue(AddVoiceActivity.hasImage);
    }

    /** Holds the record button, writes the microphone's recording and ends the hold with endAction. */
    private static void recordVoice(Activity screen, int endAction) throws Exception {
        View record = screen.findViewById(R.id.record_button_button);
        record.performLongClick();
        // AddVoiceActivity.audioFile is where the screen looks for the recording; 2048 zero bytes
        // are written there.
        FileOutputStream recording = new FileOutputStream(AddVoiceActivity.audioFile);
        recording.write(new byte[2048]);
        recording.close();
        // Registers the file's path with ShadowMediaPlayer, with a duration of 1500 ms and no
        // preparation delay, so a MediaPlayer can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AddVoiceActivity.audioFile.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        // ACTION_UP for a release, ACTION_CANCEL when a parent takes the gesture.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, endAction, 0, 0, 0));
        ProgramStart.settle();
    }

    @Test
    public void thePictureChoiceOutlivesARecreatedScreen() {
        ActivityController<AddVoiceActivity> controller = Robolectric.buildActivity(AddVoiceActivity.class, new Intent()
                .putExtra("CodeType", AddVoiceActivity.SCAN_NORMAL_QRCODE).putExtra("QRCodeId", SN)).setup();
        controller.get().findViewById(R.id.gift_image).performClick();
        ProgramStart.settle();
        // the screen turns while the choice shows: the restored choice still acts on the new screen
        controller.recreate();
        ProgramStart.settle();
        DialogFragment choice = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ImageChooseDialog");
        assertTrue(choice.getDialog().isShowing());
        AlertDialog dialog = (AlertDialog) choice.getDialog();
        // The check below reads the new screen from controller.get(), so the choice at position 1
        // must act on it, not on the destroyed one.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.add_image).getVisibility());
    }

    @Test
    public void nothingIsUploadedWithoutAVoice() {
        Activity screen = ProgramStart.launch(new Intent().setClassName("com.cytavel.evvivio", AddVoiceActivity.class.getName())
                .putExtra("CodeType", AddVoiceActivity.SCAN_NORMAL_QRCODE).putExtra("QRCodeId", SN));
        screen.findViewById(R.id.bottom_button).performClick();
        ProgramStart.settle();
        assertEquals("您还没有添加语音哦", ShadowToast.getTextOfLatestToast());
        assertNull(code("qrcodes/" + SN));
    }

    @Test
    public void aNewCodeNeedsASignedRequestToken() {
        final String[] created = new String[1];
        // The new identifier arrives in onSuccess(String); the server must then hold qrcodes/
        // followed by it.
        DataManager.sharedManager().getQrCodeManager().requestNewQrcode(new RequestHandler() {
            @Override
            public void onSuccess(String identifier) {
                created[0] = identifier;
            }
        });
        ProgramStart.settle();
        assertNotNull(created[0]);
        assertNotNull(code("qrcodes/" + created[0]));

        // an access token that signs no request token is refused, and the caller hears why
        final ServerError[] refused = new ServerError[1];
        DataManager.sharedManager().getQrCodeManager().requestAccessToken(new RequestHandler() {
            @Override
            public void onSuccess(String requestToken) {
                // The request token from requestAccessToken goes unchanged as access_token on a
                // POST to qrcodes; the server must refuse it, and AsyncJSONResponseHandler must
                // pass the error to the wrapped handler's onFailure.
                java.util.Map<String, Object> forged = new java.util.HashMap<String, Object>();
                forged.put("access_token", requestToken);
                com.cytavel.evvivio.request.NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "qrcodes", forged,
                        new com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler(new RequestHandler() {
                            @Override
                            public void onFailure(ServerError error) {
                                refused[0] = error;
                            }
                        }) {
                            // Left empty: a success would leave refused[0] null and make the last
                            // line fail.
                            @Override
                            public void onSuccess(org.json.JSONObject json) {
                            }
                        });
            }
        });
        ProgramStart.settle();
        assertEquals(ServerError.ErrorType.INVALID_ACCESS_TOKEN, refused[0].getErrorType());
    }
}
