package com.drateno.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drateno.sdk.kit.FlagUtil;
import com.drateno.sdk.kit.HttpUtil;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.SpUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's online config: fetched for its app key from the address in the manifest setting
 * DRATENO_CONFIG_URL, kept in memory and saved for the next start without network. Every other
 * server address comes from the config's params.
 */
public class OnlineConfig {

    /**
     * Prefix of the saved copy's key. The app key follows it, so each app key keeps its own copy.
     */
    private static final String SAVED_CONFIG = "OnlineConfig_SavedConfig_";

    private static OnlineConfig instance;

    /**
     * volatile because the fetch thread writes it and getValue reads it on any thread. It is only
     * ever replaced whole.
     */
    private volatile JSONObject config = new JSONObject();
    private volatile OnlineConfigCallback callback;

    public static synchronized OnlineConfig getInstance() {
        if (instance == null) {
            instance = new OnlineConfig();
        }
        return instance;
    }

    public void setCallback(OnlineConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the app key as "game_appkey", then fetches the config off the main thread.
     */
    public void init(Context context, final String appKey) {
        // Application context, so the thread holds no activity.
        final Context app = context.getApplicationContext();
        SpUtil.put(app, "game_appkey", appKey);
        // Null when the manifest lacks the setting. The address then starts with "null", the URL
        // fails and the saved copy is used.
        final String address = FlagUtil.getString(app, "DRATENO_CONFIG_URL");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String text;
                try {
                    text = HttpUtil.request(address + "?app_key=" + URLEncoder.encode(appKey, "UTF-8"), null);
                    apply(app, text);
                    // Saved only after apply has parsed it, so text that is not JSON is never
                    // saved.
                    SpUtil.put(app, SAVED_CONFIG + appKey, text);
                } catch (Exception e) {
                    LogUtil.w("[OnlineConfig] fetching the config from " + address + " failed: " + e.getMessage());
                    text = SpUtil.getString(app, SAVED_CONFIG + appKey);
                    // Stays -1 when there is no saved copy or it fails to parse. Becomes 10 only
                    // after the saved copy has been applied.
                    code = -1;
                    try {
                        if (text != null) {
                            apply(app, text);
                            code = 10;
                        }
                    } catch (JSONException badCopy) {
                        text = null;
                    }
                }
                final int resultCode = code;
                // With code -1, msg is empty. With 0 or 10, it is the applied text.
                final String msg = code == -1 ? "" : text;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // callback is read when the post runs, so one set after init but before
                        // then still gets the result.
                        if (callback != null) {
                            callback.onConfigResult(resultCode, msg);
                        }
                    }
                });
            }
        }).start();
    }

    private void apply(Context context, String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        // The test-device flags read false and "" when absent from the config.
        config = json;
        SpUtil.put(context, "OnlineConfigParams_TestDevice", json.optBoolean("test_device"));
        SpUtil.put(context, "OnlineConfigParams_TestDeviceSource", json.optString("test_device_source"));
    }

    /**
     * A param's value as text (an object or array param comes back as its JSON), or the default.
     */
    public String getValue(String key, String defaultValue) {
        // An absent key or an explicit JSON null gives the default.
        JSONObject params = config.optJSONObject("params");
        if (params == null || !params.has(key) || params.isNull(key)) {
            return defaultValue;
        }
        // A number or boolean comes back as text too, e.g. 3 gives "3".
        return params.optString(key);
    }

    public JSONArray getCustomEventParams() {
        // Null when the config has no such array.
        return config.optJSONArray("custom_event_params");
    }
}
