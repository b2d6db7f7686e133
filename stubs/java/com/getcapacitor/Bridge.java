// Stand-in for Capacitor's Bridge: sets its own WebViewClient on the web view and loads the web app
// from Capacitor's bundled place in the assets.
package com.getcapacitor;

import android.webkit.WebViewClient;

public class Bridge {
    private static final String APP_URL = "file:///android_asset/public/index.html";

    private final WebViewClient webViewClient = new WebViewClient();

    public Bridge(CapacitorWebView webView) {
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(APP_URL);
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }
}
