/*
 * Reads each ad type's section of the online config on demand: section fetches the param named
 * exactly like the enum constant and parses it, and array pulls one array out of that section.
 * Every public getter works from a freshly parsed copy, so a newer config shows up on the next
 * call with no cache to clear. A missing param, bad JSON or a missing key gives an empty object or
 * array, so getters fall back to null, an empty list or "" rather than throwing.
 */
package com.drateno.advert.onlineconfig;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad part of the online config: one param per ad type, named after it, holding its status,
 * intervals, placements and networks.
 */
public class OnlineConfig {

    /**
     * The constant names are the param keys, so renaming a constant changes which param is read.
     */
    public enum AdType {
        Platform_InterstitialAd,
        Platform_VideoAd,
        Platform_BannerAd,
        Platform_NativeAd,
        Platform_SplashAd
    }

    private static JSONObject section(AdType adType) {
        String text = com.drateno.onlineconfig.OnlineConfig.getInstance().getValue(adType.name(), null);
        try {
            return text == null ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static JSONArray array(AdType adType, String name) {
        JSONArray array = section(adType).optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    public static String getStatus(AdType adType) {
        return section(adType).optString("status", null);
    }

    public static String getShowInterval(AdType adType) {
        return section(adType).optString("show_interval", null);
    }

    public static String getRefreshInterval(AdType adType) {
        return section(adType).optString("refresh_interval", null);
    }

    /**
     * The configured networks, or null when there are none.
     */
    public static JSONArray getPlatforms(AdType adType) {
        JSONArray networks = array(adType, "networks");
        // An empty list and an absent "networks" both give null, so callers need only one null
        // check.
        return networks.length() == 0 ? null : networks;
    }

    public static List<PlacementConfig> getPlacements(AdType adType) {
        List<PlacementConfig> placements = new ArrayList<>();
        JSONArray array = array(adType, "placements");
        for (int i = 0; i < array.length(); i++) {
            JSONObject placement = array.optJSONObject(i);
            placements.add(new PlacementConfig(placement.optString("name"), placement.optBoolean("disabled")));
        }
        return placements;
    }

    /**
     * A new list on every call, in config order, which the caller may change.
     */
    public static List<OnlineConfigItem> getAdControls(AdType adType) {
        List<OnlineConfigItem> items = new ArrayList<>();
        JSONArray networks = array(adType, "networks");
        for (int i = 0; i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            // Absent fields come back as "" from optString, e.g. a network without
            // "max_play_count" gives an item whose cap is "".
            items.add(new OnlineConfigItem(network.optString("ad_code"), network.optString("percentage"), network.optString("max_play_count")));
        }
        return items;
    }

    /**
     * The network's unit id for this ad type, or else the param named by fallbackKey.
     */
    public static String getAdUnitId(AdType adType, String advertCode, String fallbackKey) {
        JSONArray networks = array(adType, "networks");
        for (int i = 0; i < networks.length(); i++) {
            JSONObject network = networks.optJSONObject(i);
            String unitId = network.optString("unit_id");
            // Codes match ignoring case, and a matching network with an empty unit_id is passed
            // over: with networks [{ad_code:"ADMOB"}, {ad_code:"admob", unit_id:"u1"}] and code
            // "AdMob" the result is "u1".
            if (advertCode.equalsIgnoreCase(network.optString("ad_code")) && !TextUtils.isEmpty(unitId)) {
                return unitId;
            }
        }
        // Reached when no network matched; gives null when the fallback param is also absent.
        return com.drateno.onlineconfig.OnlineConfig.getInstance().getValue(fallbackKey, null);
    }
}
