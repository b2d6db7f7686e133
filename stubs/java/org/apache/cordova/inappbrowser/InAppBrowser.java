// Stand-in for the in-app browser plugin: opens a url in a full-screen web view and reports every page
// that it finishes loading to the registered event handler. The published plugin has no
// registerInAppBrowserEventHandler, and no Cordova bridge is here.
package org.apache.cordova.inappbrowser;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class InAppBrowser {
    private static InAppBrowserEventHandler eventHandler;

    public static void registerInAppBrowserEventHandler(InAppBrowserEventHandler handler) {
        eventHandler = handler;
    }

    public static WebView open(Activity activity, String url) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String finishedUrl) {
                super.onPageFinished(view, finishedUrl);
                if (eventHandler != null) {
                    eventHandler.onPageFinished(view, finishedUrl);
                }
            }
        });

        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
        webView.loadUrl(url);
        return webView;
    }
}
