package com.drateno.sensor;

import android.content.Context;

import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.SpUtil;

import org.json.JSONObject;

/**
 * The sensor module's entry, called by ReflectionMethodManager (a new instance each call, so the
 * state lives in Yodo1SensorHelper). The sensor server's address is the config param
 * "SensorServerUrl"; a test device sends in debug mode.
 */
public class Yodo1Sensor {

    public void init(Context context) {
        // Read once, at init. Null when the param is absent or null.
        String serverUrl = OnlineConfig.getInstance().getValue("SensorServerUrl", null);
        // The flag OnlineConfig.apply saved. It is false before any config was applied.
        Yodo1SensorHelper.getInstance().init(context, serverUrl, SpUtil.getBoolean(context, "OnlineConfigParams_TestDevice"));
    }

    public void track(String eventName, JSONObject properties) {
        Yodo1SensorHelper.getInstance().track(eventName, properties);
    }

    public void trackAppStartup() {
        Yodo1SensorHelper.getInstance().track("appStartup", new JSONObject());
    }

    public void trackAppQuit() {
        Yodo1SensorHelper.getInstance().track("appQuit", new JSONObject());
    }
}
