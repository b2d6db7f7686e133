/*
 * Reloads a web view when the screen turns on, but only if it has lost its connection. A
 * background thread polls for network access once a second and reloads as soon as it returns.
 */
package com.velvenia.copy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DisplayOnReceiver extends BroadcastReceiver {
    private final VelveniaWebView webView;
    private Thread reloadThread;

    public DisplayOnReceiver(VelveniaWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A screen-on event while the view is still connected does nothing.
        if (!webView.hasBeenDisconnected()) {
            return;
        }

        // At most one polling thread runs per receiver; repeated screen-on events while it is
        // waiting start no second one.
        if (reloadThread == null || !reloadThread.isAlive()) {
            reloadThread = new Thread(this::reloadWhenConnected);
            reloadThread.start();
        }
    }

    /**
     * Runs off the main thread; an interrupt during a sleep ends it with no reload.
     */
    private void reloadWhenConnected() {
        while (!webView.hasNetworkAccess()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
                return;
            }
        }

        webView.reload();
    }
}
