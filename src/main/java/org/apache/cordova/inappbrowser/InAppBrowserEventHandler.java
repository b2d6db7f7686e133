/*
 * Callback contract for reacting when a web view finishes loading a page.
 */
package org.apache.cordova.inappbrowser;

import android.webkit.WebView;

public interface InAppBrowserEventHandler {
    void onPageFinished(WebView view, String url);
}
