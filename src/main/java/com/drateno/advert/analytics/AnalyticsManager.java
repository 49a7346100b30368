/*
 * Builds analytics events for privacy-flag changes, online-config results, ad initialisation, ad
 * requests and ad impressions, and hands each one to ReflectionMethodManager twice with the same
 * JSONObject: first to trackSensor, then to trackCustomEvent. initAnalytics must run first,
 * because trackCustomEvent drops events until initAnalyticsCore has stored an application context.
 * Ad events share helpers that map enum values to strings and look up the network version through
 * the AdapterFactory adapter registry. Impression data is built up across several
 * appendImpressionAction calls on one caller-owned JSONObject and uploaded only at certain steps.
 */
package com.drateno.advert.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.PrivacySettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据埋点管理类
 */
public class AnalyticsManager {

    /**
     * 广告结果状态
     */
    public enum AdResultStatus {
        SUCCESS,
        FAIL
    }

    /**
     * 初始化 Sensor 和 Analytics SDK
     *
     * @param activity        上下文
     */
    public static void initAnalytics(Activity activity, String appKey, PrivacySettings privacySettings) {
        // Sensor init runs before the analytics core init; neither uses the other's result, since
        // each call catches its own reflection errors.
        ReflectionMethodManager.initSensor(activity);
        ReflectionMethodManager.initAnalyticsCore(activity, appKey, privacySettings);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * 上传 coppa 改变数据至 sensor
     */
    public static void trackSetCoppa(boolean isCoppa) {
        JSONObject params = new JSONObject();
        // The flag is sent as the string "Yes" or "No" under the key "result", the same shape that
        // trackSetGdpr and trackSetCcpa use.
        String result = isCoppa ? "Yes" : "No";
        try {
            params.put("result", result);
            LogUtil.log("[AnalyticsManager] track event: setCOPPA");
            // The sensor call goes first, so when trackSensor is called the object holds only the
            // keys put here; trackCustomEvent then writes app, SDK and online-config keys into
            // this same object.
            ReflectionMethodManager.trackSensor("setCOPPA", params);
            ReflectionMethodManager.trackCustomEvent("setCOPPA", params);
        } catch (Exception e) {
            LogUtil.log("[AnalyticsManager] track trackSetCOPPA error to sensor: " + e.getMessage());
        }
    }

    /**
     * 上传 gdpr 改变数据至 sensor
     */
    public static void trackSetGdpr(boolean isGdpr) {
        JSONObject params = new JSONObject();
        String result = isGdpr ? "Yes" : "No";
        try {
            params.put("result", result);
            LogUtil.log("[AnalyticsManager] track event: setGDPR");
            ReflectionMethodManager.trackSensor("setGDPR", params);
            ReflectionMethodManager.trackCustomEvent("setGDPR", params);
        } catch (Exception e) {
            LogUtil.log("[AnalyticsManager] track trackSetGDPR error to sensor: " + e.getMessage());
        }
    }

    /**
     * 上传在线参数请求的结果数据至 sensor
     */
    public static void trackOnlineParameter(int errorCode) {
        JSONObject params = new JSONObject();
        try {
            // errorCode is stored as a string; 0 and 10 count as success and every other code
            // counts as fail, e.g. errorCode 3 gives errorCode "3" and result "fail".
            params.put("errorCode", errorCode + "");
            if (errorCode == 0 || errorCode == 10) {
                params.put("result", "success");
            } else {
                params.put("result", "fail");
            }
            ReflectionMethodManager.trackSensor("onlineParameter", params);
            ReflectionMethodManager.trackCustomEvent("onlineParameter", params);
        } catch (Exception e) {
            LogUtil.log("[AnalyticsManager] getOnlineConfig upload sensor : " + e.getMessage());
        }
    }

    /**
     * 上传广告初始化的结果数据至 sensor
     */
    public static void trackAdInit(String adNetwork, AdvertType advertType, AdResultStatus resultStatus) {
        JSONObject params = new JSONObject();
        try {
            params.put("adNetwork", adNetwork);
            // For a null enum the mapping helpers return null, and org.json's put with a null
            // value leaves the key out of the event.
            params.put("adType", toAdTypeString(advertType));
            // The version is null for an empty or unregistered network name, so in that case no
            // adNetworkVersion key is written.
            params.put("adNetworkVersion", getAdNetworkVersion(adNetwork));
            params.put("adResult", toResultString(resultStatus));
            LogUtil.log("[AnalyticsManager] track event: adInit");
            ReflectionMethodManager.trackSensor("adInit", params);
            ReflectionMethodManager.trackCustomEvent("adInit", params);
        } catch (Exception e) {
            LogUtil.log("[AnalyticsManager] track trackAdInit error to sensor: " + e.getMessage());
        }
    }

    /**
     * 上传广告展示请求的结果数据至 sensor
     */
    public static void trackAdRequest(String adNetwork, AdvertType advertType, AdResultStatus resultStatus, long loadTime) {
        JSONObject params = new JSONObject();
        try {
            params.put("adNetwork", adNetwork);
            params.put("adType", toAdTypeString(advertType));
            params.put("adResult", toResultString(resultStatus));
            params.put("adNetworkVersion", getAdNetworkVersion(adNetwork));
            // loadTime is stored as a number here, while trackOnlineParameter stores its errorCode
            // as a string.
            params.put("adLoadTime", loadTime);
            LogUtil.log("[AnalyticsManager] track event: adRequest");
            ReflectionMethodManager.trackSensor("adRequest", params);
            ReflectionMethodManager.trackCustomEvent("adRequest", params);
        } catch (Exception e) {
            LogUtil.log("[AnalyticsManager] track trackAdRequest error to sensor: " + e.getMessage());
        }
    }

    private static String toResultString(AdResultStatus resultStatus) {
        // Any value other than the two constants, which in practice means null, maps to null.
        return resultStatus == AdResultStatus.SUCCESS ? "success" : resultStatus == AdResultStatus.FAIL ? "fail" : null;
    }

    private static String toAdTypeString(AdvertType advertType) {
        // Only Interstitial, Video and Banner have names; any other AdvertType, or null, yields
        // null.
        return advertType == AdvertType.Interstitial ? "interstitialAd" : advertType == AdvertType.Video ? "videoAd" : advertType == AdvertType.Banner ? "bannerAd" : null;
    }

    /**
     * 获取广告平台版本；未注册的平台返回 null，适配器为空时返回空串
     */
    private static String getAdNetworkVersion(String adNetwork) {
        // The name is lowercased before both lookups, so a caller passing "Foo" finds an adapter
        // registered under "foo".
        if (TextUtils.isEmpty(adNetwork) || !AdapterFactory.getInstance().getAdapters().containsKey(adNetwork.toLowerCase())) {
            return null;
        }
        // A key that is present but mapped to null gets past the containsKey check and reaches the
        // empty-string branch below.
        AdNetworkAdapter adAdapter = AdapterFactory.getInstance().getAdapters().get(adNetwork.toLowerCase());
        if (adAdapter == null) {
            return "";
        }
        String adNetworkVersion = adAdapter.getSdkVersion();
        // The SDK version wins; the adapter's own version is used only when the SDK version is
        // null or empty.
        return TextUtils.isEmpty(adNetworkVersion) ? adAdapter.getAdapterVersion() : adNetworkVersion;
    }

    /**
     * 上传广告展示结果数据至 sensor
     */
    public static void trackAdImpression(JSONObject impressionJsonObj, String adNetwork) throws JSONException {
        // Unlike the other track methods, a JSON error here propagates to the caller, so
        // appendImpressionAction wraps each call in its own try block.
        if (impressionJsonObj != null) {
            // The version is written into the caller's object, so a second upload of the same
            // impression overwrites this key.
            impressionJsonObj.put("adNetworkVersion", getAdNetworkVersion(adNetwork));
            LogUtil.log("[AnalyticsManager] track event: adImpression");
            ReflectionMethodManager.trackSensor("adImpression", impressionJsonObj);
            ReflectionMethodManager.trackCustomEvent("adImpression", impressionJsonObj);
        } else {
            LogUtil.log("[AnalyticsManager] track trackAdImpression error to sensor: impressionJsonObj is null");
        }
    }

    /**
     * 汇总广告展示情况数据至 sensor
     */
    public static void appendImpressionAction(String adNetwork, AdvertType type, int which, String placement, JSONObject impressionJsonObject) {
        if (impressionJsonObject == null) {
            LogUtil.log("[AnalyticsManager] appendImpressionAction4Sensor error : impressionJsonObject is null");
            return;
        }
        LogUtil.log("[AnalyticsManager] appendImpressionAction4Sensor impressionJsonObject : " + impressionJsonObject.toString());
        // which selects the impression step. Banners upload on click and on show success; every
        // type uploads on close (0) and on show failure (-1). Example for a video: 4 sets adResult
        // success, 5 sets adComplete true, then 0 adds adClick false, adClose true, network, type
        // and placement and uploads.
        switch (which) {
            case 2: // 点击
                try {
                    impressionJsonObject.put("adClick", true);
                    // A banner click after a successful show therefore sends the same object a
                    // second time, now carrying adClick true.
                    if (type == AdvertType.Banner) {
                        trackAdImpression(impressionJsonObject, adNetwork);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 0: // 关闭
                try {
                    // Defaults are filled in only when earlier steps left the keys unset, so a
                    // recorded click stays true and a close with no completion step is counted as
                    // complete.
                    if (!impressionJsonObject.has("adClick")) {
                        impressionJsonObject.put("adClick", false);
                    }
                    if (!impressionJsonObject.has("adComplete")) {
                        impressionJsonObject.put("adComplete", true);
                    }
                    impressionJsonObject.put("adClose", true);
                    impressionJsonObject.put("adNetwork", adNetwork);
                    impressionJsonObject.put("adType", toAdTypeString(type));
                    impressionJsonObject.put("adPlacement", placement);
                    trackAdImpression(impressionJsonObject, adNetwork);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 4: // 展示成功
                try {
                    impressionJsonObject.put("adResult", "success");
                    if (type == AdvertType.Banner) {
                        trackAdImpression(impressionJsonObject, adNetwork);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // Failure uploads for every ad type and adds the network, type and placement itself,
            // as the close step does.
            case -1: // 展示失败
                try {
                    impressionJsonObject.put("adResult", "fail");
                    impressionJsonObject.put("adNetwork", adNetwork);
                    impressionJsonObject.put("adType", toAdTypeString(type));
                    impressionJsonObject.put("adPlacement", placement);
                    trackAdImpression(impressionJsonObject, adNetwork);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 5: // 播放完成
                try {
                    // This step only sets the flag; it reaches the back ends with the next upload
                    // of the same object.
                    impressionJsonObject.put("adComplete", true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            // Step 3 and any unlisted value leave the object unchanged and upload nothing.
            case 3:
                break;
            default:
                break;
        }
    }

    /**
     * 上传 ccpa 改变数据至 sensor
     */
    public static void trackSetCcpa(boolean isCCPA) {
        JSONObject params = new JSONObject();
        String result = isCCPA ? "Yes" : "No";
        try {
            params.put("result", result);
            LogUtil.log("[AnalyticsManager] track event: setCCPA");
            ReflectionMethodManager.trackSensor("setCCPA", params);
            ReflectionMethodManager.trackCustomEvent("setCCPA", params);
        } catch (Exception e) {
            LogUtil.log("[AnalyticsManager] track trackSetCCPA error to sensor: " + e.getMessage());
        }
    }

    public static void setExtra(String key, String value, String option) {
    }
}
