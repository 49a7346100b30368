/* Stand-in for the Sensors Analytics mini SDK (an outside analytics service): only the members Yodo1SensorHelper calls. */
package com.sensorsdata.analytics.android.minisdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Composes each event as the SDK would send it (super properties merged into its properties, the
 * login or anonymous id as distinct_id) and logs it under the tag "SensorsDataAPI" instead of
 * sending it.
 */
public class Yodo1SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_AND_TRACK
    }

    private static final String TAG = "SensorsDataAPI";
    private static Yodo1SensorsDataAPI instance;

    private final String serverUrl;
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timers = new HashMap<>();
    /**
     * A fresh random id for each instance, not kept across launches, whereas the Sensors SDK
     * stores its anonymous id on the device.
     */
    private final String anonymousId = UUID.randomUUID().toString();
    private String loginId;

    private Yodo1SensorsDataAPI(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized Yodo1SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        // Each call here builds a new instance and ignores the context and debug mode, so super
        // properties, timers and the login id start over; the Sensors SDK keeps one shared
        // instance.
        instance = new Yodo1SensorsDataAPI(serverUrl);
        return instance;
    }

    public static synchronized Yodo1SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void registerSuperProperties(JSONObject properties) throws JSONException {
        merge(superProperties, properties);
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void logout() {
        loginId = null;
    }

    public void profileSet(JSONObject properties) throws JSONException {
        send("profile_set", null, merge(new JSONObject(), properties));
    }

    public void track(String eventName, JSONObject properties) throws JSONException {
        send("track", eventName, merge(merge(new JSONObject(), superProperties), properties));
    }

    public void trackTimerStart(String eventName) {
        timers.put(eventName, System.currentTimeMillis());
    }

    /**
     * Tracks the event with event_duration, the seconds since its trackTimerStart.
     */
    public void trackTimerEnd(String eventName, JSONObject properties) throws JSONException {
        JSONObject merged = merge(new JSONObject(), properties);
        Long start = timers.remove(eventName);
        if (start != null) {
            merged.put("event_duration", (System.currentTimeMillis() - start) / 1000.0);
        }
        track(eventName, merged);
    }

    private static JSONObject merge(JSONObject target, JSONObject source) throws JSONException {
        if (source != null) {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        }
        return target;
    }

    private void send(String type, String eventName, JSONObject properties) throws JSONException {
        JSONObject event = new JSONObject();
        event.put("type", type);
        event.put("event", eventName);
        event.put("distinct_id", loginId != null ? loginId : anonymousId);
        event.put("properties", properties);
        Log.i(TAG, "to " + serverUrl + ": " + event);
    }
}
