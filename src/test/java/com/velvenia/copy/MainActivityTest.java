/*
 * Drives MainActivity under Robolectric and checks from outside what it sets up: window flags, web
 * view settings, the two overlays stacked over the web view, the "VelveniaShell" JavaScript
 * interface, the reload loop, network and screen-on handling, the hidden touch menu and script
 * injection into in-app browser pages. Each test starts from a fresh activity built in
 * startActivity. The helpers find the overlays by their position in the web view's parent and the
 * interface by its name. Timed checks sleep on real time and then drain the main looper, so work
 * posted to the UI thread runs before reloads are counted.
 */
package com.velvenia.copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.common.io.ByteStreams;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.apache.cordova.inappbrowser.InAppBrowser;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The URL that Bridge loads into the web view in its constructor; tests compare the last
     * loaded URL and the restored history against it.
     */
    private static final String APP_URL = "file:///android_asset/public/index.html";
    /**
     * Kept as a mask so a flag word can be tested with &; a result of 0 means the flag is cleared.
     */
    private static final int KEEP_SCREEN_ON = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void startActivity() {
        // setup() carries the activity through create, start and resume, so the bridge, overlays,
        // interface and reload loop exist before any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
    }

    @Test
    public void startShowsTheBridgeWebViewFullScreenWithItsOverlays() throws Exception {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & KEEP_SCREEN_ON) != 0);
        assertEquals(APP_URL, shadowOf(webView).getLastLoadedUrl());
        // Only the message prefix is checked, so the metadata's content can change without
        // breaking this check.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Shell metadata: {")));

        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getUseWideViewPort());
        assertTrue(settings.getLoadWithOverviewMode());
        assertEquals(100, settings.getTextZoom());
        EditorInfo editorInfo = new EditorInfo();
        // onCreateInputConnection fills editorInfo; CapacitorWebView ORs in the no-suggestions bit
        // only when autosuggestion was turned off.
        webView.onCreateInputConnection(editorInfo);
        assertTrue((editorInfo.inputType & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);

        // Three children: the web view, the no-internet view at index 1 and the layer with the
        // hidden button last; the helpers below rely on this order.
        assertEquals(3, ((ViewGroup) webView.getParent()).getChildCount());
        NoInternetWebView noInternet = noInternetWebView();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals("file:///android_asset/static/error.html", shadowOf(noInternet).getLastLoadedUrl());
        // open throws if the asset is absent, so this proves the error page ships in the assets,
        // not just that its URL was loaded.
        activity.getAssets().open("static/error.html").close();
        Button hiddenButton = hiddenButton();
        // Alpha 0 makes the 100 by 100 button invisible but still touchable.
        assertEquals(0.0f, hiddenButton.getAlpha(), 0.0f);
        assertEquals(100, hiddenButton.getLayoutParams().width);
        assertEquals(100, hiddenButton.getLayoutParams().height);
    }

    @Test
    public void startAddsTheShellApiOnceAndReloadsAfterOneSecond() throws Exception {
        JavascriptApi api = javascriptApi();
        assertNotNull(api);
        assertTrue(shadowOf(webView).getWebViewClient() instanceof VelveniaWebViewClient);
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        // No reload happens at start; the first one shows up only after the loop's first pause.
        assertEquals(1, reloadsAfterOneSecond());

        // Running onRestart and onStart again must not add a second interface; the same instance
        // is still registered.
        controller.pause().stop().restart();
        assertSame(api, javascriptApi());
    }

    @Test
    public void setIsLoadedHidesTheNoInternetPageAndInjectsTheMainScript() throws Exception {
        NoInternetWebView noInternet = noInternetWebView();
        noInternet.show();

        javascriptApi().setIsLoaded();
        // Idling the main looper runs whatever setIsLoaded posted to the UI thread before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, noInternet.getVisibility());
        // The whole asset, decoded as UTF-8, must equal the last evaluated script exactly.
        try (InputStream script = activity.getAssets().open("main-inject.js")) {
            assertEquals(new String(ByteStreams.toByteArray(script), StandardCharsets.UTF_8),
                    shadowOf(webView).getLastEvaluatedJavascript());
        }
    }

    @Test
    public void getMetadataAndGetVersionDescribeTheShell() throws Exception {
        JSONObject metadata = new JSONObject(javascriptApi().getMetadata());
        assertEquals("1.0.7", metadata.getString("appVersion"));
        assertEquals("vanilla", metadata.getString("appFlavor"));
        assertEquals("android", metadata.getString("os"));
        assertEquals(2, javascriptApi().getVersion());
    }

    @Test
    public void setConfigurationKeepsTheScriptWhenTheConfigurationIsBad() {
        JavascriptApi api = javascriptApi();
        // The first call sets "first()". Each of the next two, malformed JSON and an object
        // without injectScript, logs one error, which gives the count of 2 below. The script stays
        // "first()".
        api.setConfiguration("{\"injectScript\": \"first()\"}");
        api.setConfiguration("{not json");
        api.setConfiguration("{\"other\": \"second()\"}");

        assertEquals("first()", shadowOf(finishInAppBrowserPage()).getLastEvaluatedJavascript());
        long errors = ShadowLog.getLogsForTag("JavascriptApi").stream()
                .filter(log -> log.type == Log.ERROR).count();
        assertEquals(2, errors);
    }

    @Test
    public void onlyAPageHostLookupErrorShowsTheNoInternetPageAndRestartsTheReloads() throws Exception {
        assertEquals(1, reloadsAfterOneSecond());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A timeout on the main frame and a host lookup failure on a subresource both leave the
        // page hidden; only a main-frame host lookup shows it.
        client.onReceivedError(webView, request(true), error(WebViewClient.ERROR_TIMEOUT));
        assertEquals(View.GONE, noInternetWebView().getVisibility());
        client.onReceivedError(webView, request(false), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals(View.GONE, noInternetWebView().getVisibility());

        client.onReceivedError(webView, request(true), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals(View.VISIBLE, noInternetWebView().getVisibility());
        // The count rises from 1 to 2 after another second, so the error started the reload loop
        // again.
        assertEquals(2, reloadsAfterOneSecond());
    }

    @Test
    public void screenOnReloadsOnlyAfterTheNetworkWasLost() throws Exception {
        assertEquals(1, reloadsAfterOneSecond());
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        activity.sendBroadcast(screenOn);
        // Screen-on before any network loss does not reload, so the count stays 1.
        assertEquals(1, reloadsAfterOneSecond());

        for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
            // Every registered callback is told that network 1 was lost. The next screen-on, its
            // posted work and then onAvailable bring the count to 2.
            callback.onLost(ShadowNetwork.newInstance(1));
        }
        activity.sendBroadcast(screenOn);
        shadowOf(Looper.getMainLooper()).idle();
        for (ConnectivityManager.NetworkCallback callback : networkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        assertEquals(2, reloadsAfterOneSecond());

        controller.pause().stop().destroy();
        // An empty set after destroy shows the activity unregistered each of its callbacks.
        assertTrue(networkCallbacks().isEmpty());
    }

    @Test
    public void fiveTouchesWithinThreeSecondsOpenTheMenu() throws Exception {
        // Four touches are one short of the five needed.
        touchHiddenButton(4);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        // After three seconds the first four touches fall outside the window, so four more still
        // do not open the menu.
        Thread.sleep(3000);
        touchHiddenButton(4);
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        // This fifth touch makes five within three seconds, four from the second batch plus one,
        // and the menu opens.
        touchHiddenButton(1);
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void menuReloadReloadsTheWebView() {
        clickMenuItem(R.id.reload);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void menuRicohHomeOpensTheHomeScreen() {
        clickMenuItem(R.id.ricohhome);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void menuScreenAlwaysOnTogglesTheFlagAndTheNextStartKeepsIt() {
        clickMenuItem(R.id.toggledisplay);

        // KEEP_SCREEN_ON starts set, so one toggle clears it and shows the toast.
        assertEquals(0, activity.getWindow().getAttributes().flags & KEEP_SCREEN_ON);
        assertEquals("\"Screen always on\" disabled", ShadowToast.getTextOfLatestToast());
        // A new activity also starts with the flag cleared, so the choice outlives the activity
        // instance.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, next.getWindow().getAttributes().flags & KEEP_SCREEN_ON);
    }

    @Test
    public void inAppBrowserPagesGetTheScriptOnlyOnceOneIsSet() {
        // With no configuration set yet, a finished in-app page gets no script evaluated.
        assertNull(shadowOf(finishInAppBrowserPage()).getLastEvaluatedJavascript());

        javascriptApi().setConfiguration("{\"injectScript\": \"inject()\"}");
        assertEquals("inject()", shadowOf(finishInAppBrowserPage()).getLastEvaluatedJavascript());
    }

    @Test
    public void savedStateHoldsTheWebViewHistoryAndBackDoesNothing() {
        // Robolectric's WebView loads nothing, so the page that the bridge loaded is put in its history.
        shadowOf(webView).pushEntryToHistory(APP_URL);
        Bundle state = new Bundle();
        // Saving and then restoring into a fresh WebView shows that the bundle carries the web
        // view's history.
        controller.saveInstanceState(state);
        WebView restored = new WebView(activity);
        restored.restoreState(state);
        assertEquals(APP_URL, restored.getUrl());

        // Back is consumed, so the activity does not finish.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    private JavascriptApi javascriptApi() {
        // Looked up by the name the interface was added under; the cast fails if another object is
        // registered there.
        return (JavascriptApi) shadowOf(webView).getJavascriptInterface("VelveniaShell");
    }

    private NoInternetWebView noInternetWebView() {
        return (NoInternetWebView) ((ViewGroup) webView.getParent()).getChildAt(1);
    }

    private Set<ConnectivityManager.NetworkCallback> networkCallbacks() {
        return shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks();
    }

    private Button hiddenButton() {
        ViewGroup parent = (ViewGroup) webView.getParent();
        // The last child is the overlay layer, and the button is its first child.
        ViewGroup layer = (ViewGroup) parent.getChildAt(parent.getChildCount() - 1);
        return (Button) layer.getChildAt(0);
    }

    /** Waits past the reload loop's first pause, then runs what was posted to the UI thread. */
    private int reloadsAfterOneSecond() throws InterruptedException {
        // 1500 ms leaves a margin past the loop's one-second pause before the looper is drained.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getReloadInvocations();
    }

    private void touchHiddenButton(int times) {
        for (int i = 0; i < times; i++) {
            // Each ACTION_DOWN carries the current uptime as both down and event time, at (10, 10)
            // inside the 100-pixel button.
            long now = SystemClock.uptimeMillis();
            hiddenButton().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
    }

    private void clickMenuItem(int itemId) {
        // Five quick touches open the popup; the item is then run by its id as if it were picked.
        touchHiddenButton(5);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
    }

    private WebView finishInAppBrowserPage() {
        // open shows a full-screen dialog and loads the URL, but Robolectric's WebView finishes
        // nothing. onPageFinished is called by hand on its client, which forwards to the
        // registered handler.
        WebView inAppWebView = InAppBrowser.open(activity, "https://example.com/");
        shadowOf(inAppWebView).getWebViewClient().onPageFinished(inAppWebView, "https://example.com/");
        return inAppWebView;
    }

    private static WebResourceRequest request(boolean forMainFrame) {
        // A dynamic proxy implements the interface. isForMainFrame returns the flag, getUrl
        // returns APP_URL, other boolean methods return false and all else returns null.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? forMainFrame
                        : method.getName().equals("getUrl") ? Uri.parse(APP_URL)
                        : method.getReturnType() == boolean.class ? false : null);
    }

    private static WebResourceError error(int errorCode) {
        // Only the error code and a description are supplied, which is what the client's error
        // handling reads here.
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return errorCode;
            }

            @Override
            public CharSequence getDescription() {
                return "error " + errorCode;
            }
        };
    }
}
