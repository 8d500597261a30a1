/*
 * Runs a camera barcode scanner with two modes: QR codes and 1D retail barcodes.
 * ZebraCameraFragment reports camera readiness, and a shutter animation then gates when the
 * ScannerController starts decoding. Each mode uses its own CameraFrameSource, which turns the
 * on-screen finder rectangle into a crop rectangle in preview coordinates. A decoded result is
 * either routed as a link or sent to the zebra API. Callback objects then open a URL, the editor
 * page, or a dialog, and most dialogs restart scanning when they close.
 */
package com.cytavel.evvivio.module.biz.zebra;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.zebra.ZebraCodeState;
import com.cytavel.evvivio.bean.zebra.ZebraToken;
import com.cytavel.evvivio.component.task.timer.RepeatingTask;
import com.cytavel.evvivio.component.util.ClipboardUtil;
import com.cytavel.evvivio.module.analysis.AnalysisTracker;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.util.IntentResolver;
import com.cytavel.evvivio.module.biz.zebra.camera.ZebraCameraFragment;
import com.cytavel.evvivio.module.biz.zebra.listener.ZebraCameraListener;
import com.cytavel.evvivio.module.biz.zebra.view.CameraShutterView;
import com.cytavel.evvivio.module.biz.zebra.view.FinderDrawable;
import com.cytavel.evvivio.module.biz.zebra.view.ZebraFinderBackground;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.cytavel.evvivio.router.callback.RouterTransitionCallback;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tietie.zxing.CameraFrameSource;
import com.tietie.zxing.ScanCallback;
import com.tietie.zxing.ScanOptionsBuilder;
import com.tietie.zxing.ScannerController;

/**
 * 条码扫描页面
 */
public final class ZebraActivity extends LwsBaseActivity implements View.OnClickListener,
        ZebraCameraListener, CameraShutterView.AnimationListener{

    public static final String TAG = ZebraActivity.class.getSimpleName();

    /**
     * Maps scanned QR links by authority "scan.example" and a single path segment under "c" or "d"
     * to the match codes 12 and 13. UriMatcher ignores the scheme, so a link ending in /c/ABC
     * matches 12, and onScanResult takes "ABC" from the last path segment as the code.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI("scan.example", "c/*", 12);
        URI_MATCHER.addURI("scan.example", "d/*", 13);
    }

    /**
     * Owns the camera; both frame sources read the Camera and its rotation from it.
     */
    private ZebraCameraFragment cameraFragment;
    private CameraShutterView shutterView;
    private ZebraFinderBackground finderBackground;
    private View backButton;
    private View barCodeModeButton;
    private View barCodeFinderView;
    private View qrModeButton;
    private View qrFinderView;
    private View arModeButton;
    /**
     * One drawable shared by the two finder views; onClick moves it to whichever finder is
     * visible.
     */
    private FinderDrawable finderDrawable;
    /**
     * Not cancelable, so it stays up from a request until the callback's onResult or onFailure
     * dismisses it, or until onPause does.
     */
    private ProgressDialog loadingDialog;

    /**
     * Its camera source and format options are replaced on every mode switch in onClick.
     */
    private ScannerController scanner;
    /**
     * True only while the fragment has a non-null Camera; onAnimationEnd reads it to decide
     * whether scanning may start.
     */
    private boolean cameraReady = false;

    /**
     * Every 2000 ms it replays the finder scan animation, lasting 1500 ms in QR mode and 1000 ms
     * otherwise, then reschedules itself until onPause stops it.
     */
    private RepeatingTask focusTimer = new RepeatingTask(2000L) {

        @Override public void run() {
            if (qrModeButton.isSelected()) {
                finderDrawable.playScanAnimation(1500);
            } else {
                finderDrawable.playScanAnimation(1000);
            }
            scheduleNext();
        }

    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zebra);

        // 覆盖黑色背景
        getWindow().setBackgroundDrawableResource(R.color.black);

        // initViews must run first, because initScanner and bindListeners use the views and fields
        // it assigns.
        initViews();
        initScanner();
        bindListeners();
    }

    @Override protected int getToolbarMenuResId() {
        return 0;
    }

    @Override protected void onPreLoad() {

    }

    @Override protected void onPostLoad() {

    }

    /**
     * Creates the camera fragment with this activity as its listener and looks up every view. QR
     * mode starts selected with the finder drawable on the QR finder, which matches the QR-only
     * options set in initScanner.
     */
    protected void initViews() {
        cameraFragment = new ZebraCameraFragment();
        cameraFragment.setListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.camera, cameraFragment)
                .commit();

        backButton = findViewById(R.id.back);
        shutterView = (CameraShutterView) findViewById(R.id.shutter);
        finderBackground = (ZebraFinderBackground) findViewById(R.id.finder_container);

        qrModeButton = findViewById(R.id.scanning_mode_qr_code);
        qrModeButton.setSelected(true);
        arModeButton = findViewById(R.id.scanning_mode_ar);
        barCodeModeButton = findViewById(R.id.scanning_mode_bar_code);
        qrFinderView = findViewById(R.id.finder_qr_code);
        barCodeFinderView = findViewById(R.id.finder_bar_code);
        finderDrawable = new FinderDrawable(this);
        qrFinderView.setBackgroundDrawable(finderDrawable);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setMessage(getString(R.string.dialog_loading));
        loadingDialog.setCancelable(false);
    }

    /**
     * The starting setup matches the QR mode chosen in initViews: a QR camera source and QR_CODE
     * as the only format.
     */
    private void initScanner() {
        scanner = new ScannerController(new QrCodeCameraSource());
        scanner.setOptions(ScanOptionsBuilder.newBuilder()
                .setFormats(BarcodeFormat.QR_CODE)
                .build());

        ScanListener scanListener = new ScanListener();
        scanner.setCallback(scanListener);
    }

    protected void bindListeners() {
        shutterView.setAnimationListener(this);
        findViewById(R.id.scanning_help).setOnClickListener(this);
        backButton.setOnClickListener(this);
        qrModeButton.setOnClickListener(this);
        arModeButton.setOnClickListener(this);
        barCodeModeButton.setOnClickListener(this);
    }

    /**
     * The loading dialog is dismissed and the animation timer stopped so neither outlives the
     * visible page; onResume restarts the timer.
     */
    @Override protected void onPause() {
        super.onPause();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        focusTimer.stop();
    }

    @Override protected void onResume() {
        super.onResume();
        focusTimer.scheduleNext();
    }

    /**
     * Readiness depends on getCamera returning non-null, not on the callback alone. Scanning
     * itself starts later, in onAnimationEnd, after the shutter animation.
     */
    @Override public void onCameraReady() {
        if (cameraFragment.getCamera() != null) {
            cameraReady = true;
            shutterView.startAnimation();
        } else {
            cameraReady = false;
        }
    }

    /**
     * Clears readiness and stops decoding so the scanner no longer reads frames from a released
     * camera.
     */
    @Override public void onCameraReleased() {
        cameraReady = false;
        scanner.stopScanning();
    }

    /**
     * Called when the shutter animation ends. It starts decoding only if the camera is still
     * ready, because onCameraReleased may have run during the animation.
     */
    @Override public void onAnimationEnd() {
        if (cameraReady) {
            scanner.startScanning();
        } else {
            scanner.stopScanning();
        }
    }

    /**
     * Handles back, the three mode buttons and help. The QR and barcode branches mirror each other
     * and return early when their mode is already selected, so a repeated tap does nothing.
     */
    @Override public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();
        if (id == R.id.back) {
            finish();

        } else if (id == R.id.scanning_mode_qr_code) {
            if (qrModeButton.isSelected()) {
                return;
            }

            // Page state 1 is recorded before the switch and 0 after it.
            AnalysisTracker.getInstance(this).recordPage("scan_qr_code");
            AnalysisTracker.getInstance(this).recordPageState("scan_qr_code", 1);

            qrFinderView.setVisibility(View.VISIBLE);
            barCodeFinderView.setVisibility(View.GONE);

            // The drawable is cleared from the hidden finder before it is set on the visible one,
            // so only one view holds it.
            barCodeFinderView.setBackgroundDrawable(null);
            qrFinderView.setBackgroundDrawable(finderDrawable);

            ((TextView) findViewById(R.id.scanning_guideline)).setText(R.string.note_scanning_qr_code);
            ((TextView) findViewById(R.id.scanning_help)).setText(R.string.note_help_qr_code);

            // A new source instance is used because each source caches its crop rectangle, which
            // must be computed again for the new mode.
            scanner.setCameraSource(new QrCodeCameraSource());
            scanner.setOptions(ScanOptionsBuilder.newBuilder()
                    .setFormats(BarcodeFormat.QR_CODE)
                    .build());

            qrModeButton.setSelected(true);
            barCodeModeButton.setSelected(false);

            focusTimer.scheduleNext();

            AnalysisTracker.getInstance(this).recordPageState("scan_qr_code", 0);
            BiEventBuilder.newEvent(this, "scan_code").setScanType("qr_code").commit();
        } else if (id == R.id.scanning_mode_ar) {
            BiEventBuilder.newEvent(this, "scan_code").setScanType("ar").commit();
            // Opens the AR page through the router and turns off the transition animation once it
            // has started.
            Router.onPageLocal(this, "com.cytavel.evvivio.module.biz.unity.UnityPlayerActivity").route(new RouterTransitionCallback(){
                @Override
                public void afterStartActivity() {
                    super.afterStartActivity();
                    ZebraActivity.this.overridePendingTransition(0, 0);
                }
            });
        } else if (id == R.id.scanning_mode_bar_code) {
             if (barCodeModeButton.isSelected()) {
                 return;
             }

            AnalysisTracker.getInstance(this).recordPage("scan_bar_code");
            AnalysisTracker.getInstance(this).recordPageState("scan_bar_code", 1);

            qrFinderView.setVisibility(View.GONE);
            barCodeFinderView.setVisibility(View.VISIBLE);

            qrFinderView.setBackgroundDrawable(null);
            barCodeFinderView.setBackgroundDrawable(finderDrawable);

            ((TextView) findViewById(R.id.scanning_guideline)).setText(R.string.note_scanning_bar_code);
            ((TextView) findViewById(R.id.scanning_help)).setText(R.string.note_help_bar_code);

            // The barcode source rotates each frame before decoding, and only the five linear
            // formats listed below are enabled.
            scanner.setCameraSource(new BarCodeCameraSource());
            scanner.setOptions(ScanOptionsBuilder.newBuilder()
                    .setFormats(BarcodeFormat.EAN_8,
                            BarcodeFormat.EAN_13,
                            BarcodeFormat.CODE_39,
                            BarcodeFormat.CODE_93,
                            BarcodeFormat.CODE_128)
                            .build());

            qrModeButton.setSelected(false);
            barCodeModeButton.setSelected(true);

            focusTimer.scheduleNext();

            AnalysisTracker.getInstance(this).recordPageState("scan_bar_code", 0);
            BiEventBuilder.newEvent(this, "scan_code").setScanType("bar_code").commit();

        } else if (id == R.id.scanning_help) {
            // Passes the current mode to the guide page through the router cache, true for QR and
            // false for barcode.
            Router.setCache("key_is_qr_code", qrModeButton.isSelected());
            Router.pageLocal(getActivityContext(), "com.cytavel.evvivio.module.biz.zebra.ZebraGuideActivity");
        }
    }

    /**
     * Returns the QR page id whatever mode is selected.
     */
    @Override public String getAnalickId() {
        return "scan_qr_code";
    }

    /**
     * Shows the choices from choice_zebra_action for an encrypted code. Item 0 or 1 becomes the
     * request mode passed to requestCodeAction, with no secret yet; any other item, or cancelling
     * the dialog, resumes scanning.
     */
    private void showActionDialog(final int type, final String code) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        requestCodeAction(which, type, code, null);
                        break;
                    case 1:
                        requestCodeAction(which, type, code, null);
                        break;
                    default:
                        scanner.startScanning();
                        break;
                }
            }

        };

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(R.array.choice_zebra_action, listener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override public void onCancel(DialogInterface dialog) {
                        scanner.startScanning();
                    }

                })
                .create();
        dialog.show();
    }

    /**
     * Queries a plain gift code with type 514, whose callback either opens the linked URL or sends
     * the user to the editor.
     */
    private void fetchCodeResult(String code, String secret) {
        loadingDialog.show();

        UrlOpenCallback callback = new UrlOpenCallback(514, code);
        ApiService.getZebraService(this).queryGiftCode(code, secret).subscribe(callback);
    }

    /**
     * Sends the scanned code, and the secret once one has been entered, to the endpoint chosen by
     * type: 609 for QR and 610 for barcode. The action becomes the callback's mode and decides how
     * the response is handled.
     */
    private void requestCodeAction(int action, int type, String code, String secret) {
        loadingDialog.show();

        SecretCodeCallback callback = new SecretCodeCallback(type, code, secret);
        callback.setMode(action);

        switch (type) {
            case 609:
                ApiService.getZebraService(this).queryEncryptedQrCode(code, secret).subscribe(callback);
                break;
            case 610:
                ApiService.getZebraService(this).queryEncryptedBarCode(code, secret).subscribe(callback);
                break;
        }
    }

    /**
     * Records which kind of code led to an opened URL; openUrl calls it with the callback's type,
     * and any type other than these three records nothing.
     */
    private void trackCodeResult(int type) {
        switch (type) {
            case 514:
                AnalysisTracker.getInstance(this).recordEvent("scan", "scan_view_message", "gift", 0);
                break;
            case 609:
                AnalysisTracker.getInstance(this).recordEvent("scan", "scan_view_message", "normal_encrypted_qrcode", 0);
                break;
            case 610:
                AnalysisTracker.getInstance(this).recordEvent("scan", "scan_view_message", "normal_encrypted_barcode", 0);
                break;
        }
    }

    /**
     * Handles the reply for a plain gift code (type 514).
     */
    class UrlOpenCallback extends ZebraResultCallback {

        @Override public void onNext(Object o) {
            onResult((BaseResult<ZebraCodeState>) o);
        }

        protected UrlOpenCallback(int type, String code) {
            super(type, code);
        }

        /**
         * Opens the URL only when the code is marked used and has a URL; in every other case it
         * shows a toast and opens the editor with the scanned code.
         */
        @Override public void onResult(BaseResult<ZebraCodeState> result) {
            super.onResult(result);

            ZebraCodeState codeState = result.getData();
            if (codeState.isUsed() && codeState.getUrl() != null) {
                openUrl(codeState.getUrl());
            } else {
                Toast.makeText(ZebraActivity.this, R.string.note_code_not_used, Toast.LENGTH_LONG).show();
                openEditor();
            }
        }

    }

    /**
     * Handles replies for encrypted codes, and asks for a secret when the first reply carries no
     * URL.
     */
    class SecretCodeCallback extends ZebraResultCallback {

        /**
         * Holds the trimmed text from the secret dialog; an empty value reopens the dialog.
         */
        private String enteredSecret;

        /**
         * Set from the chosen dialog item, 0 or 1; the value -1 stays only if setMode is never
         * called, and onResult then does nothing beyond dismissing the loader.
         */
        private int mode = -1;

        @Override public void onNext(Object o) {
            onResult((BaseResult<ZebraCodeState>) o);
        }

        protected SecretCodeCallback(int type, String code, String secret) {
            super(type, code, secret);
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Mode 0 opens the URL if the reply has one. If it has none and no secret was sent, the
         * user is asked for a secret; if a secret was already sent, a not-found error is shown.
         * For example, a first request without a URL opens the secret dialog, and a second request
         * with the secret and still no URL shows the error. Mode 1 always goes to the editor.
         */
        @Override public void onResult(BaseResult<ZebraCodeState> result) {
            super.onResult(result);

            final ZebraCodeState codeState = result.getData();
            switch (mode) {
                case 0: {
                    if (codeState.getUrl() != null) {
                        // Opens the URL after a 500 ms delay posted on the window's decor view,
                        // not right away.
                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override public void run() {
                                openUrl(codeState.getUrl());
                            }

                        }, 500L);
                    } else if (secret == null) {
                        showSecretDialog();
                    } else {
                        showSecretNotFound();
                    }

                    break;
                }

                case 1: {
                    Toast.makeText(ZebraActivity.this, R.string.note_code_not_used, Toast.LENGTH_LONG).show();
                    openEditor();
                    break;
                }
            }
        }

        /**
         * The dialog cannot be dismissed from outside. OK with text resends the request with the
         * same mode, type and code plus the secret, using a new callback; Cancel resumes scanning.
         */
        private void showSecretDialog() {
            final ViewGroup dialogView = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_zebra_secret, null);

            new AlertDialog.Builder(ZebraActivity.this)
                    .setCancelable(false)
                    .setTitle(R.string.dialog_title_zebra)
                    .setView(dialogView)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int which) {
                            EditText secretView = (EditText) dialogView.findViewById(R.id.input_secret);
                            enteredSecret = secretView.getText().toString().trim();
                            // An empty or whitespace-only entry shows a new dialog and an error
                            // toast in place of a request.
                            if (enteredSecret.length() == 0) {
                                showSecretDialog();
                                Toast.makeText(ZebraActivity.this, R.string.error_empty_secret, Toast.LENGTH_SHORT).show();
                            } else {
                                requestCodeAction(mode, type, code, enteredSecret);
                            }
                        }

                    })
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int which) {
                            scanner.startScanning();
                        }

                    })
                    .create()
                    .show();
        }

    }

    /**
     * Base callback shared by both request flows. It keeps the type, code and secret of the
     * request so later steps (tracking, the editor token, resending) can reuse them.
     */
    class ZebraResultCallback extends RxSubscriber {

        int type;
        String code;
        String secret;

        @Override public void onNext(Object o) {
            onResult((BaseResult<ZebraCodeState>) o);
        }

        protected ZebraResultCallback(int type, String code) {
            this(type, code, null);
        }

        protected ZebraResultCallback(int type, String code, String secret) {
            this.type = type;
            this.code = code;
            this.secret = secret;
        }

        /**
         * Any network or API failure dismisses the loader and shows a network error; closing that
         * dialog resumes scanning.
         */
        @Override public void onFailure(int httpCode, int errorCode, String errorMsg) {
            loadingDialog.dismiss();
            showErrorDialog(R.string.dialog_title_zebra, R.string.error_network);
        }

        /**
         * Subclasses call this first so the loader is dismissed before they act on the data.
         */
        public void onResult(BaseResult<ZebraCodeState> result) {
            loadingDialog.dismiss();
        }

        /**
         * Records the result type first, then hands the URL to the first handler that accepts it.
         */
        public void openUrl(String url) {
            trackCodeResult(type);

            // An app intent takes precedence, and the in-app web route is only the fallback.
            // If that route fails, the URL is shown in a dialog that resumes scanning when it is
            // closed or cancelled.
            Intent intent = IntentResolver.resolve(ZebraActivity.this, Uri.parse(url));
            if (intent != null) {
                startActivity(intent);
            } else {
                // Router.url is attempted only when no app intent matched; any exception it throws
                // is turned into the dialog below.
                try {
                    Router.url(getActivityContext(), url, getString(R.string.page_title_barcode_viewer), false);
                } catch (Exception e) {
                    new AlertDialog.Builder(ZebraActivity.this)
                            .setTitle(R.string.dialog_title_alert_zebra_message)
                            .setMessage(url)
                            .setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {

                                @Override public void onClick(DialogInterface dialog, int which) {
                                    scanner.startScanning();
                                }

                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override public void onCancel(DialogInterface dialog) {
                                    scanner.startScanning();
                                }

                            })
                            .create()
                            .show();
                }
            }
        }

        /**
         * Builds a token from the callback's code, type and secret, which may be null. It stores
         * the token in the router cache under key_zebra_token before opening the editor page.
         */
        public void openEditor() {
            ZebraToken token = new ZebraToken();
            token.setKey(code);
            token.setType(type);
            token.setSecret(secret);

            Router.setCache("key_zebra_token", token);
            Router.pageLocal(getActivityContext(), "com.cytavel.evvivio.module.biz.zebra.ZebraEditorActivity");
        }

        /**
         * Both the OK button and a cancel resume scanning, so scanning continues after any error
         * shown here.
         */
        public void showErrorDialog(int titleResId, int messageResId) {
            new AlertDialog.Builder(ZebraActivity.this)
                    .setTitle(titleResId)
                    .setMessage(messageResId)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

                        @Override public void onClick(DialogInterface dialog, int which) {
                            scanner.startScanning();
                        }

                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override public void onCancel(DialogInterface dialog) {
                            scanner.startScanning();
                        }

                    })
                    .create()
                    .show();
        }

        public void showSecretNotFound() {
            showErrorDialog(R.string.dialog_title_zebra, R.string.dialog_note_secret_not_found);
        }

    }

    /**
     * Frame source for QR mode. It reads frames unrotated, so its crop rectangle must include the
     * display rotation.
     */
    class QrCodeCameraSource extends CameraFrameSource {

        private Rect cropRect;

        @Override public Camera getCamera() {
            return cameraFragment.getCamera();
        }

        /**
         * Computes the rectangle once and caches it for this instance. When the preview size is
         * not known yet it returns null without caching, so a later call tries again.
         */
        @Override public Rect getCropRect() {
            if (cropRect != null) {
                return cropRect;
            }

            Camera.Size size = getPreviewSize();
            if (size == null) {
                return null;
            }

            // The angle comes from the camera fragment, and rotating by its negative turns view
            // coordinates toward preview orientation.
            float rotation = cameraFragment.getRotation();

            Matrix cameraRotation = new Matrix();
            cameraRotation.postRotate(-rotation);

            float viewWidth = finderBackground.getMeasuredWidth();
            float viewHeight = finderBackground.getMeasuredHeight();

            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            RectF mappedRect = new RectF();
            // The first mapping finds where the rotated view rectangle lands. Translating by the
            // negative of that corner moves it to the origin, and the second mapping then yields
            // the rotated view bounds. For example, a 1080x1920 view rotated by -90 degrees
            // becomes 1920x1080 at the origin.
            cameraRotation.mapRect(mappedRect, viewRect);
            cameraRotation.postTranslate(-mappedRect.left, -mappedRect.top);
            cameraRotation.mapRect(mappedRect, viewRect);

            RectF previewRect = new RectF(0, 0, size.width, size.height);
            Matrix rotatedFit = new Matrix();
            // Scales the rotated view bounds into the preview size and centers them, keeping the
            // aspect ratio. With a 1920x1080 view and a 1920x1080 preview the scale is 1 and
            // nothing shifts.
            rotatedFit.setRectToRect(mappedRect, previewRect, Matrix.ScaleToFit.CENTER);

            // The finder rectangle is in view coordinates, so it goes through the rotation matrix
            // first and then the fit.
            RectF region = new RectF(finderBackground.getFinderRect());
            cameraRotation.mapRect(region);
            rotatedFit.mapRect(region);

            // Truncates to whole pixels for the crop.
            cropRect = new Rect((int) region.left, (int) region.top, (int) region.right, (int) region.bottom);
            return cropRect;
        }

    }

    /**
     * Frame source for barcode mode. It rotates each frame 90 degrees and reports the swapped
     * preview size, so the view-to-preview fit needs no rotation step.
     */
    class BarCodeCameraSource extends CameraFrameSource {

        private Rect cropRect;

        @Override public Camera getCamera() {
            return cameraFragment.getCamera();
        }

        /**
         * Same caching and null rules as the QR source, but a single centered fit maps the finder
         * into the reported, already swapped preview size.
         */
        @Override public Rect getCropRect() {
            if (cropRect != null) {
                return cropRect;
            }

            Camera.Size size = getPreviewSize();
            if (size == null) {
                return null;
            }

            float viewWidth = finderBackground.getMeasuredWidth();
            float viewHeight = finderBackground.getMeasuredHeight();

            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            RectF previewRect = new RectF(0, 0, size.width, size.height);
            Matrix fit = new Matrix();
            fit.setRectToRect(viewRect, previewRect, Matrix.ScaleToFit.CENTER);

            RectF region = new RectF(finderBackground.getFinderRect());
            fit.mapRect(region);

            cropRect = new Rect((int) region.left, (int) region.top, (int) region.right, (int) region.bottom);
            return cropRect;
        }

        /**
         * Returns null, so the frame is not decoded, while the preview size is unknown.
         */
        @Override public PlanarYUVLuminanceSource decodeFrame(byte[] data) {
            // Same length as the input. Only the first width*height bytes, the luminance plane,
            // are copied below; the remaining bytes stay zero.
            byte[] rotated = new byte[data.length];

            // Calls super so it gets the unswapped camera dimensions that the source indexing
            // needs.
            Camera.Size size = super.getPreviewSize();
            if (size == null) {
                return null;
            }

            // rotate the frame by 90 degrees clockwise
            for (int i = 0; i < size.height; i++) {
                for (int j = 0; j < size.width; j++) {
                    // Source row i and column j go to destination row j and column height-1-i. For
                    // example, with width 4 and height 3, source (0,0) lands at index 2, the
                    // top-right of a 3-wide rotated row.
                    rotated[j * size.height + size.height - i - 1] = data[i * size.width + j];
                }
            }

            return super.decodeFrame(rotated);
        }

        @Override public Camera.Size getPreviewSize() {
            // The three additions and subtractions below swap width and height without a temporary
            // variable, changing the Size object that super returned. For example, 640x480 becomes
            // width 1120, height 640, then width 480.
            Camera.Size size = super.getPreviewSize();
            if (size == null) {
                return null;
            }

            // swap width and height for the rotated frame
            size.width += size.height;
            size.height = size.width - size.height;
            size.width -= size.height;

            return size;
        }

    }

    /**
     * Receives scanner events; only onScanResult acts, and the other methods just log.
     */
    class ScanListener implements ScanCallback {

        @Override public void onScanStarted() {
            Log.d(TAG, "Barcode scanning started.");
        }

        @Override public void onScanStopped() {
            Log.d(TAG, "Barcode scanning stopped.");
        }

        /**
         * Handles one decoded result and then stops scanning. Scanning resumes through a dialog's
         * close, cancel or button handler, or through one of the request paths.
         */
        @Override public void onScanResult(Result result) {
            BarcodeFormat format = result.getBarcodeFormat();
            final String text = result.getText();

            switch (format) {
                case QR_CODE: {
                    // The whole QR text is parsed as a URI, and its last path segment is the code
                    // sent to the API.
                    Uri uri = Uri.parse(text);
                    String code = uri.getLastPathSegment();

                    // Code 12 queries the plain code at once, code 13 asks the user what to do
                    // with an encrypted QR code (type 609), and anything else is treated as a link
                    // or plain text.
                    switch (URI_MATCHER.match(uri)) {
                        case 12:
                            fetchCodeResult(code, null);
                            AnalysisTracker.getInstance(ZebraActivity.this).recordEvent("scan", "scan_scan", "gift", 0);
                            break;
                        case 13:
                            showActionDialog(609, code);
                            AnalysisTracker.getInstance(ZebraActivity.this).recordEvent("scan", "scan_scan", "gift_encrypted", 0);
                            break;
                        default: {
                            // The added route_fail_no_toast=true query parameter goes only to the
                            // router, so a route failure falls through to the intent lookup below.
                            // The unchanged URI is used for that lookup.
                            Uri routeUri = uri.buildUpon().appendQueryParameter("route_fail_no_toast", "true").build();
                            if (Router.route(getActivityContext(), routeUri).isSuccess()) {
                                AnalysisTracker.getInstance(ZebraActivity.this).recordEvent("scan", "scan_scan", "url", 0);
                                AnalysisTracker.getInstance(ZebraActivity.this).recordEvent("scan", "scan_open", "url", 0);
                            } else {
                                // When no app handles the URI either, the raw text is shown with
                                // copy and close choices, and every choice or a cancel resumes
                                // scanning.
                                Intent intent = IntentResolver.resolve(ZebraActivity.this, uri);
                                if (intent != null) {
                                    startActivity(intent);
                                } else {
                                    new AlertDialog.Builder(ZebraActivity.this)
                                            .setTitle(R.string.dialog_title_alert_zebra_message)
                                            .setMessage(text)
                                            .setNeutralButton(R.string.dialog_copy_to_clipboard, new DialogInterface.OnClickListener() {

                                                @Override public void onClick(DialogInterface dialog, int which) {
                                                    ClipboardUtil.copyText(ZebraActivity.this, text);
                                                    scanner.startScanning();
                                                }

                                            })
                                            .setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {

                                                @Override public void onClick(DialogInterface dialog, int which) {
                                                    scanner.startScanning();
                                                }

                                            })
                                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                                @Override public void onCancel(DialogInterface dialog) {
                                                    scanner.startScanning();
                                                }

                                            })
                                            .create()
                                            .show();

                                    AnalysisTracker.getInstance(ZebraActivity.this).recordEvent("scan", "scan_scan", "text", 0);
                                }
                            }
                            break;
                        }
                    }

                    break;
                }

                // Every enabled linear format is treated as an encrypted barcode: the raw text is
                // the code and 610 is the type.
                case EAN_8:
                case EAN_13:
                case CODE_39:
                case CODE_93:
                case CODE_128:
                    showActionDialog(610, text);
                    AnalysisTracker.getInstance(ZebraActivity.this).recordEvent("scan", "scan_scan", "gift_encrypted", 0);
                    break;

                default:
                    break;
            }

            scanner.stopScanning();
        }

        @Override public void onResultPoint(ResultPoint point) {
            Log.d(TAG, "Barcode result points");
        }

    }

}
