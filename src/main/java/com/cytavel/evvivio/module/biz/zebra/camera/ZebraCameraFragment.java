/*
 * A SurfaceView made in onCreateView is the preview target, and its holder callbacks keep the live
 * surface in surfaceHolder. Whichever of openCamera and surfaceCreated runs second attaches the
 * camera to that surface. openCamera picks the first back-facing camera, or camera 0 if none is
 * found, works out the display orientation from the sensor orientation and the screen rotation,
 * and starts the preview. A failure anywhere in opening is logged and undone through
 * releaseCamera, and onCameraReady is then not called.
 */
package com.cytavel.evvivio.module.biz.zebra.camera;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.biz.zebra.listener.ZebraCameraListener;

import java.io.IOException;

/**
 * Shows the back camera's preview while the fragment is resumed. The camera is opened in onResume
 * and released in onPause, and the listener is told each time; getCamera is null while no camera
 * is held. getRotation is the clockwise angle the preview is turned by to show upright.
 */
public class ZebraCameraFragment extends Fragment implements SurfaceHolder.Callback {

    public static final String TAG = ZebraCameraFragment.class.getSimpleName();

    private ZebraCameraListener listener;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private int rotation;

    public void setListener(ZebraCameraListener listener) {
        this.listener = listener;
    }

    public Camera getCamera() {
        return camera;
    }

    public int getRotation() {
        return rotation;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override public void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        try {
            // Stays 0 if the loop finds no back-facing camera.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            // The info is fetched again for the chosen id, because when no back camera was found
            // the loop left it holding the last camera's data.
            Camera.getCameraInfo(cameraId, info);
            // Adding 360 keeps the value non-negative before the modulo: sensor 90 with display 0
            // gives 90, and sensor 90 with display 270 gives (90 - 270 + 360) % 360 = 180.
            rotation = (info.orientation - displayDegrees() + 360) % 360;
            camera.setDisplayOrientation(rotation);
            // The surface may not exist yet; surfaceCreated attaches it later in that case.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open the camera", e);
            // Releasing here frees a camera that opened but failed later; if open itself failed,
            // camera is still null and the call returns at once.
            releaseCamera();
            return;
        }
        if (listener != null) {
            listener.onCameraReady();
        }
    }

    private void releaseCamera() {
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        // Clearing the field makes getCamera report null and turns further release calls into
        // no-ops.
        camera = null;
        if (listener != null) {
            listener.onCameraReleased();
        }
    }

    private int displayDegrees() {
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "cannot show the preview", e);
            }
        }
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        // Forgetting the holder keeps the next openCamera from attaching a surface that no longer
        // exists.
        surfaceHolder = null;
    }
}
