package com.velvenia.copy;

import android.content.Intent;

public class ActivityUtils {
    /**
     * Opens the device's home screen, which on the Ricoh panel is Ricoh's launcher.
     */
    public static Intent createIntentToRicohLauncher() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }
}
