/*
 * Wraps android.util.Log with one fixed tag. The long-named methods such as debug, info and error
 * only forward to d, i and e, so every line ends at one of five levels.
 */
package com.drateno.sdk.kit;

import android.util.Log;

/**
 * The library's log lines, all under one tag so a game can filter them.
 */
public class LogUtil {

    private static final String TAG = "Drateno";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // The given tag goes into the message text, not the log tag, so filtering by "Drateno"
        // still catches it.
        Log.d(TAG, tag + " " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void logInfo(String msg) {
        i(msg);
    }

    public static void error(String msg) {
        e(msg);
    }
}
