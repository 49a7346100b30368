/*
 * Gives the app's package name and the raw bytes of its first signing certificate, returning null
 * instead of throwing when the package lookup fails.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's first signing certificate, or null when the package has none.
     */
    public static byte[] getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A package with no certificates also gives null, like a failed lookup.
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            return info.signatures[0].toByteArray();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
