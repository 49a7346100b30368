/*
 * Stores and reads string, int and boolean values in the private preferences file drateno_sdk.
 * Each put opens the file again through prefs and writes with apply. Each getter returns null, 0
 * or false for a missing key, so a stored 0 or false cannot be told apart from no value.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's saved values, in one preferences file.
 */
public class SpUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("drateno_sdk", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        // apply queues the disk write in the background, but a read in the same process right
        // after it already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }
}
