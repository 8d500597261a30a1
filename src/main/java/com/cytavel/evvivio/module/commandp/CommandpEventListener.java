package com.cytavel.evvivio.module.commandp;

/**
 * What the print editor's page reports through its cytavel:// links (see CommandpWebViewClient).
 */
public interface CommandpEventListener {

    void onEditorInitialized(String code, String message, String showExampleEdit, String showSelectPhoto);

    void onWorkSaved(String code, String message, String cb_url);

    void onPreviewImagesLoaded(String images);

    void onTextEditReady(String response);

    void onSelectPhotoFromWeb();
}
