/*
 * Hosts the Capacitor bridge web view as the app's only screen. onCreate tags Sentry, applies the
 * flavor's window setup before the bridge builds its layout, wraps the bridge view and stacks an
 * offline page and an invisible tap target above it. onStart, once per instance, creates the
 * JavaScript API, which starts the reload loop, and installs a client that wraps the bridge's own
 * client. Rapid taps on the hidden button open a menu to reload, launch another app, or toggle
 * keep-screen-on. onDestroy releases the network callback and the screen-on receiver.
 */
package com.velvenia.copy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.autofill.AutofillManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.CapacitorWebView;

import io.sentry.Sentry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.inappbrowser.InAppBrowser;
import org.apache.cordova.inappbrowser.InAppBrowserEventHandler;

public class MainActivity extends BridgeActivity {
    private static final String TAG = "MainActivity";

    private VelveniaWebView webView;
    private JavascriptApi javascriptApi;
    private NoInternetWebView noInternetWebView;
    private final ShellConfiguration shellConfiguration = new ShellConfiguration();
    private final FlavorSetupImpl flavorSetup = new FlavorSetupImpl();
    // onStart can run several times, e.g. after app switching; initialize only once.
    private boolean isInitialized = false;

    /**
     * The flavor setup runs before super.onCreate because it requests window features, which must
     * happen before the bridge sets the content view; initViews needs that content view, so it
     * comes after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSentryScope();
        Sentry.captureMessage("MainActivity created");

        flavorSetup.initializeFlavor(this);
        super.onCreate(savedInstanceState);
        initViews();

        registerInAppBrowserEventHandler(new InAppBrowserEventHandlerImpl(this, shellConfiguration));

        Log.i(TAG, "Shell metadata: " + ShellMetadata.asJsonString());
    }

    private void setSentryScope() {
        Sentry.configureScope(scope -> {
            scope.setTag("appFlavor", ShellMetadata.INSTANCE.appFlavor);
            scope.setTag("apiLevel", ShellMetadata.INSTANCE.osVersion);
            scope.setTag("manufacturer", ShellMetadata.INSTANCE.manufacturer);

            // AutofillManager exists only from API 26, so the tag is left out on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AutofillManager autofillManager = getSystemService(AutofillManager.class);
                scope.setTag("autofillEnabled", String.valueOf(autofillManager.isEnabled()));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        if (isInitialized) {
            return;
        }

        // Done in onStart rather than onCreate, after initViews has created both web views;
        // constructing the API also begins reloading the page.
        javascriptApi = new JavascriptApi(webView, this, shellConfiguration, noInternetWebView);
        setWebViewClient();
        isInitialized = true;
    }

    /**
     * The handler is registered through reflection on a static method, hence the null receiver. If
     * the in-app browser plugin lacks the method or the call fails, the error is printed and the
     * app runs without script injection in that browser.
     */
    private void registerInAppBrowserEventHandler(InAppBrowserEventHandler eventHandler) {
        try {
            Method method = InAppBrowser.class
                    .getMethod("registerInAppBrowserEventHandler", InAppBrowserEventHandler.class);
            method.invoke(null, eventHandler);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        CapacitorWebView capacitorWebView = findViewById(R.id.webview);
        capacitorWebView.setAutosuggestionEnabled(false);
        webView = new VelveniaWebView(capacitorWebView, this);

        flavorSetup.setupWebView(this, webView);

        setWebViewSettings();

        // The offline page and the hidden-button layer are added after the web view, so they are
        // drawn above it in the same parent.
        ViewGroup webViewParent = (ViewGroup) webView.getParent();
        noInternetWebView = new NoInternetWebView(MainActivity.this);
        webViewParent.addView(noInternetWebView);
        webViewParent.addView(createViewWithHiddenButton());
        webViewParent.invalidate();
    }

    /**
     * The bridge's own client becomes the delegate, so the bridge keeps handling the callbacks
     * that VelveniaWebViewClient does not override.
     */
    private void setWebViewClient() {
        VelveniaWebViewClient webViewClient =
                new VelveniaWebViewClient(bridge.getWebViewClient(), javascriptApi, noInternetWebView);
        webView.setWebViewClient(webViewClient);
    }

    private void setWebViewSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // A text zoom of 100 keeps page text at its designed size whatever the system font scale
        // is.
        settings.setTextZoom(100);
    }

    private View createViewWithHiddenButton() {
        LinearLayout view = new LinearLayout(this);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        view.setVisibility(LinearLayout.VISIBLE);


        // The button is fully transparent and 100 by 100 pixels at the bottom. Its touch listener
        // counts each touch event it receives and returns false, so it does not consume the touch.
        Button hiddenButton = new Button(this);
        hiddenButton.setAlpha(0.0f);
        HiddenButtonHandler handler = new HiddenButtonHandler(createPopupMenu(hiddenButton));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100, 100);
        lp.gravity = Gravity.BOTTOM;
        hiddenButton.setLayoutParams(lp);
        hiddenButton.setVisibility(Button.VISIBLE);
        hiddenButton.setOnTouchListener((v, event) -> {
            handler.onClick();
            return false;
        });
        hiddenButton.setClickable(false);

        view.addView(hiddenButton);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The web view's history is saved with the activity state.
        webView.saveState(outState);
    }

    @Override
    public void onDestroy() {
        // Releases what initViews registered, so a recreated activity leaves no callbacks behind.
        webView.unregisterNetworkCallback();
        flavorSetup.tearDownWebView(this);
        super.onDestroy();
    }

    private void onRicohHomeClick() {
        Intent launchIntent = ActivityUtils.createIntentToRicohLauncher();
        startActivity(launchIntent);
    }

    private PopupMenu createPopupMenu(Button button) {
        PopupMenu popup = new PopupMenu(this, button);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());

        // The popup is dismissed before acting, and true marks the item as handled; an unmatched
        // id does nothing.
        popup.setOnMenuItemClickListener(item -> {
            popup.dismiss();
            int itemId = item.getItemId();
            if (itemId == R.id.reload) {
                webView.reload();
            } else if (itemId == R.id.ricohhome) {
                onRicohHomeClick();
            } else if (itemId == R.id.toggledisplay) {
                flavorSetup.toggleScreenAlwaysOn();
            }
            return true;
        });

        return popup;
    }

    /**
     * Not calling super keeps the default back handling from finishing the activity.
     */
    @Override
    public void onBackPressed() {
        // Disable back button.
    }
}
