/*
 * Hooks the activity calls at window setup, web view setup, teardown and from the menu; each does
 * nothing here.
 */
package com.velvenia.copy;

import android.app.Activity;

abstract public class FlavorSetup {
    public void initializeFlavor(Activity activity) { }
    public void setupWebView(Activity activity, VelveniaWebView webView) { }
    public void tearDownWebView(Activity activity) { }
    public void toggleScreenAlwaysOn() { }
}
