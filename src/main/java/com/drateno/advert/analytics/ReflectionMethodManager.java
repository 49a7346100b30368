/*
 * Calls the optional sensor and analytics modules by reflection, so this code runs whether or not
 * those classes are present: each call resolves the class by name, creates a fresh instance with
 * its no-argument constructor and invokes one method, logging a missing class or method and
 * printing any other exception. initAnalyticsCore stores the application context in appContext and
 * applies the privacy flags before it calls initSDK. trackCustomEvent needs that context and
 * returns silently until it is set. Before sending, trackCustomEvent adds app and SDK fields and
 * online-config custom keys to the event, then flattens it into a string-valued Map.
 */
package com.drateno.advert.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.AppUtil;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.PrivacySettings;
import com.drateno.sdk.kit.SdkInfo;
import com.drateno.advert.utils.YOnlineConfigUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 利用反射调用 sensor 和 analytics 的数据处理类
 */
public class ReflectionMethodManager {

    /**
     * The application context of whatever context initAnalyticsCore received, so an Activity
     * passed in is not kept for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * 调用 Yodo1Sensor 的 init 方法进行初始化
     */
    public static void initSensor(Context context) {
        LogUtil.log("[ReflectionMethodManager] initSensor...");
        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "init";
        try {
            // Class.forName and newInstance run on every call, so each upload goes to a new
            // instance, and the target class needs a public no-argument constructor or newInstance
            // fails into the generic catch.
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, Context.class);
            // An instance is passed even if the target method is static; Method.invoke ignores the
            // receiver for static methods.
            method.invoke(clazz.newInstance(), context);
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            // Exceptions thrown inside the invoked method arrive wrapped in
            // InvocationTargetException and end up here, so a failing module never propagates an
            // error to the caller.
            e.printStackTrace();
        }
    }

    /**
     * 调用 Yodo1Sensor 的 track 方法进行数据上传
     */
    public static void trackSensor(String actionName, JSONObject params) {
        LogUtil.log("[ReflectionMethodManager] trackSensor...");
        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "track";
        try {
            Class<?> clazz = Class.forName(className);
            // getMethod matches parameter types exactly, so only a track(String, JSONObject)
            // signature is found; anything else only logs.
            Method method = clazz.getMethod(methodName, String.class, JSONObject.class);
            method.invoke(clazz.newInstance(), actionName, params);
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用 Yodo1Sensor 的 trackAppStartup 方法进行数据上传
     */
    public static void trackAppStartup() {
        LogUtil.log("[ReflectionMethodManager] trackAppStartup...");
        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "trackAppStartup";
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            method.invoke(clazz.newInstance());
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用 Yodo1Sensor 的 trackAppQuit 方法进行数据上传
     */
    public static void trackAppQuit() {
        LogUtil.log("[ReflectionMethodManager] trackAppQuit...");
        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "trackAppQuit";
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            method.invoke(clazz.newInstance());
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用 Yodo1Analytics 的 initSDK 方法进行初始化
     */
    public static void initAnalyticsCore(Context context, String appKey, PrivacySettings privacySettings) {
        LogUtil.log("[ReflectionMethodManager] initAnalyticsCore...");
        // A null context or empty appKey returns before appContext is set, so trackCustomEvent
        // keeps dropping events until a later call gets past these checks.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        // The context is stored before any reflection is tried, so even when the analytics class
        // is missing, later custom events still build their parameters and then only log the
        // missing class.
        appContext = context.getApplicationContext();

        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "initSDK";
        // The three consent flags are sent before initSDK is invoked; with null settings no flag
        // is sent at all.
        if (privacySettings != null) {
            setGdprConsent(privacySettings.isUserConsent());
            setCoppaTag(privacySettings.isTagForUnderAgeOfConsent());
            setDoNotSell(privacySettings.isDoNotSell());
        }
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, Context.class, String.class);
            // initSDK receives the context exactly as passed, not appContext, so an Activity given
            // here reaches the module unchanged.
            method.invoke(clazz.newInstance(), context, appKey);
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *     调用 Yodo1Analytics 的 setTagForUnderAgeOfConsent 方法
     */
    private static void setCoppaTag(boolean consent) {
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "setTagForUnderAgeOfConsent";
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, boolean.class);
            method.invoke(clazz.newInstance(), consent);
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用 Yodo1Analytics 的 setDoNotSell 方法
     */
    private static void setDoNotSell(boolean consent) {
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "setDoNotSell";
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, boolean.class);
            method.invoke(clazz.newInstance(), consent);
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *     调用 Yodo1Analytics 的 setUserConsent 方法
     */
    private static void setGdprConsent(boolean consent) {
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "setUserConsent";
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, boolean.class);
            method.invoke(clazz.newInstance(), consent);
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用 Yodo1Analytics 的 onCustomEvent 方法上传数据
     */
    public static void trackCustomEvent(String eventName, JSONObject eventParams) {
        LogUtil.log("[ReflectionMethodManager] trackAnalyticsCore...");
        // Events are dropped here until initAnalyticsCore has stored a context, and also when the
        // name is empty or the params are null.
        if (appContext == null) {
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (eventParams == null) {
            return;
        }
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "onCustomEvent";
        try {
            // Appending an empty string turns a null result into the text "null", so each of these
            // five keys holds a string; they are written into the caller's object and replace any
            // caller keys with the same names.
            eventParams.put("gameKey", YOnlineConfigUtils.getGameAppKey(appContext) + "");
            eventParams.put("gameBundleId", AppUtil.getPackageName(appContext) + "");
            eventParams.put("sdkType", SdkInfo.getSdkType(appContext) + "");
            eventParams.put("sdkVersion", SdkInfo.getSdkVersion(appContext) + "");
            eventParams.put("publishChannelCode", SdkInfo.getPublishChannelCode(appContext) + "");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Custom keys are added after the standard fields, so an online-config entry whose key is
        // gameKey, for example, replaces the value just set.
        addSensorParams(eventParams);
        Map<String, Object> params = toMap(eventParams);
        LogUtil.log("[ReflectionMethodManager] " + params.toString());
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, String.class, Map.class);
            method.invoke(clazz.newInstance(), eventName, params);
        } catch (ClassNotFoundException e) {
            LogUtil.log("[ReflectionMethodManager] Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            LogUtil.log("[ReflectionMethodManager] No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将在线配置中的自定义 key/value 参数追加到 eventParams
     */
    private static void addSensorParams(JSONObject eventParams) {
        JSONArray customParamArray = OnlineConfig.getInstance().getCustomEventParams();
        if (customParamArray == null) {
            return;
        }
        // Each array entry is an object with optional "key" and "value" strings; e.g.
        // {"key":"channel","value":"a"} adds channel = "a" to the event.
        for (int i = 0; i < customParamArray.length(); i++) {
            try {
                JSONObject obj = customParamArray.getJSONObject(i);
                String key = null;
                if (obj.has("key")) {
                    key = obj.getString("key");
                }
                String value = null;
                if (obj.has("value")) {
                    value = obj.getString("value");
                }
                // Entries with a missing or empty key are skipped; a missing value stays null, and
                // org.json's put with a null value removes that key from the event instead of
                // storing it.
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                eventParams.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将 eventParams 值写入 Map<String, Object>，方便埋点数据上传
     */
    private static Map<String, Object> toMap(JSONObject statsJson) {
        Map<String, Object> eventParams = new HashMap<String, Object>();
        for (Iterator<String> iter = statsJson.keys(); iter.hasNext(); ) {
            String key = iter.next();
            Object value = null;
            try {
                // getString coerces each value to text, so numbers and booleans reach the module
                // as strings, e.g. adLoadTime 350 becomes "350" and adClick true becomes "true".
                value = statsJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            eventParams.put(key, value);
        }
        return eventParams;
    }
}
