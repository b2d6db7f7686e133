/*
 * Sets up the activity window as fullscreen without a title and restores the stored keep-screen-on
 * choice. It registers a screen-on receiver for the web view and removes it on teardown.
 * initializeFlavor must run first, because the toggle and the restore use the activity and
 * preference manager it stores.
 */
package com.velvenia.copy;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class FlavorSetupImpl extends FlavorSetup {
    private SharedPreferenceManager preferenceManager;
    private Activity activity;
    private DisplayOnReceiver receiver;

    @Override
    public void initializeFlavor(Activity activity) {
        this.activity = activity;
        preferenceManager = new SharedPreferenceManager(activity);

        // requestWindowFeature only takes effect before content is added, which is why
        // MainActivity calls initializeFlavor before super.onCreate.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setInitialScreenAlwaysOn();
    }

    private void setInitialScreenAlwaysOn() {
        if (preferenceManager.getAlwaysOnValue()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void setupWebView(Activity activity, VelveniaWebView webView) {
        receiver = new DisplayOnReceiver(webView);
        activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
    }

    /**
     * Expects setupWebView to have registered the receiver; unregistering a receiver that was
     * never registered throws IllegalArgumentException.
     */
    @Override
    public void tearDownWebView(Activity activity) {
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void toggleScreenAlwaysOn() {
        int alwaysOnFlag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The live window flag, not the stored preference, decides which way the toggle goes, and
        // the preference is then written to match the new state.
        if ((activity.getWindow().getAttributes().flags & alwaysOnFlag) != 0) {
            activity.getWindow().clearFlags(alwaysOnFlag);
            toast("\"Screen always on\" disabled");
            preferenceManager.setAlwaysOnValue(false);
        } else {
            activity.getWindow().addFlags(alwaysOnFlag);
            toast("\"Screen always on\" enabled");
            preferenceManager.setAlwaysOnValue(true);
        }
    }

    private void toast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
