package com.drateno.android.dmp;

/**
 * The analytics platforms an app may add as plug-ins: each is the class
 * com.drateno.plugin.dmp.[lower-case name].Yodo1AnalyticsFor[name].
 */
public class AnalyticsPlatforms {
    /**
     * A name is used as written in the class name, e.g. Appsflyer gives
     * ...appsflyer.Yodo1AnalyticsForAppsflyer.
     */
    public enum Platform {
        UMeng,
        GameAnalytics,
        Swrve,
        Appsflyer
    }
}
