/*
 * Stand-in for the private com.tietie.zxing scanning library (served by no registry), rebuilt on
 * ZXing core (com.google.zxing:core, a served artifact). ScannerController reports here, on the
 * main thread.
 */
package com.tietie.zxing;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

public interface ScanCallback {
    void onScanStarted();

    void onScanStopped();

    void onScanResult(Result result);

    void onResultPoint(ResultPoint point);
}
