/*
 * Collects the permissions the manifest requests, keeps those whose base protection level is
 * dangerous and that are not yet granted, and asks for them all in one system request. A failed
 * package lookup, a manifest with no permissions, or nothing missing means no request is made.
 */
package com.drateno.sdk.kit;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Asks for the dangerous permissions the app declares and has not been granted yet.
     */
    public static void requestPermissions(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return;
            }
            for (String permission : info.requestedPermissions) {
                if (isDangerous(manager, permission) && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (!missing.isEmpty()) {
            LogUtil.d("[PermissionUtil] requesting " + missing);
            // The answer comes back to the activity's onRequestPermissionsResult with request code
            // 1001.
            activity.requestPermissions(missing.toArray(new String[0]), 1001);
        }
    }

    private static boolean isDangerous(PackageManager manager, String permission) {
        try {
            PermissionInfo info = manager.getPermissionInfo(permission, 0);
            // Masking drops the flag bits above the base level, so a dangerous permission with
            // extra flags still matches.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown permission name counts as not dangerous, so it is never requested.
            return false;
        }
    }
}
