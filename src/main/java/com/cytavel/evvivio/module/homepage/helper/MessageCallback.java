package com.cytavel.evvivio.module.homepage.helper;

/**
 * Receives the launch popup message fetched by AppInitializer.fetchMessage.
 */
public interface MessageCallback {
    void onMessage(String message);
}
