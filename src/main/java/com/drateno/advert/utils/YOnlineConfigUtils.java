/*
 * Reads advert and platform switches from online configuration and local preferences, and turns
 * them into booleans, millisecond intervals and strings. A switch counts as enabled only when its
 * value, trimmed and lower-cased, equals "on"; a missing or empty value reads as off. Intervals
 * are seconds in the configuration and are multiplied by 1000, with a fallback per method when the
 * value is absent or not a whole number.
 */
package com.drateno.advert.utils;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.advert.onlineconfig.PlacementConfig;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.SpUtil;

import java.util.List;
import java.util.Locale;

public class YOnlineConfigUtils {

    // 是否启用广告
    public static boolean isEnabled(OnlineConfig.AdType adType) {
        // OnlineConfig.getStatus supplies the status for each ad type; for example " On " trims
        // and lower-cases to "on" and enables the type, while "yes" or "1" do not.
        String status = OnlineConfig.getStatus(adType);
        if(TextUtils.isEmpty(status)) {
            return false;
        }
        return "on".equals(status.trim().toLowerCase(Locale.getDefault()));
    }

    // 获取自动展示原生广告时间间隔
    public static long getNativeAdInterval() {
        // Uses the show interval, not the refresh interval; for example "15" gives 15000 ms.
        // Long.parseLong does not trim, so " 15" or "1.5" falls through to 0.
        String time = OnlineConfig.getShowInterval(OnlineConfig.AdType.Platform_NativeAd);
        if(!TextUtils.isEmpty(time)) {
            try {
                return Long.parseLong(time) * 1000L;
            } catch (NumberFormatException e) {
                LogUtil.error("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0L;
    }

    // 获取自动展示横幅广告时间间隔
    public static long getBannerAdInterval() {
        // Banners use the refresh interval and default to 30000 ms, so an absent or malformed
        // value still gives a 30 second period rather than 0.
        String time = OnlineConfig.getRefreshInterval(OnlineConfig.AdType.Platform_BannerAd);
        if(!TextUtils.isEmpty(time)) {
            try {
                return Long.parseLong(time) * 1000L;
            } catch (NumberFormatException e) {
                LogUtil.error("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 30 * 1000L;
    }

    // 获取自动展示插屏广告时间间隔
    public static long getInterstitialAdInterval() {
        String time = OnlineConfig.getShowInterval(OnlineConfig.AdType.Platform_InterstitialAd);
        if(!TextUtils.isEmpty(time)) {
            try {
                return Long.parseLong(time) * 1000L;
            } catch (NumberFormatException e) {
                LogUtil.error("[YOnlineConfigUtils] 获取插屏间隔失败 >>> 类型转换失败，请检查后台填写是否有错");
                e.printStackTrace();
            }
        }
        return 0L;
    }

    // 是否是测试设备
    public static boolean isTestDevice(Context context) {
        return SpUtil.getBoolean(context, "OnlineConfigParams_TestDevice");
    }

    // 测试设备来源
    public static String getTestDeviceSource(Context context) {
        return SpUtil.getString(context, "OnlineConfigParams_TestDeviceSource");
    }

    // 广告仅限中国地区投放时, 当前设备是否在中国以外 (是则不投放)
    public static boolean isAdBlockedOutsideChina(Context context) {
        // This switch comes from the separate com.drateno.onlineconfig store, with "off" as the
        // default. When it is on, the country of the device locale decides: a zh_CN locale yields
        // false and en_US yields true.
        String status = com.drateno.onlineconfig.OnlineConfig.getInstance().getValue("Platform_AdSwitchInChinese", "off");
        if(!TextUtils.isEmpty(status) && "on".equals(status.trim().toLowerCase(Locale.getDefault()))) {
            return !"CN".equals(context.getResources().getConfiguration().locale.getCountry());
        }

        return false;
    }

    // 是否开启了动态申请权限的功能
    public static boolean isRequestPermissionEnabled() {
        String status = com.drateno.onlineconfig.OnlineConfig.getInstance().getValue("Platform_RequestPermisson", "off");
        LogUtil.debug("[YOnlineConfigUtils] 权限请求开关: " + status);
        return !TextUtils.isEmpty(status) && "on".equals(status.trim().toLowerCase(Locale.getDefault()));
    }

    // 是否开启了异常信息收集功能
    public static boolean isFeedbackEnabled() {
        String status = com.drateno.onlineconfig.OnlineConfig.getInstance().getValue("Platform_Feedback_SwitchAd", "off");
        LogUtil.debug("[YOnlineConfigUtils] 错误信息收集: " + status);
        return !TextUtils.isEmpty(status) && "on".equals(status.trim().toLowerCase(Locale.getDefault()));
    }

    // 渠道配置里面是否没有任何广告平台
    public static boolean hasNoAdPlatforms() {
        // Only a null list counts as missing: a type whose platform list exists but is empty makes
        // this false. All five ad types must be null for the result to be true.
        return OnlineConfig.getPlatforms(OnlineConfig.AdType.Platform_BannerAd) == null &&
                OnlineConfig.getPlatforms(OnlineConfig.AdType.Platform_InterstitialAd) == null &&
                OnlineConfig.getPlatforms(OnlineConfig.AdType.Platform_NativeAd) == null &&
                OnlineConfig.getPlatforms(OnlineConfig.AdType.Platform_SplashAd) == null &&
                OnlineConfig.getPlatforms(OnlineConfig.AdType.Platform_VideoAd) == null;
    }

    // 奖励游戏
    public static boolean isRewardGameEnabled() {
        String status = com.drateno.onlineconfig.OnlineConfig.getInstance().getValue("RewardGameMasterSwitch", "off");
        LogUtil.debug("Drateno, isRewardGameEnable ： " + status);
        return !TextUtils.isEmpty(status) && "on".equals(status.trim().toLowerCase(Locale.getDefault()));
    }

    // 游戏appKey
    public static String getGameAppKey(Context context) {
        return SpUtil.getString(context, "game_appkey");
    }

    // 检测传入的广告位置是否可用
    public static boolean isPlacementAvailable(OnlineConfig.AdType adType, String placement){
        // getPlacements must return a list, since size is called without a null check, and
        // placement must be non-null for the default comparison below.
        List<PlacementConfig> placementList = OnlineConfig.getPlacements(adType);
        PlacementConfig placementConfig;
        int size = placementList.size();
        // The first entry whose name matches decides the answer and later duplicates are ignored;
        // for example, with banner_top disabled, asking for banner_top gives false.
        for (int i = 0; i < size; i++) {
            placementConfig = placementList.get(i);
            if(!placementConfig.getName().equals(placement)) {
                continue;
            }
            if(placementConfig.isDisabled()) {
                LogUtil.verbose("[YOnlineConfigUtils] '" + placement + "' placement has been disabled");
                return false;
            } else {
                LogUtil.verbose("[YOnlineConfigUtils] '" + placement + "' placement is available");
                return true;
            }
        }

        // A placement not found in the list is accepted only when it is named default; "foo" gives
        // false. A default entry that is listed but disabled was already rejected above.
        if(placement.equals("default")) {
            return true;
        }

        LogUtil.verbose("[YOnlineConfigUtils] '" + placement + "' placement is invalid");
        return false;
    }
}
