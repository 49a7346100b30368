/*
 * Recording adapter whose platform name comes from its class name, minus the prefix.
 */
package com.drateno.plugin.dmp.umeng;

import com.drateno.plugin.dmp.RecordingAnalyticsAdapter;

public class Yodo1AnalyticsForUMeng extends RecordingAnalyticsAdapter {
}
