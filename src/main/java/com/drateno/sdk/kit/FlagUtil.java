/*
 * Reads manifest settings through the PackageManager, looking the meta-data up again on each call
 * with no caching.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's settings: the {@code <meta-data>} entries of its manifest.
 */
public class FlagUtil {

    private static Bundle metaData(Context context) {
        try {
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An app with no meta-data, or a failed lookup, gives an empty bundle, so the getters
            // return their default or null.
            return data != null ? data : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return metaData(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        // get plus toString accepts any value type, so an integer setting 5 comes back as "5".
        Object value = metaData(context).get(key);
        return value == null ? null : value.toString();
    }
}
