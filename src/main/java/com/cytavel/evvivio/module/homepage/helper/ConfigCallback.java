package com.cytavel.evvivio.module.homepage.helper;

/**
 * Receives the floating tip texts fetched by AppInitializer.fetchConfig: config[0] is the tip's
 * first text and config[1] its second.
 */
public interface ConfigCallback {
    void onConfig(String[] config);
}
