/*
 * Errors are kept as the text of one JSON array under a single stored key. saveError appends to
 * the end of the array, and reportCachedErrors posts a snapshot of it from a new thread. After a
 * successful post, removeReported drops only the first entries, as many as were posted. saveError
 * and removeReported both hold the instance lock for their read-modify-write, so an error appended
 * while a post is in flight stays at the end and survives the removal.
 */
package com.drateno.advert.helper;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.HttpUtil;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the ad errors while the config's feedback switch is on, and sends them to the config's
 * "ErrorReportUrl" at the next initialize; they are cleared only once the server took them.
 */
public class ReportErrorHelper {

    /**
     * The key whose stored text is the JSON array of kept errors.
     */
    private static final String CACHED_ERRORS = "DRATENO_CACHED_ERRORS";

    private static ReportErrorHelper instance;

    public static synchronized ReportErrorHelper getInstance() {
        if (instance == null) {
            instance = new ReportErrorHelper();
        }
        return instance;
    }

    private JSONArray cachedErrors(Context context) {
        try {
            String text = SpUtil.getString(context, CACHED_ERRORS);
            // Missing or unreadable text gives an empty array, so the next saveError starts the
            // list over with one entry.
            return text == null ? new JSONArray() : new JSONArray(text);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void saveError(Context context, String advertCode, int code, int ec, String msg, AdvertType type) {
        // With the switch off nothing is kept, though reportCachedErrors still sends errors kept
        // earlier.
        if (!YOnlineConfigUtils.isFeedbackEnabled()) {
            return;
        }
        try {
            JSONObject error = new JSONObject();
            error.put("adCode", advertCode);
            error.put("adType", String.valueOf(type));
            error.put("errorCode", code);
            error.put("networkErrorCode", ec);
            error.put("errorMsg", msg);
            // Milliseconds since the epoch, taken when the error is saved.
            error.put("time", System.currentTimeMillis());
            JSONArray errors = cachedErrors(context);
            errors.put(error);
            SpUtil.put(context, CACHED_ERRORS, errors.toString());
        } catch (JSONException e) {
            LogUtil.w("[ReportErrorHelper] saveError failed: " + e.getMessage());
        }
    }

    /**
     * Posts the kept errors off the main thread; errors saved meanwhile stay for the next time.
     */
    public void reportCachedErrors(Context context, final String appKey) {
        // The thread holds the application context rather than the activity.
        final Context app = context.getApplicationContext();
        final String address = OnlineConfig.getInstance().getValue("ErrorReportUrl", null);
        final JSONArray errors = cachedErrors(app);
        // With no address or nothing kept, no thread is started.
        if (TextUtils.isEmpty(address) || errors.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("app_key", appKey);
                    body.put("errors", errors);
                    HttpUtil.request(address, body.toString());
                    // Reached only when the request returns without throwing. If it throws, the
                    // catch keeps every error for the next initialize.
                    removeReported(app, errors.length());
                    LogUtil.d("[ReportErrorHelper] reported " + errors.length() + " errors");
                } catch (Exception e) {
                    LogUtil.w("[ReportErrorHelper] the errors stay for the next time: " + e.getMessage());
                }
            }
        }).start();
    }

    private synchronized void removeReported(Context context, int count) {
        JSONArray errors = cachedErrors(context);
        JSONArray rest = new JSONArray();
        // Example: three errors posted, and two saved meanwhile, make five entries; count 3 keeps
        // entries 3 and 4, the two newer ones.
        for (int i = count; i < errors.length(); i++) {
            rest.put(errors.opt(i));
        }
        SpUtil.put(context, CACHED_ERRORS, rest.toString());
    }
}
