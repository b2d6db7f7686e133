/*
 * Gathers build and device details into one shared instance and serialises it to JSON with Moshi,
 * building a new adapter on every call.
 */
package com.velvenia.copy;

import android.os.Build;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

// A class holding the shell metadata
public class ShellMetadata {
    public static final ShellMetadata INSTANCE = new ShellMetadata();
    public final String appVersion = BuildConfig.VERSION_NAME;
    /**
     * Concatenating with an empty string turns the numeric code into text.
     */
    public final String appVersionCode = "" + BuildConfig.VERSION_CODE;
    /**
     * Removes every occurrence of Flavor, so a flavor named prodFlavor becomes prod.
     */
    public final String appFlavor = BuildConfig.FLAVOR.replace("Flavor", "");
    public final String os = "android";
    public final String osVersion = "" + Build.VERSION.SDK_INT;
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    public final String[] supportedAbis = Build.SUPPORTED_ABIS;

    public static String asJsonString() {
        JsonAdapter<ShellMetadata> adapter = new Moshi.Builder()
                .build()
                .adapter(ShellMetadata.class);
        return adapter.toJson(INSTANCE);
    }
}
