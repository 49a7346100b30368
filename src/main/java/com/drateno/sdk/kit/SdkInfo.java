/*
 * Fixed values for the SDK type, version and publish channel, with the context ignored;
 * RewardGameRequests puts them in its config JSON.
 */
package com.drateno.sdk.kit;

import android.content.Context;

public class SdkInfo {

    public static String getSdkType(Context context) {
        return "drateno_ads";
    }

    public static String getSdkVersion(Context context) {
        return "1.0.0";
    }

    public static String getPublishChannelCode(Context context) {
        return "GooglePlay";
    }
}
