// Stand-in for Capacitor's BridgeActivity: shows the layout that holds the web view and sets up the
// bridge in it. The published Capacitor is npm source only and needs AndroidX libraries.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

public class BridgeActivity extends Activity {
    protected Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capacitor_bridge_layout_main);
        bridge = new Bridge(findViewById(R.id.webview));
    }
}
