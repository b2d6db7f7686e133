/*
 * A full-size web view that shows a bundled error page and starts hidden. Other code calls show
 * and hide to swap it in over the main page.
 */
package com.velvenia.copy;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class NoInternetWebView extends WebView {
    private static final String NO_INTERNET_URL =
        "file:///android_asset/static/error.html";

    public NoInternetWebView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The view starts hidden but loads the page right away, so it is ready to show at once.
        hide();
        loadUrl(NO_INTERNET_URL);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
