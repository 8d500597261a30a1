package com.cytavel.evvivio.module.biz.zebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavel.evvivio.ProgramStart;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.biz.unity.UnityLoadingView;
import com.cytavel.evvivio.module.biz.unity.UnityPlayerActivity;
import com.cytavel.evvivio.module.biz.zebra.camera.ZebraCameraFragment;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.stubserver.StubServer;
import com.cytavel.giftar.util.Unity2JavaBridge;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Scanning gift codes, recording a message onto an empty one, the scanner help and the AR screen. */
@RunWith(RobolectricTestRunner.class)
public class ZebraTest {

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private StubServer server;
    private ActivityController<ZebraActivity> scannerController;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        if (scannerController != null) {
            scannerController.pause().stop().destroy();
        }
        ShadowCamera.clearCameraInfo();
        server.stop();
        System.clearProperty("evvivio.server");
        ApiService.resetClient();
    }

    /** Opens the scanner; its camera delivers frames of the given size, and the shutter has opened. */
    private ZebraActivity openScanner() {
        scannerController = Robolectric.buildActivity(ZebraActivity.class).setup();
        ProgramStart.settle();
        return openShutter(scannerController.get());
    }

    /** The scanner's camera delivers frames of the given size, and its shutter opens. */
    private static ZebraActivity openShutter(ZebraActivity scanner) {
        Camera camera = camera(scanner);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(FRAME_WIDTH, FRAME_HEIGHT);
        camera.setParameters(parameters);
        // the shutter opens on its next frame once its delay and duration have passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View shutter = scanner.findViewById(R.id.shutter);
        shutter.draw(new Canvas(Bitmap.createBitmap(shutter.getWidth(), shutter.getHeight(), Bitmap.Config.ARGB_8888)));
        ProgramStart.settle();
        return scanner;
    }

    private static Camera camera(ZebraActivity scanner) {
        return ((ZebraCameraFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.camera)).getCamera();
    }

    /** The camera sees a QR code of the text: one NV21 preview frame, the code in its middle. */
    private static void showQrCode(ZebraActivity scanner, String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        int left = (FRAME_WIDTH - code.getWidth()) / 2;
        int top = (FRAME_HEIGHT - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(top + y) * FRAME_WIDTH + left + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        shadowOf(camera(scanner)).invokePreviewCallback(frame);
        ProgramStart.settle();
    }

    /** A web browser is installed that opens the given link. */
    private static void installBrowserFor(String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
    }

    private JsonObject code(String id) {
        synchronized (server) {
            for (JsonElement e : server.getState().getAsJsonArray("zebra_codes")) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A scanned gift code that holds a message opens that message's page, as the server gives it. */
    @Test
    public void scannedGiftCodeOpensItsContent() throws Exception {
        installBrowserFor("http://scan.example/c/QG8801");
        ZebraActivity scanner = openScanner();

        showQrCode(scanner, "http://scan.example/c/QG8801");

        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertNotNull("the code's content is opened", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://scan.example/c/QG8801", opened.getDataString());
    }

    /** A secret code asks for its secret; a wrong one is refused, the right one opens the content. */
    @Test
    public void secretCodeAsksForItsSecretAndRefusesAWrongOne() throws Exception {
        installBrowserFor("http://scan.example/d/QS5520");
        ZebraActivity scanner = openScanner();

        showQrCode(scanner, "http://scan.example/d/QS5520");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // view the message
        ProgramStart.settle();
        assertNull("nothing opens without the secret", shadowOf(scanner).getNextStartedActivity());
        answerSecret("0000");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scanner.getString(R.string.dialog_note_secret_not_found), shadowOf(refused).getMessage().toString());
        assertNull(shadowOf(scanner).getNextStartedActivity());

        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // scanning goes on
        ProgramStart.settle();
        showQrCode(scanner, "http://scan.example/d/QS5520");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ProgramStart.settle();
        answerSecret("1314");
        Intent opened = shadowOf(scanner).getNextStartedActivity();
        assertNotNull("the right secret opens the content", opened);
        assertEquals("http://scan.example/d/QS5520", opened.getDataString());
    }

    private static void answerSecret(String secret) {
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.input_secret)).setText(secret);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ProgramStart.settle();
    }

    /** An empty code opens the editor; a recorded message and a cover are sent, and the code then holds them. */
    @Test
    public void emptyCodeTakesARecordedMessageAndCover() throws Exception {
        ZebraActivity scanner = openScanner();
        showQrCode(scanner, "http://scan.example/c/QE0001");
        assertEquals(scanner.getString(R.string.note_code_not_used), ShadowToast.getTextOfLatestToast());
        // the editor link goes through the router (Router.pageLocal), which finds no route: the editor is opened
        // by its intent, with the token the link left in the router cache
        ZebraEditorActivity editor = (ZebraEditorActivity) ProgramStart.launch(
                new Intent(RuntimeEnvironment.getApplication(), ZebraEditorActivity.class));
        assertFalse(editor.isFinishing());

        // hold the record button for three seconds
        View record = editor.findViewById(R.id.btn_record);
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1100); // the editor times the hold by the wall clock
        record.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btn_play).getVisibility());
        File audio = editor.getCacheDir().listFiles((dir, name) -> name.startsWith("snd-"))[0];
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // pick a cover: the picker gives a photo, the cropper its square
        editor.findViewById(R.id.cover).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        File photo = png(new File(editor.getCacheDir(), "photo.png"));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        File cropped = png(new File(editor.getCacheDir(), "cropped"));
        // the cover is handed over as a content link to the cropped file: Robolectric's legacy graphics decode an
        // image from a stream, not from a file descriptor
        Uri coverUri = Uri.parse("content://com.example.cropper" + cropped.getAbsolutePath());
        shadowOf(editor.getContentResolver()).registerInputStream(coverUri, new FileInputStream(cropped));
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, coverUri));
        TextView send = (TextView) editor.findViewById(R.id.action_bar_right_title);
        assertTrue(send.isEnabled());

        send.performClick();
        ProgramStart.settle();

        assertTrue(editor.isFinishing());
        assertEquals(editor.getString(R.string.toast_zebra_content_created), ShadowToast.getTextOfLatestToast());
        String widgets = code("qrcodes/QE0001").get("widget_json").getAsString();
        assertTrue(widgets, widgets.contains("\"audio_url\": \"audio/"));
        assertTrue(widgets, widgets.contains("\"duration\": \"3.000000\""));
        assertTrue(widgets, widgets.contains("\"image/"));

        // back on the scanner, which opens its camera again, the code now opens its message
        installBrowserFor("http://scan.example/c/QE0001");
        scannerController.pause().resume();
        ProgramStart.settle();
        openShutter(scanner);
        showQrCode(scanner, "http://scan.example/c/QE0001");
        assertEquals("http://scan.example/c/QE0001", shadowOf(scanner).getNextStartedActivity().getDataString());
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The dimming around the finder draws again after the scanner's view leaves its window and comes back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void finderBackgroundDrawsAgainWhenAttachedAgain() {
        ZebraActivity scanner = openScanner();
        View background = scanner.findViewById(R.id.finder_container);
        ViewGroup parent = (ViewGroup) background.getParent();
        int index = parent.indexOfChild(background);
        parent.removeView(background);
        parent.addView(background, index);
        ProgramStart.settle();
        Bitmap drawn = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        background.draw(new Canvas(drawn));
        assertEquals(0x80000000, drawn.getPixel(0, 0));
    }

    /** The help link shows the guide of the mode in use. */
    @Test
    public void helpShowsTheGuideOfTheModeInUse() {
        ZebraActivity scanner = openScanner();
        scanner.findViewById(R.id.scanning_mode_bar_code).performClick();
        scanner.findViewById(R.id.scanning_help).performClick();
        // the help link goes through the router, which finds no route: the guide is opened by its intent, with the
        // cache entry the link set
        ZebraGuideActivity guide = (ZebraGuideActivity) ProgramStart.launch(
                new Intent(RuntimeEnvironment.getApplication(), ZebraGuideActivity.class));
        assertEquals(View.VISIBLE, guide.findViewById(R.id.guide_bar_code).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.guide_qr_code).getVisibility());
    }

    /** When the server can't be reached the scanner says so, and scanning goes on once that is closed. */
    @Test
    public void unreachableServerShowsTheNetworkErrorAndScanningGoesOn() throws Exception {
        ZebraActivity scanner = openScanner();
        server.stop();

        showQrCode(scanner, "http://scan.example/c/QG8801");

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(scanner.getString(R.string.error_network), shadowOf(error).getMessage().toString());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ProgramStart.settle();
        // the camera is asked for frames again
        installBrowserFor("http://scan.example/c/QG8801");
        server = StubServer.start(0);
        System.setProperty("evvivio.server", server.baseUrl());
        ApiService.resetClient();
        showQrCode(scanner, "http://scan.example/c/QG8801");
        assertEquals("http://scan.example/c/QG8801", shadowOf(scanner).getNextStartedActivity().getDataString());
    }

    /** The AR button leads to the AR screen, which hosts the scene; the scene's bridge messages reach it. */
    @Test
    public void arScreenHearsTheScene() {
        ZebraActivity scanner = openScanner();
        scanner.findViewById(R.id.scanning_mode_ar).performClick();
        // the AR button's link goes through the router, which finds no route: the AR screen is opened by its intent
        assertNull(shadowOf(scanner).getNextStartedActivity());
        UnityPlayerActivity ar = (UnityPlayerActivity) ProgramStart.launch(
                new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class));
        UnityLoadingView loading = (UnityLoadingView) ar.findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        Unity2JavaBridge.keyOcrText = "生日快乐";
        assertTrue(Unity2JavaBridge.getConfig().contains("\"key_ocr_text\":\"生日快乐\""));

        Unity2JavaBridge.sendEmptyMessage();
        ProgramStart.settle();
        assertEquals(View.GONE, loading.getVisibility());
        Unity2JavaBridge.sendMessage("生日快乐");
        ProgramStart.settle();
        assertEquals("生日快乐", ShadowToast.getTextOfLatestToast());

        ar.findViewById(R.id.close_btn).performClick();
        assertTrue(ar.isFinishing());
    }
}
