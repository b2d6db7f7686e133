/*
 * Wraps a Capacitor web view so callers can load URLs, run scripts and reload from any thread,
 * posting that work to the UI thread, while tracking connectivity. The constructor registers a
 * network callback that updates two volatile flags, which hasNetworkAccess and hasBeenDisconnected
 * report. reload clears the disconnected flag. The callback stays registered until
 * unregisterNetworkCallback is called. Other calls, such as setting the client or adding a
 * JavaScript interface, go straight to the web view without posting.
 */
package com.velvenia.copy;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.getcapacitor.CapacitorWebView;

/**
 * Simple class to wrap a CapacitorWebView
 */
public class VelveniaWebView {
    private final CapacitorWebView webView;
    private final Activity activity;

    /**
     * Volatile because the connectivity callbacks run on a system thread while other threads read
     * the flags. It starts true, so access is assumed before any callback arrives.
     */
    private volatile boolean hasNetwork = true;
    /**
     * Set on every loss and cleared only by reload. It therefore records a drop since the last
     * reload even after the network has come back.
     */
    private volatile boolean hasBeenDisconnected = false;
    private ConnectivityManager.NetworkCallback networkCallback;

    public VelveniaWebView(CapacitorWebView webView, Activity activity) {
        this.activity = activity;

        this.webView = webView;
        setupNetworkConnectivityCallbacks();
    }

    private void setupNetworkConnectivityCallbacks() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                hasNetwork = true;
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                hasNetwork = false;
                hasBeenDisconnected = true;
            }
        };
        // API 24 and later follow the system default network. Older versions listen to every
        // network with internet capability, so losing any one of them runs onLost.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } else {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            connectivityManager.registerNetworkCallback(
                    request,
                    networkCallback
            );
        }
    }

    public void unregisterNetworkCallback() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passes the same callback instance that the constructor registered.
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    public boolean hasNetworkAccess() {
        return hasNetwork;
    }

    public boolean hasBeenDisconnected() {
        return hasBeenDisconnected;
    }

    private void resetDisconnectionStatus() {
        hasBeenDisconnected = false;
    }

    public void reload() {
        // Only the reload is posted to the UI thread. The flag is cleared straight away, before
        // that reload runs.
        activity.runOnUiThread(webView::reload);
        this.resetDisconnectionStatus();
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    public void loadUrl(String url) {
        activity.runOnUiThread(() -> {
            webView.loadUrl(url);
        });
    }

    public void evaluateJavascript(String script) {
        activity.runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public ViewParent getParent() {
        return webView.getParent();
    }

    public WebSettings getSettings() {
        return webView.getSettings();
    }

    public void saveState(Bundle outState) {
        webView.saveState(outState);
    }
}
