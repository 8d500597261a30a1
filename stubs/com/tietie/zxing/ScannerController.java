/*
 * Stand-in for the private com.tietie.zxing scanning library (served by no registry), rebuilt on
 * ZXing core (com.google.zxing:core, a served artifact). While scanning, it asks the source's
 * camera for one preview frame at a time, decodes it with ZXing on a background thread (looking
 * only for the formats in the options), and asks for the next frame until a code is found. A found
 * code stops the scan and goes to the callback; startScanning scans again. Callbacks run on the
 * main thread.
 */
package com.tietie.zxing;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScannerController {
    private static final long CAMERA_RETRY_MILLIS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile CameraFrameSource source;
    private volatile Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private ScanCallback callback;
    private volatile boolean scanning;

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                return;
            }
            Camera camera = source.getCamera();
            if (camera == null) {
                mainHandler.postDelayed(this, CAMERA_RETRY_MILLIS);
                return;
            }
            camera.setOneShotPreviewCallback(previewCallback);
        }
    };

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            if (!scanning) {
                return;
            }
            decoder.execute(new Runnable() {
                @Override
                public void run() {
                    decode(data);
                }
            });
        }
    };

    private final ResultPointCallback pointCallback = new ResultPointCallback() {
        @Override
        public void foundPossibleResultPoint(final ResultPoint point) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning && callback != null) {
                        callback.onResultPoint(point);
                    }
                }
            });
        }
    };

    public ScannerController(CameraFrameSource source) {
        this.source = source;
        setOptions(ScanOptionsBuilder.newBuilder().build());
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void setCameraSource(CameraFrameSource source) {
        this.source = source;
    }

    /**
     * Options with no formats look for every format ZXing reads.
     */
    public void setOptions(ScanOptionsBuilder.ScanOptions options) {
        Map<DecodeHintType, Object> newHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (!options.formats.isEmpty()) {
            newHints.put(DecodeHintType.POSSIBLE_FORMATS, options.formats);
        }
        newHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        hints = newHints;
    }

    public void startScanning() {
        if (scanning) {
            return;
        }
        scanning = true;
        if (callback != null) {
            callback.onScanStarted();
        }
        mainHandler.post(requestFrame);
    }

    public void stopScanning() {
        if (!scanning) {
            return;
        }
        scanning = false;
        mainHandler.removeCallbacks(requestFrame);
        if (callback != null) {
            callback.onScanStopped();
        }
    }

    /**
     * Runs on the decoder thread.
     */
    private void decode(byte[] data) {
        Result result = null;
        PlanarYUVLuminanceSource luminance = source.decodeFrame(data);
        if (luminance != null) {
            try {
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(luminance)), hints);
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                reader.reset();
            }
        }
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                if (found == null) {
                    requestFrame.run();
                } else {
                    stopScanning();
                    if (callback != null) {
                        callback.onScanResult(found);
                    }
                }
            }
        });
    }
}
