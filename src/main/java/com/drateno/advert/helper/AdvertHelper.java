/*
 * Runs ad loading and display for interstitial, rewarded video, banner, native and splash formats
 * through a set of network adapters, as one instance shared by the whole process. initialize waits
 * for the online config, then builds a play list of ad codes for each format from configured
 * shares and play caps, and starts every adapter. Each adapter then sets up and preloads only the
 * formats whose lists hold its code. A show call starts at the head of its list, and a callback
 * made for that call moves down the list when a channel fails. Each counted play raises
 * per-channel counts and rebuilds the list in place, so channels below their configured share move
 * forward. Most adapter work is posted to the UI thread, and the lists, stats and counters live in
 * this singleton's fields.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.analytics.AnalyticsManager;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.advert.onlineconfig.OnlineConfigItem;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.rewardgame.RewardGameAdvertListener;
import com.drateno.advert.rewardgame.RewardGameHelper;
import com.drateno.advert.rewardgame.RewardGameManager;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.OnlineConfigCallback;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.NetworkUtils;
import com.drateno.sdk.kit.PermissionUtil;
import com.drateno.sdk.kit.PrivacySettings;
import com.drateno.sdk.kit.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdvertHelper {

    /**
     * Optional listener that receives each rewarded video result along with the caller's
     * VideoCallback; while it is null, no one is told.
     */
    RewardGameAdvertListener rewardGame;
    /**
     * Interstitial ad codes in the order they are tried. initAdvertList fills it once from the
     * online config, and sortAdvertList rebuilds it in place after each counted interstitial.
     */
    private ArrayList<String> interstitialAdList = new ArrayList<>();
    /**
     * One entry per configured interstitial channel, holding its share, cap and play count;
     * sortAdvertList derives the list order from these.
     */
    private ArrayList<AdStat> interstitialStats = new ArrayList<>();
    /**
     * Interstitials counted since the lists were built; it is the denominator of each channel's
     * played fraction.
     */
    private int interstitialPlayCount = 0;
    /**
     * Time in milliseconds of the last interstitial show event (event 4). It starts at 0, so the
     * first show always passes the interval check.
     */
    private long lastInterstitialTime = 0;
    /**
     * Play order for rewarded video. It is package-private, while the other lists are private.
     */
    ArrayList<String> videoAdList = new ArrayList<>();
    private ArrayList<AdStat> videoStats = new ArrayList<>();
    private int videoPlayCount = 0;
    /**
     * Banner play order; the rotation in showBannerAd indexes into it directly.
     */
    private ArrayList<String> bannerAdList = new ArrayList<>();
    private ArrayList<AdStat> bannerStats = new ArrayList<>();
    private int bannerPlayCount = 0;
    /**
     * Native play order, together with its stats, total and last show time below, all used in the
     * same way as the interstitial fields.
     */
    private ArrayList<String> nativeAdList = new ArrayList<>();
    private ArrayList<AdStat> nativeStats = new ArrayList<>();
    private int nativePlayCount = 0;
    private long lastNativeTime = 0;
    /**
     * Splash codes ordered by initSplashAdList with channels below their share first; showSplashAd
     * tries them from index 0.
     */
    private ArrayList<String> splashAdList = new ArrayList<>();
    /**
     * Total splash shows as read from shared preferences when the splash list was built.
     * showSplashAd writes back this value plus one after each shown splash.
     */
    private int splashShowAllTimes = 0;

    /**
     * Guards initPlayList so the lists and stats are built only once in the process.
     */
    private boolean adListLoaded = false;
    /**
     * Set as soon as initialize accepts its arguments and before the config result arrives, so a
     * second call made during the wait also returns early.
     */
    private boolean coreInitialized = false;

    /**
     * Passed to every adapter's setConfig and to analytics init. A value set through setSdkConfig
     * reaches the adapters only if it is in place before the online config callback runs.
     */
    PrivacySettings sdkConfig = new PrivacySettings();

    /**
     * Set only by the stop-and-hide and stop-and-remove methods, and cleared by showBannerAd. The
     * rotation step in showBannerAd reads it to stop switching banners.
     */
    private boolean bannerHidden = false;


    /**
     * The nested holder creates the instance when getInstance first touches it, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    private static class AdvertHelperHolder {
        private static AdvertHelper instance = new AdvertHelper();
    }

    public static AdvertHelper getInstance() {
        return AdvertHelperHolder.instance;
    }

    private AdvertHelper() {
    }

    public void setSdkConfig(PrivacySettings config) {
        this.sdkConfig = config;
    }

    public void setAnalyticsTest(boolean enabled) {
        AnalyticsManager.trackSetGdpr(enabled);
    }

    public void setAnalyticsDebug(boolean enabled) {
        AnalyticsManager.trackSetCoppa(enabled);
    }

    public void setAnalyticsEnabled(boolean enabled) {
        AnalyticsManager.trackSetCcpa(enabled);
    }

    /**
     * 初始化 SDK
     * Initialize SDK
     *
     * @param appKey The unique identifier that allows Drateno to identify this application.
     */
    public void initialize(final Activity activity, final String appKey) {
        // A repeat call returns here even if the first call's config fetch is still pending, so no
        // second callback is registered.
        if (coreInitialized) {
            LogUtil.i("[Yodo1AdvertHelper] Drateno Ad core has been initialized");
            return;
        }
        // Bad arguments return before coreInitialized is set, so a later call with valid arguments
        // can still start initialization.
        if (activity == null || TextUtils.isEmpty(appKey)) {
            LogUtil.e("[Yodo1AdvertHelper] Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
            return;
        }

        coreInitialized = true;

        // Written before the config fetch starts, so it is stored even when the config result
        // later ends setup early.
        SpUtil.put(activity, "DRATENO_MAIN_CLASS", activity.getClass().getName());
        com.drateno.onlineconfig.OnlineConfig.getInstance().init(activity, appKey);
        // Everything below runs only when the config fetch reports back, and the steps run in a
        // fixed order.
        com.drateno.onlineconfig.OnlineConfig.getInstance().setCallback(new OnlineConfigCallback() {
            @Override
            public void onConfigResult(int code, String msg) {

                LogUtil.i("[Yodo1AdvertHelper] getOnlineConfig code: " + code);
                // Analytics is started on every result, before any early return, so even an empty
                // config gets its result code tracked.
                AnalyticsManager.initAnalytics(activity, appKey, sdkConfig);
                AnalyticsManager.trackOnlineParameter(code);
                // An empty message ends setup here. No lists are built and no adapters are
                // started, so every later show call fails with the no-list error.
                if (TextUtils.isEmpty(msg)) {
                    LogUtil.i("[Yodo1AdvertHelper] 在线参数没拿到");
                    return;
                }

                // When the config limits ads to one region and this device is outside it, setup
                // stops before any permission request or adapter work.
                if (YOnlineConfigUtils.isAdBlockedOutsideChina(activity)) {
                    LogUtil.d("[Yodo1AdvertHelper] Drateno ad have been configured for simplified Chinese users only.");
                    return;
                }

                if (YOnlineConfigUtils.isRequestPermissionEnabled()) {
                    LogUtil.d("[Yodo1AdvertHelper] Drateno Ad will request the necessary permissions");
                    PermissionUtil.requestPermissions(activity);
                }

                // Uploads errors that earlier saveError calls stored, before new ones can be
                // stored by adapter init below.
                ReportErrorHelper.getInstance().reportCachedErrors(activity, appKey);

                // On a test device, consent is shown only when the configured test source equals
                // the fixed value compared below.
                if (YOnlineConfigUtils.isTestDevice(activity)) {
                    String source = YOnlineConfigUtils.getTestDeviceSource(activity);
                    if ("PA".equals(source)) {
                        ConsentHelper.showConsent(activity);
                    }
                }

                RewardGameHelper.getInstance().init(activity.getApplicationContext());
                // initPlayList must run before initializeAllSdks. It populates AdapterFactory and
                // fills the play lists, and initChannelCallbacks reads those lists to pick each
                // adapter's formats.
                initPlayList(activity);
                initializeAllSdks(activity);

            }
        });
    }

    /**
     * Builds the interstitial, video, banner and native play lists from config. Splash is built
     * separately by initSplashAds.
     */
    private void initPlayList(Context context) {
        if (adListLoaded) {
            LogUtil.i("[Yodo1AdvertHelper] Drateno Ad list have been loaded");
            return;
        }

        // Set before any work starts, so a repeat call returns even if a later step throws.
        adListLoaded = true;

        LogUtil.i("[Yodo1AdvertHelper] Initialize play list...");
        // Populates the adapter map that initAdvertList filters config entries against and that
        // initializeAllSdks iterates.
        AdapterFactory.getInstance().init(context);
        // The totals restart at zero along with the lists, so played fractions in sortAdvertList
        // count only plays made after this build.
        interstitialPlayCount = 0;
        videoPlayCount = 0;
        bannerPlayCount = 0;
        nativePlayCount = 0;

        initAdvertList(context, OnlineConfig.AdType.Platform_InterstitialAd);
        initAdvertList(context, OnlineConfig.AdType.Platform_VideoAd);
        initAdvertList(context, OnlineConfig.AdType.Platform_BannerAd);
        initAdvertList(context, OnlineConfig.AdType.Platform_NativeAd);
    }

    /**
     * Starts every adapter the factory holds, whether or not any list names it. Each successful
     * SDK init then sets up only the formats whose play lists contain that adapter's code.
     */
    private void initializeAllSdks(final Activity activity) {
        // The try wraps the whole loop, so an exception from one adapter ends the loop for the
        // adapters after it, and only a debug log records it.
        try {
            for (final Map.Entry<String, AdNetworkAdapter> entry : AdapterFactory.getInstance().getAdapters().entrySet()) {
                if (entry.getValue() != null) {

                    // Privacy settings reach each adapter before its initSdk call; with a null
                    // sdkConfig the step is skipped.
                    if (sdkConfig != null) {
                        entry.getValue().setConfig(sdkConfig, activity);
                    }

                    entry.getValue().initSdk(activity, new AdvertInitCallback() {
                        @Override
                        public void onInitSucceeded(String advertCode) {
                            initChannelCallbacks(activity, entry.getValue(), advertCode);
                        }

                        // A failed SDK init is neither stored nor retried, so none of that
                        // adapter's formats are set up.
                        @Override
                        public void onInitFailed(int code, int ec, String msg, String advertCode) {

                        }
                    });
                }

            }
        } catch (Exception e) {
            LogUtil.d("[Yodo1AdvertHelper] initializeAllSdks exception");
        }
    }

    /**
     * Matches the lowercased advertCode against each list. The lists keep codes exactly as the
     * config gives them, so a format is set up only when the listed code is already lowercase.
     * Each format's init is independent, and one adapter can serve several formats.
     */
    private void initChannelCallbacks(final Activity activity, final AdNetworkAdapter adapter, final String advertCode) {
        if (interstitialAdList.contains(advertCode.toLowerCase())) {
            AnalyticsManager.setExtra("InterstitialAdInitChannel", advertCode, "");
            // After a successful interstitial init the first load starts at once. A failed init is
            // stored through ReportErrorHelper and tracked as FAIL.
            adapter.initInterstitial(activity, new AdvertInitCallback() {
                @Override
                public void onInitSucceeded(String code) {
                    reloadInterstitialAd(adapter, activity, code);
                    AnalyticsManager.trackAdInit(code, AdvertType.Interstitial, AnalyticsManager.AdResultStatus.SUCCESS);

                }

                @Override
                public void onInitFailed(int code, int ec, String msg, String adCode) {
                    ReportErrorHelper.getInstance().saveError(activity, adCode, code, ec, msg, AdvertType.Interstitial);
                    AnalyticsManager.trackAdInit(adCode, AdvertType.Interstitial, AnalyticsManager.AdResultStatus.FAIL);
                }
            });
        }

        if (videoAdList.contains(advertCode.toLowerCase())) {
            AnalyticsManager.setExtra("VideoAdInitChannel", advertCode, "");
            // After a successful video init the first load starts at once, subject to
            // reloadRewardedVideo's network and wifi rules.
            adapter.initVideo(activity, new AdvertInitCallback() {
                @Override
                public void onInitSucceeded(String code) {
                    reloadRewardedVideo(adapter, activity, code);
                    AnalyticsManager.trackAdInit(code, AdvertType.Video, AnalyticsManager.AdResultStatus.SUCCESS);
                }

                @Override
                public void onInitFailed(int code, int ec, String msg, String adCode) {
                    ReportErrorHelper.getInstance().saveError(activity, adCode, code, ec, msg, AdvertType.Video);
                    AnalyticsManager.trackAdInit(adCode, AdvertType.Video, AnalyticsManager.AdResultStatus.FAIL);
                }
            });
        }
        if (nativeAdList.contains(advertCode.toLowerCase())) {
            AnalyticsManager.setExtra("NativeAdInitChannel", advertCode, "");
            // Native init success starts a reload. A failed native init is only stored and logged,
            // and no trackAdInit call is made for this format either way.
            adapter.initNative(activity, new AdvertInitCallback() {
                @Override
                public void onInitSucceeded(String code) {
                    reloadNativeAd(adapter, activity, code);
                }

                @Override
                public void onInitFailed(int code, int ec, String msg, String adCode) {
                    ReportErrorHelper.getInstance().saveError(activity, adCode, code, ec, msg, AdvertType.Native);
                }
            });
        }

        if (bannerAdList.contains(advertCode.toLowerCase())) {
            AnalyticsManager.setExtra("BannerAdInitChannel", advertCode, "");
            // A successful banner init only records the result and starts no load;
            // showBannerAdByChannel later asks the adapter whether a banner is cached.
            adapter.initBanner(activity, new AdvertInitCallback() {
                @Override
                public void onInitSucceeded(String code) {
                    AnalyticsManager.trackAdInit(code, AdvertType.Banner, AnalyticsManager.AdResultStatus.SUCCESS);
                }

                @Override
                public void onInitFailed(int code, int ec, String msg, String adCode) {
                    ReportErrorHelper.getInstance().saveError(activity, adCode, code, ec, msg, AdvertType.Banner);
                    AnalyticsManager.trackAdInit(adCode, AdvertType.Banner, AnalyticsManager.AdResultStatus.FAIL);
                }
            });
        }
    }


    /**
     * 初始化开屏广告
     * Initialize splash ads
     *
     * @param context Context
     */
    public void initSplashAds(Context context) {
        // Must run after the adapter map is populated, because channels without an adapter are
        // dropped from the splash list.
        initSplashAdList(context);
    }

    /**
     * Builds the splash order when the splash switch is on, enough launches have been counted, and
     * at least one configured channel has an adapter.
     */
    private void initSplashAdList(Context context) {
        if (!YOnlineConfigUtils.isEnabled(OnlineConfig.AdType.Platform_SplashAd)) {
            LogUtil.i("[Yodo1AdvertHelper] Init splash ad failed, the switch is trun off.");
            return;
        }

        List<OnlineConfigItem> splashAdControl = OnlineConfig.getAdControls(OnlineConfig.AdType.Platform_SplashAd);

        // Walks backwards so removing index i does not shift entries that have not been checked
        // yet; codes with no adapter are dropped.
        for (int i = splashAdControl.size() - 1; i >= 0; i--) {
            String advertCode = splashAdControl.get(i).getAdCode();
            AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                splashAdControl.remove(i);
            }
        }

        if (splashAdControl.size() == 0) {
            LogUtil.i("[Yodo1AdvertHelper] Init splash ad failed, SplashAdControl is empty.");
            return;
        }

        // Launch count kept in preferences, raised by one on each call that gets past the switch
        // and empty-list checks.
        int showTimes = SpUtil.getInt(context, "Platform_SplashAdShowFirstTimes") + 1;
        int limitTimes = Integer.parseInt(com.drateno.onlineconfig.OnlineConfig.getInstance().getValue("Platform_SplashAdShowFirstTimes", "1"));

        SpUtil.put(context, "Platform_SplashAdShowFirstTimes", showTimes);

        // Example: with limitTimes 3, the calls with showTimes 1 and 2 return here and the call
        // with showTimes 3 goes on to build the list. The count is saved before this check, so
        // skipped launches still count. A non-numeric config value makes parseInt throw.
        if (limitTimes > showTimes) {
            LogUtil.i("[Yodo1AdvertHelper] 第" + limitTimes + "次启动开始展示开屏广告");
            return;
        }


        List<String> unsatisfiedAdvertList = new ArrayList<>();
        List<String> satisfiedAdvertList = new ArrayList<>();

        // Total splash shows from preferences; 0 means there is no history yet, and every channel
        // then keeps config order.
        splashShowAllTimes = SpUtil.getInt(context, "Platform_SplashAdShowAllTimes");

        // Sum of the integer weights. Each channel's target share is its weight divided by this
        // sum.
        int totalRatio = 0;
        for (int i = 0; i < splashAdControl.size(); i++) {
            totalRatio += Integer.parseInt(splashAdControl.get(i).getPercentage());
        }

        // Example: weights A 60 and B 40 give targets 0.6 and 0.4. After 10 shows with A shown 7
        // times and B 3 times, A's 0.7 is not below 0.6 and B's 0.3 is below 0.4, so the order
        // becomes [B, A].
        for (int i = 0; i < splashAdControl.size(); i++) {
            if (splashShowAllTimes == 0) {
                unsatisfiedAdvertList.add(splashAdControl.get(i).getAdCode());
            } else {
                String code = splashAdControl.get(i).getAdCode();
                // Per-channel show counts are stored under the lowercased ad code, which is the
                // key showSplashAd raises after each shown splash.
                int channelCount = SpUtil.getInt(context, splashAdControl.get(i).getAdCode().toLowerCase());

                float percentageConfig = (float) Integer.parseInt(splashAdControl.get(i).getPercentage()) / totalRatio;
                float percentageCurrent = channelCount / (float) splashShowAllTimes;

                if (percentageCurrent < percentageConfig) {
                    unsatisfiedAdvertList.add(code);
                } else {
                    satisfiedAdvertList.add(code);
                }
            }
        }

        // Channels below their share come first and the rest follow, each group in config order.
        // The entries are added to whatever splashAdList already holds.
        splashAdList.addAll(unsatisfiedAdvertList);
        splashAdList.addAll(satisfiedAdvertList);

        LogUtil.i("[Yodo1AdvertHelper] The Splash ads list: " + splashAdList.toString());
    }

    /**
     * 可以选择播放的激励视频的状态
     * The status of an optional rewarded video
     *
     * @param activity Activity
     */
    public boolean isVideoAdLoaded(Activity activity) {
        LogUtil.i("[Yodo1AdvertHelper] videoAdIsLoaded call ...");
        // Returns true at the first channel in list order whose adapter has a cached video. Each
        // initialized channel before it that has nothing cached gets a reload request, so this
        // query can start loads.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.d("[Yodo1AdvertHelper] No cached rewarded video ads, the network is unavailable.");
            return false;
        }
        if (videoAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] No cached rewarded video ads, ad list is empty.");
            return false;
        }
        boolean status = false;
        for (int i = 0; i < videoAdList.size(); i++) {
            String advertCode = videoAdList.get(i);

            LogUtil.i("[Yodo1AdvertHelper] adverts_video advertCode :  " + advertCode);

            final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);


            if (adapter == null) {
                LogUtil.i("[Yodo1AdvertHelper] Try to load [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
                continue;
            }
            // Channels whose adapter has not finished initializing are skipped without a reload.
            if (!adapter.isInitialized()) {
                continue;
            }
            if (!adapter.isVideoLoaded(activity)) {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] rewarded video ad preloading failed, will reload it again.");
                reloadRewardedVideo(adapter, activity, advertCode);
            } else {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] rewarded video ad has been loaded");
                status = true;
                break;
            }
        }

        return status;
    }

    /*
     *
     * 激励视频初始化成功以后  重新加载视频到缓存
     * */
    private void reloadRewardedVideo(final AdNetworkAdapter adapter, final Activity activity, final String advertCode) {
        // Both checks run on the calling thread before anything is posted, so no load is started
        // while offline.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.d("[Yodo1AdvertHelper] Load rewarded video ad failed, the network is unavailable.");
            return;
        }
        // When the loadAdForTypeMobile flag is off, loading goes on only if getNetworkType returns
        // 1, which the log message below treats as wifi.
        if (!Yodo1Advert.loadAdForTypeMobile && NetworkUtils.getNetworkType(activity) != 1) {
            LogUtil.d("[Yodo1AdvertHelper] Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
            return;
        }

        // The init and cache checks run again on the UI thread just before loadVideo, so a channel
        // that already has a video is not requested twice.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!adapter.isInitialized()) {
                    return;
                }

                if (!adapter.isVideoLoaded(activity)) {
                    AnalyticsManager.setExtra("VideoAdReloadChannel", advertCode, "");
                    // Start time for the request duration that trackAdRequest reports for either
                    // outcome.
                    final long startTime = System.currentTimeMillis();

                    adapter.loadVideo(activity, new AdvertLoadCallback() {
                        @Override
                        public void onLoadSucceeded(String adCode) {
                            LogUtil.i("[Yodo1AdvertHelper] Load [" + adCode + "] rewarded video ad successfully");
                            long duration = System.currentTimeMillis() - startTime;
                            AnalyticsManager.setExtra("VideoAdReloadResultChannel", adCode, "success");
                            AnalyticsManager.trackAdRequest(
                                    adCode,
                                    AdvertType.Video,
                                    AnalyticsManager.AdResultStatus.SUCCESS,
                                    duration);
                        }

                        @Override
                        public void onLoadFailed(int code, int ec, String msg, String adCode) {
                            LogUtil.i("[Yodo1AdvertHelper] Load [" + adCode + "] rewarded video ad failed, ErrorCode: " + ec + ", ErrorMessage: " + msg);

                            long duration = System.currentTimeMillis() - startTime;
                            AnalyticsManager.setExtra("VideoAdReloadResultChannel", adCode, "fail");

                            // A failure is stored for upload and no retry is scheduled. The next
                            // load for this channel comes from a loaded-check, a close or a show
                            // error.
                            ReportErrorHelper.getInstance().saveError(activity, adCode, code, ec, msg, AdvertType.Video);
                            AnalyticsManager.trackAdRequest(
                                    adCode,
                                    AdvertType.Video,
                                    AnalyticsManager.AdResultStatus.FAIL,
                                    duration);
                        }
                    });
                } else {
                    LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] rewarded video ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * 可以选择播放的插屏广告的状态
     * The status of an optional interstitial ad
     *
     * @param activity Activity
     */
    public boolean isInterstitialAdLoaded(Activity activity) {
        // Same scan as isVideoAdLoaded but without the network check: the first channel with a
        // cached interstitial returns true, and initialized channels before it that have nothing
        // cached get reloaded.
        if (interstitialAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] No cached interstitial ads, ad list is empty.");
            return false;
        }
        boolean status = false;
        for (int i = 0; i < interstitialAdList.size(); i++) {
            String advertCode = interstitialAdList.get(i);
            AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                LogUtil.i("[Yodo1AdvertHelper] Try to load [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
                continue;
            }

            if (!adapter.isInterstitialInitialized()) {
                continue;
            }
            if (!adapter.isInterstitialLoaded(activity)) {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] interstitial ad preloading failed, will reload it again.");
                reloadInterstitialAd(adapter, activity, advertCode);
            } else {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] interstitial ad has been loaded");
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * 可以选择播放的原生广告的状态
     * The status of an optional Native ad
     *
     * @param activity Activity
     */
    public boolean isNativeAdLoaded(Activity activity) {
        // Unlike the video and interstitial checks, this scan neither stops at the first hit nor
        // checks initialization. Every listed channel is checked, each uncached one is reloaded,
        // and the result is true if any channel had an ad.
        if (nativeAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] No cached native ads, ad list is empty.");
            return false;
        }

        boolean status = false;
        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);
            AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                continue;
            }

            if (adapter.isNativeLoaded(activity)) {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
                status = true;
            } else {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] native(原生广告) ad preloading failed, will reload it again.");
                reloadNativeAd(adapter, activity, advertCode);
            }
        }
        return status;
    }

    /**
     * 移除所有渠道的原生广告
     * Remove the native ads of all channels
     *
     * @param activity Activity
     */
    public void removeNativeAd(Activity activity) {
        // Calls removeNative on every listed channel that has an adapter, whether or not that
        // channel is showing.
        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);
            AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeNative(activity);
            }
        }
    }

    /**
     * 原生广告  重新加载到缓存
     * */
    private void reloadNativeAd(final AdNetworkAdapter adapter, final Activity activity, final String advertCode) {
        // The code is used only for the analytics tag and the log. The runnable posted to the UI
        // thread gets the helper, the adapter and the activity.
        AnalyticsManager.setExtra("NativeAdReloadResultChannel",advertCode, "");
        LogUtil.i("[Yodo1AdvertHelper] reloadNativeAdvert: " + advertCode);
        activity.runOnUiThread(new NativeReloadRunnable(this, adapter, activity));
    }

    /**
     * 可以选择播放的Banner广告的状态
     * The status of an optional Banner ad
     *
     * @param activity Activity
     */
    public boolean isBannerAdLoaded(Activity activity) {

        // Only reads state: true if any initialized listed channel reports a cached banner, and no
        // load is started for the channels that have none.
        if (bannerAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] No cached banner ads, ad list is empty.");
            return false;
        }

        boolean status = false;
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);

            AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                LogUtil.i("[Yodo1AdvertHelper] Try to load [" + advertCode + "] banner ad failed, the network adapter is not exist.");
                continue;
            }
            if (!adapter.isBannerInitialized()) {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] banner ad not been initialized");
                continue;
            }
            if (adapter.isBannerLoaded()) {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] banner ad has been loaded");
                status = true;
                break;
            } else {
                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] banner ad not been cached");
            }
        }
        return status;
    }

    /*
     *
     * 原生广告  初始化成功  点击和展现有一个close点击等事件回调
     * */
    public boolean showNativeAd(final Activity activity, String placementId, final float x1, final float y1, final float x2, final float y2, final NativeCallback callback) {
        // Checks run in the order placement, network, list, interval, and each failure reports its
        // own error code and returns false. A true result only means an attempt started; the
        // outcome comes through the callback.
        AnalyticsManager.setExtra("NativeAdShow", "", "");
        if (!YOnlineConfigUtils.isPlacementAvailable(OnlineConfig.AdType.Platform_NativeAd, placementId)) {
            AnalyticsManager.setExtra("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.d("[Yodo1AdvertHelper] Show native ad failed, the network is unavailable.");
            AnalyticsManager.setExtra("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (nativeAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] Show native ad failed, native ad list is null.");
            AnalyticsManager.setExtra("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        long interval = YOnlineConfigUtils.getNativeAdInterval();
        // Example: with a 30000 ms interval and the last native show 10000 ms ago, 10000 < 30000,
        // so the show is refused with the interval error.
        if (System.currentTimeMillis() - lastNativeTime < interval) {
            LogUtil.d("Show native ad failed, ad interval not completed.");
            AnalyticsManager.setExtra("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }
        final String firstAdvertCode = nativeAdList.get(0);
        LogUtil.i("[Yodo1AdvertHelper] The native ads list: " + nativeAdList.toString() + ", first ad code: " + firstAdvertCode);
        // The anonymous callback keeps its own index, so each showNativeAd call walks the list
        // from the head on its own.
        showNativeAdByChannel(activity, firstAdvertCode, x1, y1, x2, y2, new AdvertShowCallback() {
            private int index = 0;

            @Override
            public void onEvent(int code, String advertCode) {
                LogUtil.i("showNativeAd onEvent, event code: " + code + ", advert code: " + advertCode);
                switch (code) {
                    case 0:  //关闭
                        callback.onNativeClosed();
                        AnalyticsManager.setExtra("NativeAdShow", "", "close");
                        break;
                    case 4:  //展示成功
                        // Only a show event starts the interval clock; closes, clicks and failed
                        // attempts leave it as it was.
                        lastNativeTime = System.currentTimeMillis();
                        callback.onNativeShow();
                        LogUtil.i("[Yodo1AdvertHelper] Display [" + advertCode + "] native(原生广告) ad successfully");
                        break;
                    case 2:   //点击了广告
                        callback.onNativeClicked();
                        AnalyticsManager.setExtra("NativeAdShow", "", "click");
                        break;
                }
            }

            // Example: with three codes, errors at index 0 and 1 move on to index 1 and 2, and an
            // error at index 2 ends with onNativeShowFailed. The index reads nativeAdList as it is
            // now, which a close elsewhere may have re-sorted.
            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {

                // 播放失败,尝试播放下一个渠道
                if (this.index < nativeAdList.size() - 1) {
                    this.index++;
                    String nextAdvertCode = nativeAdList.get(this.index);
                    LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + nextAdvertCode + "] native ad.");
                    showNativeAdByChannel(activity, nextAdvertCode, x1, y1, x2, y2, this);
                } else {
                    LogUtil.w("[Yodo1AdvertHelper] No cached native ads successfully");
                    AnalyticsManager.setExtra("NativeAdShowChannel", "", "fail");
                    if (callback != null) {
                        callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });

        return true;
    }

    /**
     * 播放原生广告  渠道
     * Play native ad
     *
     * @param activity   Activity
     */
    private void showNativeAdByChannel(final Activity activity, final String advertCode, final float x1, final float y1, final float x2, final float y2, final AdvertShowCallback callback) {
        // Shows one native channel in the rectangle given by the two corner points and translates
        // adapter events for showNativeAd's callback.
        final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            LogUtil.i("[Yodo1AdvertHelper] Try to show [" + advertCode + "] native ad failed, the network adapter is not exist.");
            // A missing adapter is reported right away with code 2, so the caller's callback moves
            // to the next channel without posting anything.
            callback.onAdError(2, "the network adapter is not exist", advertCode);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.setExtra("NativeAdShowChannel", advertCode, "");
                adapter.showNative(activity, x1, y1, x2, y2, new AdvertShowCallback() {

                    @Override
                    public void onEvent(int code, String adCode) {
                        LogUtil.i("[Yodo1AdvertHelper] showNativeByChannel onEvent, event code: " + code + ", ad code: " + adCode);

                        switch (code) {
                            case 0:  //关闭
                                AnalyticsManager.setExtra("NativeAdShowResultChannel", adCode, "close");
                                callback.onEvent(0, adCode);

                                // Native plays are counted on close. This re-sorts nativeAdList
                                // before the channel is reloaded.
                                onAdShown(AdvertType.Native, adCode); // 统计
                                reloadNativeAd(adapter, activity, adCode);
                                break;
                            case 4:  //展示成功
                                callback.onEvent(4, adCode);
                                break;
                            case 2:   //点击了广告
                                AnalyticsManager.setExtra("NativeAdShowResultChannel", adCode, "click");
                                callback.onEvent(2, adCode);
                                break;
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] native(原生广告) ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        AnalyticsManager.setExtra("NativeAdShowResultChannel", advertCode, "fail");
                        // Code 2 is passed up whatever the adapter's own error code was, and the
                        // channel is then reloaded so it can be tried on a later call.
                        callback.onAdError(2, errorMsg, advertCode);
                        //原生广告还会再次预加载
                        reloadNativeAd(adapter, activity, advertCode);
                    }
                });
            }
        });
    }


    /**
     * Raises the format's total and the matching channel's count by one, then rebuilds that
     * format's list. Matching compares exactly against the lowercased code, and splash is not
     * handled here.
     */
    private void onAdShown(AdvertType type, String advertCode) {
        LogUtil.i("[Yodo1AdvertHelper] showEnd call ...");
        advertCode = advertCode.toLowerCase();
        if (type == AdvertType.Interstitial) {
            interstitialPlayCount = interstitialPlayCount + 1;
            LogUtil.i("[Yodo1AdvertHelper] Interstitial总共播放了" + interstitialPlayCount + "次");
            // Every stat whose code matches is raised, not only the first one.
            for (int i = 0; i < interstitialStats.size(); i++) {
                if (!TextUtils.isEmpty(interstitialStats.get(i).adCode) && interstitialStats.get(i).adCode.equals(advertCode)) {
                    interstitialStats.get(i).playCount = interstitialStats.get(i).playCount + 1;
                    LogUtil.i("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + interstitialStats.get(i).playCount + "次");
                }
            }

            // The total is raised before the rebuild, so the denominator in sortAdvertList is at
            // least 1.
            sortAdvertList(interstitialStats, interstitialAdList, interstitialPlayCount);
        } else if (type == AdvertType.Video) {
            videoPlayCount = videoPlayCount + 1;
            LogUtil.i("[Yodo1AdvertHelper] Video总共播放了" + videoPlayCount + "次");
            for (int i = 0; i < videoStats.size(); i++) {
                if (!TextUtils.isEmpty(videoStats.get(i).adCode) && videoStats.get(i).adCode.equals(advertCode)) {
                    videoStats.get(i).playCount = videoStats.get(i).playCount + 1;
                    LogUtil.i("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + videoStats.get(i).playCount + "次");
                }
            }

            sortAdvertList(videoStats, videoAdList, videoPlayCount);
        } else if (type == AdvertType.Banner) {
            bannerPlayCount = bannerPlayCount + 1;
            LogUtil.i("[Yodo1AdvertHelper] Banner总共播放了" + bannerPlayCount + "次");
            for (int i = 0; i < bannerStats.size(); i++) {
                if (bannerStats.get(i).adCode.equals(advertCode)) {
                    bannerStats.get(i).playCount = bannerStats.get(i).playCount + 1;
                    LogUtil.i("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + bannerStats.get(i).playCount + "次");
                }
            }

            sortAdvertList(bannerStats, bannerAdList, bannerPlayCount);
        } else if (type == AdvertType.Native) {
            nativePlayCount = nativePlayCount + 1;
            LogUtil.i("[Yodo1AdvertHelper] Native总共播放了" + nativePlayCount + "次");
            for (int i = 0; i < nativeStats.size(); i++) {
                if (nativeStats.get(i).adCode.equals(advertCode)) {
                    nativeStats.get(i).playCount = nativeStats.get(i).playCount + 1;
                    LogUtil.i("[Yodo1AdvertHelper] 当前[" + advertCode + "]播放了" + nativeStats.get(i).playCount + "次");
                }
            }

            sortAdvertList(nativeStats, nativeAdList, nativePlayCount);
        }
    }

    /**
     * Rebuilds playlist from stats in three groups. Channels with share 0 come first, then
     * channels whose played fraction is below their share, then the rest. Channels that have
     * reached their cap are left out.
     */
    private void sortAdvertList(ArrayList<AdStat> ads, ArrayList<String> playlist, int numTotalADPlayed) {
        LogUtil.i("[Yodo1AdvertHelper] sortAdvert call ...");

        // The field's list object is cleared and refilled in place, so the field keeps pointing at
        // the reordered list.
        if (playlist != null) {
            playlist.clear();
        } else {
            playlist = new ArrayList<>();
        }

        List<String> numHasADPlayed = new ArrayList<>();
        List<String> percentageHasADPlayed = new ArrayList<>();
        List<AdStat> need2Calculate = new ArrayList<>();

        for (int i = 0; i < ads.size(); i++) {
            AdStat bean = ads.get(i);

            LogUtil.i("[Yodo1AdvertHelper] " + bean.adCode + "   播放次数为 : " + bean.playCount);
            LogUtil.i("[Yodo1AdvertHelper] " + bean.adCode + "   最大播放次数为 : " + bean.maxPlayCount);
            // 达到最大播放次数排序列表中不再执行排序
            int maxPlayCount = bean.maxPlayCount;
            // maxPlayCount -1 means no cap. A channel at its cap is left out of the list, and
            // since play counts only grow, it stays out for the rest of the process.
            if (maxPlayCount != -1 && bean.playCount >= maxPlayCount) {
                numHasADPlayed.add(bean.adCode);
                LogUtil.i("[Yodo1AdvertHelper] " + bean.adCode + " 已播放至最大播放次数" + "  播放次数为 : " + bean.maxPlayCount);
                continue;
            }

            // A share of exactly 0, as in the test-mode entry, is placed before every weighted
            // channel, in stats order.
            if (bean.percentage == 0) {
                playlist.add(bean.adCode);
                LogUtil.i("[Yodo1AdvertHelper] " + bean.adCode + " 放入对首 ");
            } else {
                LogUtil.i("[Yodo1AdvertHelper] " + bean.adCode + " 需进入排序队列 ");
                need2Calculate.add(bean);
            }
        }

        for (int i = 0; i < need2Calculate.size(); i++) {
            AdStat bean = need2Calculate.get(i);
            // Example: A with share 0.3 and B with share 0.7 have each played once out of 2. A's
            // 0.5 is not below 0.3, so it moves to the back group; B's 0.5 is below 0.7, so it
            // stays ahead. The result is [B, A].
            float percentage_played = (float) bean.playCount / numTotalADPlayed;

            LogUtil.i("[Yodo1AdvertHelper] " + bean.adCode + " percentage_played : " + percentage_played);
            LogUtil.i("[Yodo1AdvertHelper] " + bean.adCode + " bean.percentage : " + bean.percentage);

            // A share of -1 is never greater than a played fraction, so such channels always land
            // in the back group.
            if (percentage_played < bean.percentage) {
                playlist.add(bean.adCode);
            } else {
                percentageHasADPlayed.add(bean.adCode);
            }
        }

        // The back group keeps stats order, so channels that have met their share rotate in their
        // original config order.
        if (percentageHasADPlayed.size() > 0) {
            playlist.addAll(percentageHasADPlayed);
        }
        if (numHasADPlayed.size() > 0) {
            LogUtil.i("[Yodo1AdvertHelper] 超过最大播放次数的广告列表 : " + numHasADPlayed.toString());
        }
        LogUtil.i("[Yodo1AdvertHelper] 排序后 playList : " + playlist.toString());
    }

    /**
     * Builds one format's stats and play order from config, dropping codes that have no adapter.
     * The first order is config order, and sorting starts only after the first counted play.
     */
    private void initAdvertList(Context context, OnlineConfig.AdType advertType) {
        LogUtil.i("[Yodo1AdvertHelper] initAdvertList call ...");

        if (!YOnlineConfigUtils.isEnabled(advertType)) {
            LogUtil.d("[Yodo1AdvertHelper] Initialize " + ("" + advertType).replace("Platform_", "") + " failed, the switch is turn off.");
            return;
        }

        List<OnlineConfigItem> adControl = OnlineConfig.getAdControls(advertType);

        // Walks backwards so each removal leaves the unchecked indices in place.
        for (int i = adControl.size() - 1; i >= 0; i--) {
            String advertCode = adControl.get(i).getAdCode();
            AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                adControl.remove(i);
            }
        }

        ArrayList<AdStat> stats = null;
        ArrayList<String> adList = null;
        // Picks the field pair to fill. Other ad types log and return without touching any list.
        switch (advertType) {
            case Platform_InterstitialAd:
                stats = interstitialStats;
                adList = interstitialAdList;
                break;
            case Platform_VideoAd:
                stats = videoStats;
                adList = videoAdList;
                break;
            case Platform_BannerAd:
                stats = bannerStats;
                adList = bannerAdList;
                break;
            case Platform_NativeAd:
                stats = nativeStats;
                adList = nativeAdList;
                break;
            default:
                LogUtil.d("[Yodo1AdvertHelper] 初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
                return;
        }

        // On a test device with no ad platforms, only a single "drateno" entry with no play cap is
        // used. Its share stays at the default 0, so it always sorts first.
        if (YOnlineConfigUtils.isTestDevice(context) && YOnlineConfigUtils.hasNoAdPlatforms()) {
            AdStat bean = new AdStat();
            bean.adCode = "drateno";
            bean.maxPlayCount = -1;
            adList.add(bean.adCode);
            LogUtil.i("[Yodo1AdvertHelper] 初始化 Test Mode [" + advertType + "]播放列表：" + adList.toString());
            stats.add(bean);
            return;
        }

        // Empty weights and "-1" are left out of the sum, so channels without a share do not
        // dilute the others.
        float totalPercentage = 0.0f;
        for (int i = 0; i < adControl.size(); i++) {
            String percentage = adControl.get(i).getPercentage();
            if (!TextUtils.isEmpty(percentage) && !"-1".equals(percentage)) {
                totalPercentage = totalPercentage + Float.parseFloat(percentage);
            }
        }

        // Example: weights 30, 70 and -1 give a total of 100 and shares 0.3, 0.7 and -1.
        int i = 0;
        while (i < adControl.size()) {
            AdStat bean = new AdStat();
            bean.adCode = adControl.get(i).getAdCode();
            // Cap parsed as given; -1 means no cap in sortAdvertList.
            bean.maxPlayCount = Integer.parseInt(adControl.get(i).getMaxPlayCount());
            float ratio = Float.parseFloat(adControl.get(i).getPercentage());
            if (ratio != -1) {
                bean.percentage = ratio / totalPercentage;
                LogUtil.i("[Yodo1AdvertHelper] ratio: " + ratio + ", total: " + totalPercentage);
            } else {
                bean.percentage = -1;
            }
            LogUtil.i("[Yodo1AdvertHelper] bean: " + bean.adCode + ", percentage: " + bean.percentage);
            stats.add(bean);
            // Reads back stats.get(i), which is the entry just added only because stats was empty
            // on entry. The one-time guard in initPlayList keeps it that way.
            adList.add(stats.get(i).adCode);
            LogUtil.i("[Yodo1AdvertHelper] 初始化[" + advertType + "]播放列表, 序列" + (i + 1) + ":" + adList.get(i));
            i++;
        }

        LogUtil.i("[Yodo1AdvertHelper] 初始化[" + advertType + "]播放列表：" + adList.toString());
    }

    /**
     * 播放开屏广告
     * Play splash ad
     *
     * @param activity Activity
     * @param callback SplashCallback
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback callback) {
        LogUtil.i("[Yodo1AdvertHelper] showSplashAd call ...");
        // The list comes from initSplashAds; if that was never called, or it bailed out, the show
        // fails at once with the no-list error.
        if (splashAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] Show splash ads is failed, ad list is empty.");
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        final String advertCode = splashAdList.get(0);
        LogUtil.i("[Yodo1AdvertHelper] showSplashAdByChannel: " + advertCode);
        // The callback's index lives for this call only, and moves through splashAdList on each
        // channel error.
        showSplashAdByChannel(activity, advertCode, new AdvertShowCallback() {

            private int index = 0;

            @Override
            public void onEvent(int code, String advertCode) {
                switch (code) {
                    case 0:  //关闭
                        callback.onSplashClosed();
                        break;
                    case 4:  //展示成功
                        LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] Splash ad successfully");
                        callback.onSplashShow();
                        // The per-channel and total show counts stored here feed the ordering that
                        // initSplashAdList computes the next time it builds the list.
                        int times = SpUtil.getInt(activity, advertCode.toLowerCase());
                        SpUtil.put(activity, advertCode.toLowerCase(), times + 1);

                        SpUtil.put(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);
                        break;
                    case 2:   //点击了广告
                        callback.onSplashClicked();
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                // Each failed channel is stored for upload, with a secondary code of 0, before
                // falling back to the next one.
                ReportErrorHelper.getInstance().saveError(activity, advertCode, errorCode, 0, errorMsg, AdvertType.Splash);
                // 播放失败,尝试播放下一个渠道
                if (this.index < splashAdList.size() - 1) {
                    this.index++;
                    String nextAdvertCode = splashAdList.get(this.index);
                    LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] Splash ad failed, will try to play [" + nextAdvertCode + "] interstitial ad.");
                    showSplashAdByChannel(activity, nextAdvertCode, this);
                } else {
                    LogUtil.i("[Yodo1AdvertHelper] Show all Splash ads failed...");
                    callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        });

        return true;

    }

    /**
     * A missing adapter fails with code 11 on the calling thread. Otherwise the show is posted to
     * the UI thread through SplashChannelRunnable, which is handed the fallback callback.
     */
    private void showSplashAdByChannel(final Activity activity, final String advertCode, final AdvertShowCallback callback) {
        LogUtil.i("[Yodo1AdvertHelper] showSplashAdByChannel call ...");
        final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            LogUtil.i("[Yodo1AdvertHelper] Try to show [" + advertCode + "] splash ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        activity.runOnUiThread(new SplashChannelRunnable(this, adapter, activity, callback));
    }

    /*
     *
     * 播放插屏广告   播放成功  有点击和展示事件回调
     * */
    public boolean showInterstitialAd(final Activity activity, final String placementId, final InterstitialCallback callback) {
        // Same gate order as showNativeAd, and the same contract: true means an attempt started
        // and the result comes through the callback.
        LogUtil.i("[Yodo1AdvertHelper] showInterstitialAd call ... placementId: " + placementId);
        AnalyticsManager.setExtra("InterstitialAdShow", "", "");
        if (!YOnlineConfigUtils.isPlacementAvailable(OnlineConfig.AdType.Platform_InterstitialAd, placementId)) {
            AnalyticsManager.setExtra("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.d("[Yodo1AdvertHelper] Show interstitial ad failed, the network is unavailable.");
            AnalyticsManager.setExtra("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (interstitialAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] Show interstitial ad failed, ad list is empty");
            AnalyticsManager.setExtra("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }
        long interval = YOnlineConfigUtils.getInterstitialAdInterval();
        // lastInterstitialTime is set only on a show event, so failed attempts do not hold back
        // the next one.
        if (System.currentTimeMillis() - lastInterstitialTime < interval) {
            LogUtil.d("[Yodo1AdvertHelper] Show interstitial ad failed, ad interval not completed.");
            AnalyticsManager.setExtra("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        final String firstAdvertCode = interstitialAdList.get(0);
        LogUtil.i("[Yodo1AdvertHelper] The interstitial ads list: " + interstitialAdList.toString() + ", first ad code: " + firstAdvertCode);

        // One params object is shared by every impression action recorded during this call, across
        // all channels tried.
        final JSONObject params = new JSONObject();
        showInterstitialAdByChannel(activity, firstAdvertCode, new AdvertShowCallback() {
            private int index = 0;

            @Override
            public void onEvent(int code, String advertCode) {
                LogUtil.i("[Yodo1AdvertHelper] showInterstitialAd onEvent, event code: " + code + ", advert code: " + advertCode);
                switch (code) {
                    case 0:  //关闭
                        callback.onInterstitialClosed();
                        AnalyticsManager.setExtra("InterstitialAdShow", "", "close");
                        AppsflyerUtils.sendEvent(activity, "Ad_Monetized", advertCode, "close", "interstitial");
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Interstitial,0,placementId,params);
                        break;
                    case 4:  //展示成功
                        LogUtil.i("[Yodo1AdvertHelper] Display [" + advertCode + "] interstitial ad successfully");
                        lastInterstitialTime = System.currentTimeMillis();// 记录插屏广告的播放时间
                        callback.onInterstitialShowSucceeded();
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Interstitial,4,placementId,params);
                        break;
                    case 2:   //点击了广告
                        callback.onInterstitialClicked();
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Interstitial,2,placementId,params);
                        break;
                    // Event 5 is only recorded as an impression action and is not passed to the
                    // caller's callback.
                    case 5:
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Interstitial,5,placementId,params);
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                LogUtil.i("[Yodo1AdvertHelper] showInterstitialAd onEvent, error code: " + errorCode + ",errorMsg:" + errorMsg + ", advert code: " + advertCode);
                // Each failed channel is recorded with action -1 before the next one is tried.
                AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Interstitial,-1,placementId,params);

                // 播放失败,尝试播放下一个渠道
                if (this.index < interstitialAdList.size() - 1) {
                    LogUtil.w("[Yodo1AdvertHelper] onAdError,播放下一顺位的广告");
                    this.index++;
                    String nextAdvertCode = interstitialAdList.get(this.index);
                    LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] interstitial ad failed,will try to play [" + nextAdvertCode + "] interstitial ad.");
                    showInterstitialAdByChannel(activity, nextAdvertCode, this);
                } else {
                    LogUtil.w("[Yodo1AdvertHelper] onAdError,callback onInterstitialShowFailed.");
                    AnalyticsManager.setExtra("InterstitialAdShow", "", "fail");
                    if (callback != null) {
                        callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });

        return true;
    }

    /**
     * Every precondition failure reports code 11 right away, so the caller's callback skips to the
     * next channel without waiting for the adapter.
     */
    private void showInterstitialAdByChannel(final Activity activity, final String advertCode, final AdvertShowCallback callback) {
        LogUtil.i("[Yodo1AdvertHelper] showInterstitialAdByChannel call ... advertCode:" + advertCode);
        final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            LogUtil.d("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        // Both "not initialized" and "not cached" are checked here, so only a channel that is
        // ready reaches showInterstitial.
        if (!adapter.isInterstitialInitialized()) {
            LogUtil.d("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, tThe interstitial ad initialization is not complete.");
            callback.onAdError(11, "The interstitial ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.isInterstitialLoaded(activity)) { // 加载失败
            LogUtil.d("[Yodo1AdvertHelper] Try to show [" + advertCode + "] interstitial ad failed, The interstitial ad has not been cached.");
            callback.onAdError(11, "The interstitial ad has not been cached", advertCode);
            return;
        }

        try {
            AnalyticsManager.setExtra("InterstitialAdShowChannel", advertCode, "");
            adapter.showInterstitial(activity, new AdvertShowCallback() {
                @Override
                public void onEvent(int code, String adCode) {
                    LogUtil.i("[Yodo1AdvertHelper] showInterstitialAdByChannel onEvent, event code: " + code + ", ad code: " + adCode);
                    // Every adapter event is forwarded first, so the caller sees the close before
                    // the play is counted and the list is re-sorted.
                    callback.onEvent(code, adCode);

                    switch (code) {
                        case 0:  //关闭
                            LogUtil.i("[Yodo1AdvertHelper] Show [" + adCode + "] interstitial ad successfully, will preloading it again");
                            AnalyticsManager.setExtra("InterstitialAdShowResultChannel", adCode, "close");
                            // Counting runs before the reload, so the list order already reflects
                            // this play when the next show starts.
                            onAdShown(AdvertType.Interstitial, adCode);
                            reloadInterstitialAd(adapter, activity, adCode);
                            break;
                        case 2:
                            //点击广告
                            AnalyticsManager.setExtra("InterstitialAdShowResultChannel", adCode, "click");
                            break;
                    }
                }

                @Override
                public void onAdError(int errorCode, String errorMsg, String advertCode) {

                    LogUtil.i("[Yodo1AdvertHelper] showInterstitialAdByChannel onAdError, [" + advertCode + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                    callback.onAdError(errorCode, errorMsg, advertCode);
                    AnalyticsManager.setExtra("InterstitialAdShowResultChannel", advertCode, "fail");
                    // The failed channel is reloaded after the error is forwarded, so the next
                    // show call can try it again.
                    reloadInterstitialAd(adapter, activity, advertCode);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the show becomes an error report, so the caller
            // still moves on to the next channel.
            callback.onAdError(11, "try catch", advertCode);
        }
    }

    /**
     * Same flow as reloadRewardedVideo without the wifi rule: interstitials load on any available
     * network.
     */
    private void reloadInterstitialAd(final AdNetworkAdapter adapter, final Activity activity, final String advertCode) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.d("[Yodo1AdvertHelper] Load interstitial ad failed, the network is unavailable.");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Checked again on the UI thread right before loading, so an uninitialized adapter
                // gets no load request.
                if (!adapter.isInterstitialInitialized()) {
                    return;
                }

                if (!adapter.isInterstitialLoaded(activity)) {
                    LogUtil.i("[Yodo1AdvertHelper] loading [" + advertCode + "] interstitial ad");
                    AnalyticsManager.setExtra("InterstitialAdReloadChannel", advertCode, "");
                    final long start = System.currentTimeMillis();
                    adapter.loadInterstitial(activity, new AdvertLoadCallback() {
                        @Override
                        public void onLoadSucceeded(String code) {
                            long duration = System.currentTimeMillis() - start;
                            AnalyticsManager.setExtra("InterstitialAdReloadResultChannel", code, "success");
                            AnalyticsManager.trackAdRequest(
                                    code,
                                    AdvertType.Interstitial,
                                    AnalyticsManager.AdResultStatus.SUCCESS,
                                    duration);
                            LogUtil.i("[Yodo1AdvertHelper] Load [" + code + "] interstitial ad successfully");
                        }

                        @Override
                        public void onLoadFailed(int errorCode, int realErrorCode, String errorMsg, String code) {
                            LogUtil.i("[Yodo1AdvertHelper] Load [" + code + "] interstitial ad failed, ErrorCode: " + realErrorCode + ", ErrorMessage: " + errorMsg);
                            long duration = System.currentTimeMillis() - start;
                            AnalyticsManager.setExtra("InterstitialAdReloadResultChannel", code, "fail");
                            ReportErrorHelper.getInstance().saveError(activity, code, errorCode, realErrorCode, errorMsg, AdvertType.Interstitial);
                            AnalyticsManager.trackAdRequest(
                                    code,
                                    AdvertType.Interstitial,
                                    AnalyticsManager.AdResultStatus.FAIL,
                                    duration);

                        }
                    });
                } else {
                    LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] interstitial ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * 播放默认广告
     * Play rewarded video ad
     *
     * @param activity Activity
     * @param callback VideoCallback
     */
    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
        LogUtil.i("[Yodo1AdvertHelper] showVideoAd call ...");
        // Uses the placement name "default", which still has to pass the placement check in
        // showVideoAdPlacement.
        return showVideoAdPlacement(activity, "default", callback);
    }


    public boolean showVideoAdPlacement(final Activity activity, String placementId, final VideoCallback callback) {
        // Same gates as interstitials except that there is no interval check for video.
        AnalyticsManager.setExtra("VideoAdShow", "", "");
        if (!YOnlineConfigUtils.isPlacementAvailable(OnlineConfig.AdType.Platform_VideoAd, placementId)) {
            AnalyticsManager.setExtra("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.d("[Yodo1AdvertHelper] Show rewarded video ad failed, the network is unavailable.");
            AnalyticsManager.setExtra("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }
        if (videoAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] Show rewarded video ad failed, ads list is empty.");
            AnalyticsManager.setExtra("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        final String firstAdvertCode = videoAdList.get(0);
        LogUtil.i("[Yodo1AdvertHelper] The rewarded video ads list: " + videoAdList.toString() + ", first ad code: " + firstAdvertCode);
        // adIndex, completed and eventParams live for this one call and are shared by every
        // channel it tries.
        showVideoAdByChannel(activity, firstAdvertCode, new AdvertShowCallback() {

            private int adIndex = 0;
            private boolean completed = false;
            private JSONObject eventParams = new JSONObject();

            @Override
            public void onEvent(int code, final String adCode) {

                LogUtil.i("[Yodo1AdvertHelper] showVideoAd onEvent, event code: " + code + ", ad code: " + adCode);

                switch (code) {
                    case 0:  //关闭
                        // The result is reported 500 ms after the close, so a completion event
                        // that arrives inside that window still counts as completed. new Handler()
                        // binds to the calling thread's Looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (completed) {
                                    LogUtil.i("[Yodo1AdvertHelper] Show [" + adCode + "] rewarded video ad completely");
                                    callback.onVideoClosed(true);
                                    AnalyticsManager.setExtra("VideoAdShow", "", "finish");
                                    AppsflyerUtils.sendEvent(activity, "Ad_Monetized", adCode, "finish", "video");
                                } else {
                                    LogUtil.i("[Yodo1AdvertHelper] Show [" + adCode + "] rewarded video ad incompletely, the ad is skiped");
                                    callback.onVideoClosed(false);
                                    AnalyticsManager.setExtra("VideoAdShow", "", "close");
                                    AppsflyerUtils.sendEvent(activity, "Ad_Monetized", adCode, "close", "video");
                                }

                                // The reward game listener gets the same completed flag and params
                                // that decide onVideoClosed.
                                if (rewardGame != null)
                                    rewardGame.onVideoResult(completed, eventParams, callback);
                                AnalyticsManager.appendImpressionAction(adCode,AdvertType.Video,
                                        0,placementId,eventParams);
                            }
                        }, 500);
                        break;

                    case 5:  //播放完成
                        // Only this completion event marks the video as completed, and that is
                        // what decides the reward at close.
                        completed = true;
                        AnalyticsManager.appendImpressionAction(adCode,AdvertType.Video,
                                5,placementId,eventParams);
                        break;

                    case 4:  //展示成功
                        LogUtil.i("[Yodo1AdvertHelper] Display [" + adCode + "] rewarded video ad successfully");
                        callback.onVideoShow();
                        AnalyticsManager.appendImpressionAction(adCode,AdvertType.Video,
                                4,placementId,eventParams);
                        break;

                    case 2:   //点击了广告
                        callback.onVideoClicked();
                        AnalyticsManager.appendImpressionAction(adCode,AdvertType.Video,
                                2,placementId,eventParams);
                        break;
                }
            }

            // Example: with videoAdList [A, B], an error on A tries B; an error on B ends with
            // onVideoShowFailed.
            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {

                AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Video,
                        -1,placementId,eventParams);
                // 播放失败,尝试播放下一个渠道
                if (adIndex < videoAdList.size() - 1) {
                    this.adIndex++;
                    String nextAdvertCode = videoAdList.get(this.adIndex);
                    LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad failed, will try to play [" + nextAdvertCode + "] rewarded video ad.");
                    showVideoAdByChannel(activity, nextAdvertCode, this);
                } else {
                    LogUtil.w("[Yodo1AdvertHelper] No cached rewarded video ads successfully");
                    AnalyticsManager.setExtra("VideoAdShow", "", "fail");
                    if (callback != null) {
                        callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /*
     *
     *
     * 播放激励视频  有播放成功和失败事件回调
     * */
    private void showVideoAdByChannel(final Activity activity, final String advertCode, final AdvertShowCallback callback) {
        // Checks the adapter, its init state and its cache, each failing with code 11, then shows
        // the video on the UI thread.
        LogUtil.i("[Yodo1AdvertHelper] showVideoAdByChannel call ...");
        final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            LogUtil.i("[Yodo1AdvertHelper] Try to show [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isInitialized()) {
            callback.onAdError(11, "The video ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.isVideoLoaded(activity)) { // 加载失败
            callback.onAdError(11, "The video ad has not been cached", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager.setExtra("VideoAdShowChannel", advertCode, "");
                adapter.showVideo(activity, new AdvertShowCallback() {
                    @Override
                    public void onEvent(int code, String advertCode) {
                        LogUtil.i("[Yodo1AdvertHelper] showVideoAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
                        callback.onEvent(code, advertCode);

                        switch (code) {
                            case 5:  //播放完成
                                AnalyticsManager.setExtra("VideoAdShowResultChannel", advertCode, "finish");
                                // Video plays are counted on completion, not on close, so a
                                // skipped video does not raise its channel's count.
                                onAdShown(AdvertType.Video, advertCode); // 统计
                                break;
                            case 0:  //关闭
                                LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] rewarded video ad has been shown, will preloading it again.");
                                AnalyticsManager.setExtra("VideoAdShowResultChannel", advertCode, "close");
                                // The reload on close refills the cache after every shown video,
                                // whether or not it completed.
                                reloadRewardedVideo(adapter, activity, advertCode);
                                break;
                            case 2:   //点击了广告
                                AnalyticsManager.setExtra("VideoAdShowResultChannel", advertCode, "click");
                                break;
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        callback.onAdError(errorCode, errorMsg, advertCode);
                        AnalyticsManager.setExtra("VideoAdShowResultChannel", advertCode, "fail");
                        reloadRewardedVideo(adapter, activity, advertCode);
                    }
                });
            }
        });
    }


    public void showBanner(Activity activity, BannerCallback callback) {
        // Same as showDefaultBanner, which uses the placement name "default".
        showDefaultBanner(activity, callback);
    }

    /**
     * 播放默认广告
     * Play banner ad
     *
     * @param activity Activity
     * @param callback BannerCallback
     */
    public void showDefaultBanner(final Activity activity, final BannerCallback callback) {
        showBannerAd(activity, "default", callback);
    }

    public void showBannerAd(final Activity activity, String placementId, final BannerCallback callback) {
        // The placement check comes before hideBanner, so an invalid placement leaves any visible
        // banner alone.
        if (!YOnlineConfigUtils.isPlacementAvailable(OnlineConfig.AdType.Platform_BannerAd, placementId)) {
            AnalyticsManager.setExtra("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return;
        }

        LogUtil.i("[Yodo1AdvertHelper] showBannerAd call ...");
        // Hides every listed banner before the new show; bannerHidden is then cleared so rotation
        // can run again.
        hideBanner(activity);

        AnalyticsManager.setExtra("BannerAdShow", "", "");
        bannerHidden = false;

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            LogUtil.d("[Yodo1AdvertHelper] Show banner ad failed, the network is unavailable.");
            AnalyticsManager.setExtra("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return;
        }

        if (bannerAdList.size() == 0) {
            LogUtil.d("[Yodo1AdvertHelper] Show banner ad failed, ad list is empty.");
            AnalyticsManager.setExtra("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }

        // Interval in ms between showing a banner and switching to the next channel.
        final long interval = YOnlineConfigUtils.getBannerAdInterval();
        final String firstAdvertCode = bannerAdList.get(0);
        LogUtil.i("[Yodo1AdvertHelper] The banner ads list: " + bannerAdList.toString() + ", first ad code: " + firstAdvertCode);
        // index points at the channel now showing, and shownOnce records whether a rotation
        // happened since the last failure restart.
        showBannerAdByChannel(activity, firstAdvertCode, interval, new AdvertShowCallback() {
            private int index = 0;
            private long lastShownTime = 0;
            private boolean shownOnce = false;
            JSONObject eventParams = new JSONObject();
            @Override
            public void onEvent(int code, String advertCode) {
                LogUtil.i("[Yodo1AdvertHelper] ShowBanner onEvent, event code: " + code + ", ad code: " + advertCode);
                switch (code) {
                    case 0:  //关闭
                        callback.onBannerClosed();
                        hideBanner(activity);
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Banner,
                                0,placementId,eventParams);
                        break;
                    // Event 6 comes from showBannerAdByChannel when the adapter reports a show;
                    // the caller is told the banner is showing.
                    case 6:  //展示成功
                        LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] banner ad successfully");
                        AnalyticsManager.setExtra("BannerAdShow", "", "success");
                        lastShownTime = System.currentTimeMillis();
                        LogUtil.i("[Yodo1AdvertHelper] Time1 == " + lastShownTime + "   " + advertCode);
                        callback.onBannerShow();
                        break;
                    case 2:   //点击了广告
                        callback.onBannerClicked();
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Banner,
                                2,placementId,eventParams);
                        break;
                    case 5:
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Banner,
                                5,placementId,eventParams);
                        break;
                    case 4:  //切换时间到, 播放下一个渠道
                        // A hide or remove call with stop has set this flag, so the delayed
                        // rotation ends here and no new banner is shown.
                        if(bannerHidden){
                            LogUtil.i("[Yodo1AdvertHelper] Banner广告隐藏或者关闭  中止循环");
                            return;
                        }
                        // A list with one channel never rotates, so that banner stays up.
                        if(bannerAdList.size() == 1){
                            LogUtil.i("[Yodo1AdvertHelper] Banner列表唯一  中止循环");
                            return;
                        }
                        shownOnce = true;
                        LogUtil.i("[Yodo1AdvertHelper] Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        LogUtil.i("[Yodo1AdvertHelper] Time3 == " + (System.currentTimeMillis() - lastShownTime) + "   " + advertCode);
                        LogUtil.i("[Yodo1AdvertHelper] Banner正常播放  advertCode == " + advertCode);
                        String nextAdvertCode;
                        // Example: with [A, B, C] and index 2, the index wraps to 0 and A is shown
                        // next. The index reads bannerAdList as it is now, and onAdShown re-sorts
                        // that list after each shown banner.
                        if (index < bannerAdList.size() - 1) {
                            index++;
                            nextAdvertCode = bannerAdList.get(index);
                            LogUtil.i("[Yodo1AdvertHelper] [" + advertCode + "] banner ad has been shown, will try to play [" + nextAdvertCode + "] banner ad.");
                        } else {
                            index = 0;
                            nextAdvertCode = bannerAdList.get(index);
                            LogUtil.i("[Yodo1AdvertHelper] All banner ads are played finish, in one loop, the ad code: " + nextAdvertCode);
                        }
                        hideBanner(activity);
                        showBannerAdByChannel(activity, nextAdvertCode, interval, this);
                        AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Banner,
                                4,placementId,eventParams);
                        break;
                }
            }
            // Example: with [A, B, C], errors at index 0 and 1 move on to B and C. At the last
            // index the walk either restarts or reports failure.
            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                AnalyticsManager.appendImpressionAction(advertCode,AdvertType.Banner,
                        -1,placementId,eventParams);
                ReportErrorHelper.getInstance().saveError(activity, advertCode, errorCode, 0, errorMsg, AdvertType.Banner);
                // 播放失败,尝试播放下一个渠道
                if (this.index < bannerAdList.size() - 1) {
                    this.index++;
                    String nextAdvertCode = bannerAdList.get(this.index);
                    LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] banner ad failed, will try to play [" + nextAdvertCode + "] banner ad.");
                    showBannerAdByChannel(activity, nextAdvertCode, interval, this);
                } else {
                    LogUtil.i("[Yodo1AdvertHelper] Show all banner ads failed...");
                    // If a rotation happened since the last restart, the walk starts over at index
                    // 0 once. shownOnce is cleared, so a full run of failures with no rotation in
                    // between ends in onBannerShowFailed.
                    if (shownOnce) {
                        shownOnce = false;
                        this.index = 0;
                        String nextAdvertCode = bannerAdList.get(this.index);
                        hideBanner(activity);
                        LogUtil.i("[Yodo1AdvertHelper] Will try to play [" + nextAdvertCode + "] banner ad.");
                        showBannerAdByChannel(activity, nextAdvertCode, interval, this);
                    } else {
                        AnalyticsManager.setExtra("BannerAdShow", "", "fail");
                        callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Every error from this method reports code 0, whatever the adapter sent.
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long interval, final AdvertShowCallback callback) {
        LogUtil.i("[Yodo1AdvertHelper] showBannerAdByChannel call ..." + advertCode);
        AnalyticsManager.setExtra("BannerAdShowChannel", advertCode, "");
        final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            LogUtil.i("[Yodo1AdvertHelper] Try to show [" + advertCode + "] banner ad failed, the network adapter is not exist.");
            AnalyticsManager.setExtra("BannerAdShowChannel", advertCode, "fail");
            callback.onAdError(0, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isBannerInitialized()) {
            callback.onAdError(0, "The banner ad initialization is not complete", advertCode);
            return;
        }

        // Asks the adapter for a cached banner right before showing; banners are not reloaded by
        // this class.
        if (!isBannerLoaded(advertCode)) {
            LogUtil.i("[Yodo1AdvertHelper] Try to show [" + advertCode + "] banner ad failed, no cached ads.");
            AnalyticsManager.setExtra("BannerAdShowChannel", advertCode, "fail");
            callback.onAdError(0, "no cached banner ads", advertCode);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.showBanner(activity, new AdvertShowCallback() {
                    @Override
                    public void onEvent(int code, String advertCode) {
                        LogUtil.i("[Yodo1AdvertHelper] onEvent, event code: " + code + ", ad code: " + advertCode);
                        switch (code) {
                            case 0:  //关闭
                                callback.onEvent(0, advertCode);
                                break;
                            case 2:   //点击了广告
                                AnalyticsManager.setExtra("BannerAdShowChannel", advertCode, "click");
                                callback.onEvent(2, advertCode);
                                break;
                            case 4:  //展示成功, 切换时间到后再通知切换
                                // A banner is counted as a play as soon as the adapter reports it
                                // shown, which re-sorts bannerAdList.
                                onAdShown(AdvertType.Banner, advertCode); // 统计
                                AnalyticsManager.setExtra("BannerAdShowChannel", advertCode, "success");
                                callback.onEvent(6, advertCode);
                                LogUtil.i("[Yodo1AdvertHelper] showBannerAdByChannel 切换时间 = " + interval);
                                // Adapter event 4 is split in two: event 6 goes to the caller at
                                // once, and event 4 follows after interval ms to drive rotation.
                                // The delayed post is never cancelled; the caller's bannerHidden
                                // check is what stops it.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onEvent(4, advertCode);
                                    }
                                }, interval);
                                break;
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String adCode) {
                        LogUtil.i("[Yodo1AdvertHelper] Show [" + adCode + "] banner ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        AnalyticsManager.setExtra("BannerAdShowChannel", adCode, "fail");
                        callback.onAdError(0, errorMsg, adCode);
                    }
                });
            }
        });
    }

    /**
     * False when no adapter is registered for the code.
     */
    private boolean isBannerLoaded(String advertCode) {
        AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);
        return adapter != null && adapter.isBannerLoaded();
    }


    /**
     * Hides without setting bannerHidden, so a pending rotation will still show the next banner;
     * hideBannerAndStopReload also stops rotation.
     */
    public void hideBanner(Activity activity) {
        LogUtil.i("[Yodo1AdvertHelper] hideBanner call ...");
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter != null) {
                adapter.hideBanner(activity);
            }
        }
    }

    /**
     * Sets the flag before hiding, so any delayed rotation that fires later stops instead of
     * showing a new banner.
     */
    public void hideBannerAndStopReload(Activity activity) {
        bannerHidden = true;
        hideBanner(activity);
    }
    public void removeBanner(Activity activity) {
        removeBannerAndStopReload(activity);
    }

    /**
     * Same stop rule as hideBannerAndStopReload, but removeBanner is called on each adapter
     * instead of hideBanner.
     */
    public void removeBannerAndStopReload(Activity activity) {
        bannerHidden = true;
        removeBannerAd(activity);
    }

    public void removeBannerAd(Activity activity) {
        LogUtil.i("[Yodo1AdvertHelper] removeBannerAd call ...");
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter != null) {
                adapter.removeBanner(activity);
            }
        }
    }


    public void setBannerAlign(Activity activity, int bannerType) {
        applyBannerAlign(activity, bannerType);
    }

    /**
     * Posts setBannerAlign to the UI thread for every listed channel whose banner is initialized;
     * bannerType is passed through unchanged.
     */
    public void applyBannerAlign(final Activity activity, final int bannerType) {
        LogUtil.i("[Yodo1AdvertHelper] setBannerAlign call ...");
        for (int i = 0; i < bannerAdList.size(); i++) {
            final String advertCode = bannerAdList.get(i);
            final AdNetworkAdapter adapter = AdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                LogUtil.i("[Yodo1AdvertHelper] Try to set [" + advertCode + "] banner ad align failed, the network adapter is not exist.");
                continue;
            }
            if (!adapter.isBannerInitialized()) {
                continue;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setBannerAlign(activity, bannerType);
                }
            });
        }
    }

    /**
     * Per-channel play data for one format, kept in the matching stats list.
     */
    public class AdStat {
        String adCode;
        /**
         * Target share of plays from 0 to 1. It is -1 when the config gives -1, and 0 for the
         * test-mode entry, which then sorts first.
         */
        float percentage;
        /**
         * -1 means no cap; otherwise the channel leaves the play list once playCount reaches this
         * value.
         */
        int maxPlayCount;
        /**
         * Plays counted by onAdShown since the lists were built.
         */
        int playCount = 0;
    }

    public void setRewardGame(RewardGameAdvertListener gameAdvertListener) {
        this.rewardGame = gameAdvertListener;
    }

    /**
     * Hands off to RewardGameManager; no play list or adapter is involved.
     */
    public void showRewardGame(Activity activity, RewardGameCallback callback) {
        RewardGameManager.getInstance().initialize(activity, callback);
    }

    /**
     * Ready only when the online config enables it and RewardGameHelper's activity switch is on.
     */
    public boolean isRewardGameReady() {
        return YOnlineConfigUtils.isRewardGameEnabled() && RewardGameHelper.getInstance().isActivitySwitchOn();
    }

    /**
     * Same as hideBannerAndStopReload.
     */
    public void stopBanner(Activity activity) {
        hideBannerAndStopReload(activity);
    }
}
