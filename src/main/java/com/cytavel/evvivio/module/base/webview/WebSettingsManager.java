/*
 * Applies WebView settings chosen by short string keys. The first getInstance call builds the
 * singleton and scans its declared methods, storing each one annotated with WebSettingsAnnotation
 * in a static map keyed by its index. invokeSettings then splits a pipe-separated key list and
 * calls the mapped method on the given WebView through reflection, once for each key it finds.
 * Each setting method turns on or fixes one option of the view's WebSettings.
 */
package com.cytavel.evvivio.module.base.webview;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * web settings manager
 */
public class WebSettingsManager {

    private static WebSettingsManager mInstance = null;
    /**
     * Filled once, during the first getInstance call, with the keys "1" to "10". If two methods
     * shared an index, only one of them would be kept.
     */
    private static HashMap<String, Method> sAnnotationMethods = new HashMap<String, Method>();

    private WebSettingsManager() {
    }

    public static WebSettingsManager getInstance() {
        if (mInstance == null) {
            // mInstance is assigned before the scan, so the getInstance call inside
            // initAnnotationMethods returns at once instead of starting the scan again.
            mInstance = new WebSettingsManager();
            initAnnotationMethods();
        }

        return mInstance;
    }

    private static void initAnnotationMethods() {
        Method[] methods = getInstance().getClass().getDeclaredMethods();
        for (Method method : methods) {
            WebSettingsAnnotation annotation = method.getAnnotation(WebSettingsAnnotation.class);
            if (annotation != null) {
                sAnnotationMethods.put(annotation.index(), method);
            }
        }
    }

    @WebSettingsAnnotation(index = "1")
    public void setSupportZoom(WebView webView) {
        webView.getSettings().setSupportZoom(true);
    }

    @WebSettingsAnnotation(index = "2")
    public void setDomStorageEnabled(WebView webView) {
        webView.getSettings().setDomStorageEnabled(true);
    }

    @WebSettingsAnnotation(index = "3")
    public void setDatabaseEnabled(WebView webView) {
        webView.getSettings().setDatabaseEnabled(true);
    }

    @WebSettingsAnnotation(index = "4")
    public void setAppCacheEnabled(WebView webView) {
        webView.getSettings().setAppCacheEnabled(true);
    }

    @WebSettingsAnnotation(index = "5")
    public void setLayoutAlgorithm(WebView webView) {
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    @WebSettingsAnnotation(index = "6")
    public void setLoadsImagesAutomatically(WebView webView) {
        webView.getSettings().setLoadsImagesAutomatically(true);
    }

    @WebSettingsAnnotation(index = "7")
    public void setDefaultTextEncodingName(WebView webView) {
        webView.getSettings().setDefaultTextEncodingName("GBK");
    }

    @WebSettingsAnnotation(index = "8")
    public void setSupportMultipleWindows(WebView webView) {
        webView.getSettings().setSupportMultipleWindows(true);
    }

    @WebSettingsAnnotation(index = "9")
    public void setAllowFileAccess(WebView webView) {
        webView.getSettings().setAllowFileAccess(true);
    }

    @WebSettingsAnnotation(index = "10")
    public void setAppCachePath(WebView webView) {
        String dir = webView.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(dir);
    }

    /**
     * Example: "1|5|zz" calls setSupportZoom and then setLayoutAlgorithm and skips "zz". A null or
     * empty string does nothing. Keys must match exactly, so a key with spaces around it is
     * skipped.
     */
    public void invokeSettings(String lwsParams, WebView webView) {
        if (!TextUtils.isEmpty(lwsParams)) {
            // The bar is escaped because split takes a regular expression.
            String[] paramsArray = lwsParams.split("\\|");
            for (int i = 0; i < paramsArray.length; i++) {
                if (sAnnotationMethods.containsKey(paramsArray[i])) {
                    // A setter that fails is only logged, and the remaining keys are still
                    // applied.
                    try {
                        sAnnotationMethods.get(paramsArray[i]).invoke(this, webView);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
