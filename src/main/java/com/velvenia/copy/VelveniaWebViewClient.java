/*
 * Passes web view errors on to a wrapped client. When the main page fails because a host lookup
 * failed, it shows the no-internet view and asks the JavaScript API to reload. Both error
 * overloads feed the same check.
 */
package com.velvenia.copy;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the no-internet page and schedules a reload when a page fails on a host lookup.
 */
public class VelveniaWebViewClient extends DelegatingWebViewClient {
    private final JavascriptApi javascriptApi;
    private final NoInternetWebView noInternetWebView;

    public VelveniaWebViewClient(
            WebViewClient webViewClient,
            JavascriptApi javascriptApi,
            NoInternetWebView noInternetWebView) {
        super(webViewClient);
        this.javascriptApi = javascriptApi;
        this.noInternetWebView = noInternetWebView;
    }

    @Override
    public void onReceivedError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Limited to versions below API 23, so on newer versions only the request-based overload
        // below acts on errors.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showWaitingForInternetPage(view, errorCode);
        }
    }

    @Override
    public void onReceivedError(
            WebView view,
            WebResourceRequest request,
            WebResourceError error) {
        super.onReceivedError(view, request, error);

        // This overload fires for every failing resource; only the main frame's failure counts.
        if (request.isForMainFrame()) {
            showWaitingForInternetPage(view, error.getErrorCode());
        }
    }

    private void showWaitingForInternetPage(WebView view, int errorCode) {
        // Any other error code leaves the page unchanged; only a failed host lookup counts as lost
        // connectivity here.
        if (errorCode != ERROR_HOST_LOOKUP) return;

        noInternetWebView.show();
        javascriptApi.doReload();
    }
}
