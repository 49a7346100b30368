/*
 * Sends an advert outcome as an AppsFlyer event. The advert, result and type values go into a map
 * under the keys AdvertCode, Result and Type. That map is passed by reflection to the analytics
 * helper's trackAppsflyerEvent. If that fails, the android sdk helper's eventAppsflyer is tried,
 * and if both fail the event is dropped with only a debug log.
 */
package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.sdk.kit.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtils {

    public static void sendEvent(Context context, String event, String advert, String result, String type){
        Map<String, String> extParams = new HashMap<>();
        extParams.put("AdvertCode", advert);
        extParams.put("Result", result);
        extParams.put("Type", type);
        // Any exception lands in the fallback, including one thrown inside the invoked method,
        // such as the signature check's AnalyticsException wrapped by invoke.
        try {
            Class<?> clazz = Class.forName("com.drateno.analytics.helper.Yodo1AnalyticsHelper");
            Method method = clazz.getMethod("trackAppsflyerEvent", String.class, Map.class);
            Object object = clazz.newInstance();
            method.invoke(object, event, extParams);
        } catch (Exception e) {
            LogUtil.debug("[AppsflyerUtils] com.drateno.analytics.helper.Yodo1AnalyticsHelper was not found");
            LogUtil.debug("[AppsflyerUtils] will find com.drateno.android.sdk.helper.Yodo1AnalyticsHelper...");
            try {
                Class<?> clazz = Class.forName("com.drateno.android.sdk.helper.Yodo1AnalyticsHelper");
                Method method = clazz.getMethod("eventAppsflyer", String.class, Map.class);
                Object object = clazz.newInstance();
                method.invoke(object, event, extParams);
            }catch (Exception ex){
                LogUtil.debug("[AppsflyerUtils] com.drateno.android.sdk.helper.Yodo1AnalyticsHelper was not found");
            }
        }
    }
}
