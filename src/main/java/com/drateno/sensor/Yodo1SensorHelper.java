/*
 * Wraps the Yodo1SensorsDataAPI singleton in a process-wide helper that gates calls on an isInit
 * flag. init sets the flag once, creates the SDK with the server URL and a debug mode, then
 * registers super properties: the game key, package name, SDK type, SDK version and publish
 * channel. Login, logout, the ID getters, profile and tracking calls log and return early until
 * init has run. The profile and tracking calls also refuse null properties or empty event IDs
 * where checked, and profileSet, track and trackTimerEnd log SDK exceptions instead of throwing.
 */
package com.drateno.sensor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.minisdk.Yodo1SensorsDataAPI;
import com.sensorsdata.analytics.android.minisdk.util.JSONUtils;
import com.drateno.sdk.kit.AppUtil;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.SdkInfo;
import com.drateno.sdk.kit.SpUtil;

import org.json.JSONObject;

public class Yodo1SensorHelper {

    private static final String TAG = "[Yodo1SensorHelper] ";

    private static Yodo1SensorHelper instance;

    /**
     * Set to true before the SDK is created and never reset, so init takes effect at most once per
     * helper, even if SDK creation throws.
     */
    private boolean isInit = false;

    private Yodo1SensorsDataAPI.DebugMode getDebugMode(boolean isTestMode) {

        if (isTestMode) {
            return Yodo1SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
        } else {
            return Yodo1SensorsDataAPI.DebugMode.DEBUG_OFF;
        }
    }

    /**
     * 返回单例
     *
     * @return
     */
    public static Yodo1SensorHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1SensorHelper();
        }
        return instance;
    }

    private void registerSuperProperties(Context context) {

        // init sets isInit before calling here, so this branch is taken only if the method is
        // reached some other way.
        if (!isInit) {
            LogUtil.logDebug(TAG + "sensor 没有初始化 无法registerSuperProperties ");
            return;
        }
        Log.d(TAG, " registerSuperProperties  is call ");
        try {

            // Appending "" turns a missing stored key into the text "null" instead of a null
            // value; the "" prefixes below do the same for each field.
            String gameKey = getAppKey(context) + "";
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("gameKey", "" + gameKey);
            jsonObject.put("gameBundleId", "" + AppUtil.getPackageName(context));
            jsonObject.put("sdkType", "" + SdkInfo.getSdkType(context));
            jsonObject.put("sdkVersion", "" + SdkInfo.getSdkVersion(context));
            jsonObject.put("publishChannelCode", "" + SdkInfo.getPublishChannelCode(context));

            Log.i(TAG, " registerSuperProperties content :\n" + JSONUtils.formatJson(jsonObject.toString()));

            // Any JSON or SDK exception here is only logged, and init still counts as done.
            Yodo1SensorsDataAPI.sharedInstance().registerSuperProperties(jsonObject);

        } catch (Exception e) {
            LogUtil.logDebug(TAG + " registerSuperProperties  Exception e : " + e.getMessage());
        }
    }

    public String getAnonymousId() {

        if (!isInit) {
            LogUtil.logDebug(TAG + "getAnonymousId fail : sensor 没有初始化 无法记录用户属性");
            // Returns an empty string, not null, before init, so callers cannot tell "not
            // initialized" from an empty ID.
            return "";
        }
        return Yodo1SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    public String getAppKey(Context context) {

        // Reads the stored game_appkey preference; unlike the SDK calls, it does not check isInit
        // and works before init.
        return SpUtil.getString(context, "game_appkey");
    }

    public String getLoginId() {

        if (!isInit) {
            LogUtil.logDebug(TAG + "getLoginId fail : sensor 没有初始化 无法记录用户属性");
            return "";
        }
        return Yodo1SensorsDataAPI.sharedInstance().getLoginId();
    }

    public void init(Context context, String serverURL, boolean isDebug) {


        // A second call returns here, ignoring its new server URL and debug flag.
        if (isInit) {
            Log.d(TAG, "sensor 禁止多次初始化 ");
            return;
        }
        isInit = true;
        Log.d(TAG, "The sensor init is called...");
        Yodo1SensorsDataAPI.sharedInstance(context, serverURL, getDebugMode(isDebug));
        // Must follow SDK creation, because registerSuperProperties calls into the SDK instance.
        registerSuperProperties(context);
    }

    public boolean isInitialized() {
        return isInit;
    }

    public void login(String loginId) {

        if (!isInit) {
            LogUtil.logDebug(TAG + "login fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        // loginId reaches the SDK without a null or empty check.
        Yodo1SensorsDataAPI.sharedInstance().login(loginId);
    }

    public void loginOut() {

        if (!isInit) {
            LogUtil.logDebug(TAG + "loginOut fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        Yodo1SensorsDataAPI.sharedInstance().logout();
    }

    /**
     * Only logs; it neither resets isInit nor touches the SDK, so the helper stays initialized.
     */
    public void onDestroy() {
        LogUtil.logDebug(TAG + "The onDestroy of  method is called...");
    }

    public void profileSet(JSONObject jsonObject) {

        if (!isInit) {
            LogUtil.logDebug(TAG + "profileSet fail : sensor 没有初始化 无法记录用户属性");
            return;
        }
        try {

            if (jsonObject != null) {
                Yodo1SensorsDataAPI.sharedInstance().profileSet(jsonObject);
            } else {
                LogUtil.logDebug(TAG + "profileSet fail : properties is null  ");
            }
        } catch (Exception e) {
            LogUtil.logDebug(TAG + " profileSet  Exception e : " + e.getMessage());
        }
    }

    public void track(String eventID, JSONObject jsonObject) {

        if (!isInit) {
            LogUtil.logDebug(TAG + "sensor 没有初始化 无法track eventId ： " + eventID);
            return;
        }
        try {

            // Needs both a non-empty event ID and non-null properties; an empty JSON object is
            // accepted. For example, track("", obj) logs and sends nothing.
            if (!TextUtils.isEmpty(eventID) && jsonObject != null) {
                Yodo1SensorsDataAPI.sharedInstance().track(eventID, jsonObject);
            } else {
                LogUtil.logDebug(TAG + " eventId is null or properties is null ");
            }

        } catch (Exception e) {
            LogUtil.logDebug(TAG + " track  Exception e : " + e.getMessage());
        }
    }

    public void trackTimerEnd(String eventID, JSONObject jsonObject) {
        if (!isInit) {
            LogUtil.logDebug(TAG + "sensor 没有初始化 无法track eventId ： " + eventID);
            return;
        }
        try {

            // Unlike track, a null jsonObject is passed through; only the event ID is checked.
            if (!TextUtils.isEmpty(eventID)) {
                Yodo1SensorsDataAPI.sharedInstance().trackTimerEnd(eventID, jsonObject);
            } else {
                LogUtil.logDebug(TAG + " trackTimerEnd eventId is null ");
            }

        } catch (Exception e) {
            LogUtil.logDebug(TAG + " track  Exception e : " + e.getMessage());
        }
    }

    public void trackTimerStart(String eventID) {
        if (!isInit) {
            LogUtil.logDebug(TAG + "sensor 没有初始化 无法track eventId ： " + eventID);
            return;
        }
        // There is no try/catch here, so an SDK exception reaches the caller, unlike in track and
        // trackTimerEnd.
        if (!TextUtils.isEmpty(eventID)) {
            Yodo1SensorsDataAPI.sharedInstance().trackTimerStart(eventID);
        } else {
            LogUtil.logDebug(TAG + " trackTimerStart eventId is null");
        }
    }
}
