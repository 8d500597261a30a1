/*
 * Each page navigation is passed to BaseWebViewClient.handleScheme, and handleCustomScheme is the
 * hook this class fills in: it reads a link's host as the event name and its query parameters as
 * the listener's arguments. Calls in the other direction go through call, which passes the
 * function name and the argument text to invokeCallback.
 */
package com.cytavel.evvivio.module.commandp;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.evvivio.module.base.webview.client.BaseWebViewClient;

/**
 * The print editor page's client: the page reports to the app with cytavel:// links
 * (cytavel://initEditorFinished?code=&message=&showExampleEdit=&showSelectPhoto=,
 * cytavel://saveWorkFinished?code=&message=&cb_url=, cytavel://loadBase64ImagesFinished?result=,
 * cytavel://textEditReady?response=, cytavel://selectPhotoFromWeb), and the app calls the
 * page's functions through call.
 */
public class CommandpWebViewClient extends BaseWebViewClient {

    private final CommandpEventListener listener;

    public CommandpWebViewClient(Activity activity, CommandpEventListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The returned value decides whether the WebView loads the url itself; true keeps the page
        // where it is.
        return handleScheme(view, Uri.parse(url));
    }

    @Override
    protected boolean handleCustomScheme(WebView view, Uri uri) {
        String name = uri.getHost();
        if ("initEditorFinished".equals(name)) {
            listener.onEditorInitialized(uri.getQueryParameter("code"), uri.getQueryParameter("message"),
                    uri.getQueryParameter("showExampleEdit"), uri.getQueryParameter("showSelectPhoto"));
        } else if ("saveWorkFinished".equals(name)) {
            listener.onWorkSaved(uri.getQueryParameter("code"), uri.getQueryParameter("message"), uri.getQueryParameter("cb_url"));
        } else if ("loadBase64ImagesFinished".equals(name)) {
            listener.onPreviewImagesLoaded(uri.getQueryParameter("result"));
        } else if ("textEditReady".equals(name)) {
            listener.onTextEditReady(uri.getQueryParameter("response"));
        } else if ("selectPhotoFromWeb".equals(name)) {
            listener.onSelectPhotoFromWeb();
        } else {
            // Unknown event names return false and leave the link unhandled here.
            return false;
        }
        return true;
    }

    /**
     * Calls the page's function with the arguments as written (JavaScript literals).
     */
    public void call(WebView view, String function, String arguments) {
        invokeCallback(view, function, arguments);
    }
}
