// Stand-in for Capacitor's CapacitorWebView, the web view inflated from the bridge's layout. The
// published one has no setAutosuggestionEnabled.
package com.getcapacitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

public class CapacitorWebView extends WebView {
    private boolean autosuggestionEnabled = true;

    public CapacitorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When off, the keyboard offers no suggestions for input in this web view.
     */
    public void setAutosuggestionEnabled(boolean enabled) {
        autosuggestionEnabled = enabled;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (!autosuggestionEnabled) {
            outAttrs.inputType |= EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
        return connection;
    }
}
