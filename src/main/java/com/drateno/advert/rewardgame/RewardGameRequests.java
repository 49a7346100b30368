/*
 * Builds the JSON strings for the reward game. buildStateJson and buildConfigJson give plain
 * objects, while buildCallbackJson and buildCollectJson both go through signed, which fills only
 * the fields its caller uses. The timestamp is the current time in milliseconds, so each call
 * yields a new sign.
 */
package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.sdk.kit.AppUtil;
import com.drateno.sdk.kit.HashUtil;
import com.drateno.sdk.kit.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The JSON the reward game page and server get. A signed message carries app_key, timestamp and
 * sign = SHA-256 hex of app_key + timestamp + callback + activity_id + reward_collect_id + secret
 * key, an absent field counting as empty.
 */
final class RewardGameRequests {

    private RewardGameRequests() {
    }

    static String buildStateJson(int state) {
        try {
            return new JSONObject().put("state", state).toString();
        } catch (JSONException e) {
            // Rethrown unchecked so callers need not handle the checked JSONException.
            throw new IllegalStateException(e);
        }
    }

    static String buildConfigJson(Activity activity, Context context) {
        try {
            JSONObject info = new JSONObject();
            info.put("app_key", YOnlineConfigUtils.getGameAppKey(context));
            info.put("bundle_id", AppUtil.getPackageName(context));
            info.put("sdk_type", SdkInfo.getSdkType(context));
            info.put("sdk_version", SdkInfo.getSdkVersion(context));
            info.put("channel_code", SdkInfo.getPublishChannelCode(context));
            info.put("device_model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            // Locale.toString gives forms such as "en_US".
            info.put("language", Locale.getDefault().toString());
            return info.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String buildCallbackJson(Context context, String action, String secretKey) {
        return signed(context, action, null, null, secretKey);
    }

    static String buildCollectJson(Context context, String activityId, String collectId, String secretKey) {
        return signed(context, null, activityId, collectId, secretKey);
    }

    private static String signed(Context context, String action, String activityId, String collectId, String secretKey) {
        try {
            String appKey = YOnlineConfigUtils.getGameAppKey(context);
            String timestamp = String.valueOf(System.currentTimeMillis());
            JSONObject json = new JSONObject();
            json.put("app_key", appKey);
            json.put("timestamp", timestamp);
            // put with a null value removes the key, so a callback message has no activity_id or
            // reward_collect_id, and a collect message has no callback.
            json.put("callback", action);
            json.put("activity_id", activityId);
            json.put("reward_collect_id", collectId);
            // The concatenation order must match the server's check; e.g. action "close", no ids,
            // app key "k" and secret "s" hash "k" + timestamp + "close" + "" + "" + "s".
            json.put("sign", HashUtil.hash(text(appKey) + timestamp + text(action) + text(activityId) + text(collectId) + text(secretKey)));
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Maps null to "" so an absent field adds nothing to the signed text instead of the word
     * "null".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
