/*
 * Stores one boolean, whether the screen stays on, in the activity's private preferences; reads
 * return true until a value is saved.
 */
package com.velvenia.copy;

import android.app.Activity;
import android.content.SharedPreferences;

public class SharedPreferenceManager {
    private final SharedPreferences pref;
    private static final String SCREEN_ALWAYS_ON_PREF ="screen_always_on";

    public SharedPreferenceManager(Activity activity){
        this.pref =  activity.getPreferences(Activity.MODE_PRIVATE);
    }

    public boolean getAlwaysOnValue() {
        return pref.getBoolean(SCREEN_ALWAYS_ON_PREF, true);
    }

    public void setAlwaysOnValue(boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SCREEN_ALWAYS_ON_PREF, value);
        // apply writes asynchronously and reports no success or failure.
        editor.apply();
    }
}
