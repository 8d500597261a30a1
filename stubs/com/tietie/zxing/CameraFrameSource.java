/*
 * Stand-in for the private com.tietie.zxing scanning library (served by no registry), rebuilt on
 * ZXing core (com.google.zxing:core, a served artifact). A frame source names the camera and the
 * part of the preview to scan; decodeFrame turns a preview frame (NV21, luminance first) into the
 * luminance source ZXing reads, cut to the crop rectangle.
 */
package com.tietie.zxing;

import android.graphics.Rect;
import android.hardware.Camera;
import com.google.zxing.PlanarYUVLuminanceSource;

public abstract class CameraFrameSource {

    public abstract Camera getCamera();

    /**
     * The part of the frame to scan, in frame pixels; null scans the whole frame.
     */
    public abstract Rect getCropRect();

    /**
     * The size of the frames the camera delivers, or null while there is no camera.
     */
    public Camera.Size getPreviewSize() {
        Camera camera = getCamera();
        if (camera == null) {
            return null;
        }
        return camera.getParameters().getPreviewSize();
    }

    public PlanarYUVLuminanceSource decodeFrame(byte[] data) {
        Camera.Size size = getPreviewSize();
        if (size == null) {
            return null;
        }
        Rect frame = new Rect(0, 0, size.width, size.height);
        Rect crop = getCropRect();
        if (crop == null || !frame.intersect(crop)) {
            frame.set(0, 0, size.width, size.height);
        }
        return new PlanarYUVLuminanceSource(data, size.width, size.height,
                frame.left, frame.top, frame.width(), frame.height(), false);
    }
}
