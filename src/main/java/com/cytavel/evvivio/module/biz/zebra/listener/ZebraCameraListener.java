package com.cytavel.evvivio.module.biz.zebra.listener;

/**
 * Told by ZebraCameraFragment when its camera has been opened and when it has been released.
 */
public interface ZebraCameraListener {

    void onCameraReady();

    void onCameraReleased();
}
