/*
 * Records each tracking call an analytics adapter gets into one static list, prefixed by the
 * platform name taken from the concrete subclass's name.
 */
package com.drateno.plugin.dmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drateno.android.dmp.AbstractAnalyticsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** An analytics platform plug-in, as an app adds one, that writes down the calls it gets. */
public abstract class RecordingAnalyticsAdapter extends AbstractAnalyticsAdapter {
    /**
     * One list for every subclass and instance; entries look like "X.trackLevel:7". It is never
     * cleared here, so tests clear it.
     */
    public static final List<String> calls = new ArrayList<>();

    private void add(String call) { calls.add(getPlatformName() + "." + call); }
    /**
     * Strips the fixed prefix from the subclass's simple name, so a class named that prefix
     * followed by X reports "X".
     */
    @Override public String getPlatformName() { return getClass().getSimpleName().replace("Yodo1AnalyticsFor", ""); }
    @Override public void trackEventWithParams(Context c, String tag, HashMap<String, Object> params) { add("trackEventWithParams:" + tag + params); }
    @Override public void trackCustomEvent(Context c, String id, HashMap<String, Object> attributes) { add("trackCustomEvent:" + id + attributes); }
    /**
     * Unlike the two calls above, the params map is left out, so only the name can be matched.
     */
    @Override public void trackPurchaseWithParams(Context c, String name, HashMap<String, Object> params) { add("trackPurchaseWithParams:" + name); }
    @Override public void trackLevel(int level) { add("trackLevel:" + level); }
    @Override public void track(Context c, String name) { add("track:" + name); }
    /**
     * Lifecycle calls record nothing, so they never count toward the call totals the tests assert.
     */
    @Override public void onAppCreate(Application app) { }
    @Override public void onActivityCreated(Activity activity) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
