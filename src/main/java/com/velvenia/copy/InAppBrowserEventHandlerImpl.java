/*
 * After a page finishes loading in the in-app browser, runs the script the web app supplied
 * through ShellConfiguration in that page.
 */
package com.velvenia.copy;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import org.apache.cordova.inappbrowser.InAppBrowserEventHandler;

public class InAppBrowserEventHandlerImpl implements InAppBrowserEventHandler {
    private static final String TAG = "InAppBrowserEvtHandler";
    private final Activity activity;
    private final ShellConfiguration shellConfiguration;

    public InAppBrowserEventHandlerImpl(Activity activity,
                                        final ShellConfiguration shellConfiguration) {
        this.activity = activity;
        this.shellConfiguration = shellConfiguration;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        final String injectScript = shellConfiguration.getInjectScript();
        // Nothing is injected until the web app has set a script.
        if (injectScript == null) return;

        Log.i(TAG, String.format("Injecting script into page at %s", url));
        // The script is evaluated on the UI thread, because WebView methods must be called there;
        // the null callback discards the script's result.
        activity.runOnUiThread(() -> webView.evaluateJavascript(injectScript, null));
    }
}
