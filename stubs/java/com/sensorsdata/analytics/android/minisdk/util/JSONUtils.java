/* Stand-in for the Sensors Analytics mini SDK (an outside analytics service): only the members Yodo1SensorHelper calls. */
package com.sensorsdata.analytics.android.minisdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * The JSON indented for a log line; text that is not a JSON object comes back as it is.
     */
    public static String formatJson(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }
}
