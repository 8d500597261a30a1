/*
 * Wraps a single audio URL string, set through the constructor or setAudioUrl and read back
 * through getAudiourl.
 */
package com.cytavel.evvivio.bean.webview;

public class LoadAudioUrlBean {
    private String audio_url;

    public String getAudiourl() {
        return audio_url;
    }

    public void setAudioUrl(String audio_url) {
        this.audio_url= audio_url;
    }
    public LoadAudioUrlBean(String audio_url) {
        this.audio_url = audio_url;
    }
}
