/*
 * Exposes a JavaScript bridge to the main page and drives a reload loop until the page reports it
 * has loaded. When the page calls setIsLoaded, the loop stops at its next check, the offline view
 * is hidden and a bundled asset script is injected. The page can also read shell metadata and the
 * API version, and can set the script that InAppBrowserEventHandlerImpl injects into in-app
 * browser pages.
 */
package com.velvenia.copy;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.common.io.ByteStreams;

import io.sentry.android.core.SentryLogcatAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object exposed to page JavaScript as "VelveniaShell". Until the page calls setIsLoaded, the page
 * is reloaded every 31 seconds: a 1 s pause, then the reload, then a 30 s wait.
 */
public class JavascriptApi {
    private static final String JAVASCRIPT_INTERFACE_NAME = "VelveniaShell";
    private static final int JAVASCRIPT_API_VERSION = 2;
    private static final int LOAD_TIMEOUT = 30000; // In ms.

    /**
     * Written from the JavaScript bridge thread and read by the reload thread, so it is atomic.
     */
    private final AtomicBoolean isLoaded = new AtomicBoolean(false);
    /**
     * Starts as an unstarted thread, so the first doReload can interrupt and join it without a
     * null check; join returns at once.
     */
    private Thread reloadThread = new Thread();
    private static final String TAG = "JavascriptApi";

    private final VelveniaWebView webView;
    private final Activity activity;
    private final ShellConfiguration shellConfiguration;
    private final NoInternetWebView noInternetWebView;

    public JavascriptApi(VelveniaWebView webView, Activity activity,
                         final ShellConfiguration shellConfiguration,
                         final NoInternetWebView noInternetWebView) {
        this.webView = webView;
        this.activity = activity;
        this.shellConfiguration = shellConfiguration;
        // The interface is added before the first reload, so the page loaded by the loop can see
        // the object.
        webViewInit();
        this.noInternetWebView = noInternetWebView;
        doReload();
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
    }

    private void reloadLoop() {
        while (true) {
            try {
                Thread.sleep(1000);
                webView.reload();
                Thread.sleep(LOAD_TIMEOUT);
                if (isLoaded.get()) {
                    return;
                }
            } catch (InterruptedException exception) {
                return;
            }
        }
    }

    /**
     * Synchronized so two callers cannot each start a loop. The old loop is interrupted and joined
     * before the new one starts, so at most one reload loop runs at a time.
     */
    public synchronized void doReload() {
        isLoaded.set(false);

        reloadThread.interrupt();
        try {
            reloadThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        reloadThread = new Thread(this::reloadLoop);
        reloadThread.start();
    }

    private void webViewInit() {
        webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME);
    }

    /**
     * Called from page JavaScript on a background thread, so hiding the view is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void setIsLoaded() {
        isLoaded.set(true);
        activity.runOnUiThread(noInternetWebView::hide);

        injectScript();
    }

    private void injectScript() {
        // Reads the whole asset as UTF-8 and evaluates it in the main web view; if the asset
        // cannot be read, the error is reported and nothing is injected.
        try (InputStream inputStream = activity.getResources().getAssets().open("main-inject.js")) {
            String script = new String(ByteStreams.toByteArray(inputStream), StandardCharsets.UTF_8);
            webView.evaluateJavascript(script);
            Log.i(TAG, "Injected script into main web view.");
        } catch (IOException exception) {
            SentryLogcatAdapter.e(TAG, "Failed to inject script into main web view.", exception);
        }
    }

    @JavascriptInterface
    public String getMetadata() {
        return ShellMetadata.asJsonString();
    }

    /**
     * Expects a JSON object with a string field "injectScript". Malformed JSON or a missing field
     * is logged and leaves the previous script in place.
     */
    @JavascriptInterface
    public void setConfiguration(final String jsonConfiguration) {
        try {
            final JSONObject config = new JSONObject(jsonConfiguration);
            final String injectScript = config.getString("injectScript");
            shellConfiguration.setInjectScript(injectScript);
            Log.i(TAG, "Shell configured by web app.");
        } catch (final JSONException exception) {
            SentryLogcatAdapter.e(TAG, "Error parsing configuration", exception);
        }
    }

    @JavascriptInterface
    public int getVersion() {
        return JAVASCRIPT_API_VERSION;
    }
}
