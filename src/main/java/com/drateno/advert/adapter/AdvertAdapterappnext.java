/*
 * Adapts the Appnext SDK to the shared ad-network interface for banner, interstitial and rewarded
 * video ads. Each format is built in its own init method from a placement id read from online
 * config, and later load and show calls act only if that object exists. SDK callbacks update the
 * base class's loaded flags and are passed on as numbered events to whichever load or show
 * callback was stored last. The user's consent flag is pushed to the SDK at init and again before
 * each video load and banner show.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.banner.BannerAdUtils;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.PrivacySettings;

/**
 * Holds one ad object per format. All three stay null until their init method finds a non-empty
 * placement id.
 */
public class AdvertAdapterappnext extends AdNetworkAdapter {

    private BannerView bannerView;
    private Interstitial interstitialAd;
    private RewardedVideo rewardedVideoAd;
    /**
     * Passed unchanged to BannerAdUtils.showBanner as the placement for the banner view. It can be
     * changed through setBannerAlign at any time before a show.
     */
    private int bannerAlign = 34;

    /**
     * One listener is shared by the single banner view. A successful banner load only sets the
     * flag and reports to no load callback, because the banner is loaded once from initBanner
     * rather than through a load method.
     */
    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void adImpression() {
            LogUtil.log("[AdvertAdapterappnext] BannerAd adImpression");
            if (getBannerShowCallback() != null) {
                getBannerShowCallback().onEvent(4, getAdvertCode());
            }
        }

        @Override
        public void onAdClicked() {
            LogUtil.log("[AdvertAdapterappnext] BannerAd onAdClicked");
            if (getBannerShowCallback() != null) {
                getBannerShowCallback().onEvent(2, getAdvertCode());
            }
        }

        @Override
        public void onAdLoaded(String bannerID,AppnextAdCreativeType type) {
            LogUtil.log("[AdvertAdapterappnext] BannerAd onAdLoaded");
            setBannerLoaded(true);
        }

        @Override
        public void onError(AppnextError error) {
            LogUtil.log("[AdvertAdapterappnext] BannerAd onError, reason: " + error.getErrorMessage());
            // Clearing the flag makes the next showBanner skip the banner until a later load
            // succeeds.
            setBannerLoaded(false);
        }
    };

    /**
     * Must run right after interstitialAd is built and before loadAd, so that no SDK event is
     * missed. Each handler reads the callback stored at the moment it fires, so a later load or
     * show call redirects the reports.
     */
    private void setInterstitialCallbacks() {
        interstitialAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementID, AppnextAdCreativeType type) {
                LogUtil.log("[AdvertAdapterappnext] InterstitialAd adLoaded");
                // The flag is set before the load callback runs, so isInterstitialLoaded is already
                // true inside onLoadSucceeded.
                setInterstitialLoaded(true);
                if (getInterstitialLoadCallback() != null) {
                    getInterstitialLoadCallback().onLoadSucceeded(getAdvertCode());
                }
            }
        });

        interstitialAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                LogUtil.log("[AdvertAdapterappnext] InterstitialAd adOpened");
                if (getInterstitialShowCallback() != null) {
                    getInterstitialShowCallback().onEvent(4, getAdvertCode());
                }
            }
        });

        interstitialAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                LogUtil.log("[AdvertAdapterappnext] InterstitialAd adClicked");
                if (getInterstitialShowCallback() != null) {
                    getInterstitialShowCallback().onEvent(2, getAdvertCode());
                }
            }
        });

        interstitialAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                LogUtil.log("[AdvertAdapterappnext] InterstitialAd onAdClosed");
                if (getInterstitialShowCallback() != null) {
                    getInterstitialShowCallback().onEvent(0, getAdvertCode());
                }
            }
        });

        // Every error this handler receives clears the flag and is reported through the load
        // callback with codes 6 and 0, never through the show callback.
        interstitialAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                LogUtil.log("[AdvertAdapterappnext] InterstitialAd adError, reason: " + s);
                setInterstitialLoaded(false);
                if (getInterstitialLoadCallback() != null) {
                    getInterstitialLoadCallback().onLoadFailed(6, 0, s, getAdvertCode());
                }
            }
        });
    }

    /**
     * Mirrors setInterstitialCallbacks for the rewarded video, with one extra handler for the end
     * of playback.
     */
    private void setRewardedVideoCallbacks() {
        rewardedVideoAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementID, AppnextAdCreativeType type) {
                LogUtil.log("[AdvertAdapterappnext] VideoAd adLoaded");
                setVideoLoaded(true);
                if (getVideoLoadCallback() != null) {
                    getVideoLoadCallback().onLoadSucceeded(getAdvertCode());
                }
            }
        });

        rewardedVideoAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                LogUtil.log("[AdvertAdapterappnext] VideoAd adOpened");
                if (getVideoShowCallback() != null) {
                    getVideoShowCallback().onEvent(4, getAdvertCode());
                }
            }
        });

        rewardedVideoAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                LogUtil.log("[AdvertAdapterappnext] VideoAd adClicked");
                if (getVideoShowCallback() != null) {
                    getVideoShowCallback().onEvent(2, getAdvertCode());
                }
            }
        });

        rewardedVideoAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                LogUtil.log("[AdvertAdapterappnext] VideoAd onAdClosed");
                if (getVideoShowCallback() != null) {
                    getVideoShowCallback().onEvent(0, getAdvertCode());
                }
            }
        });

        rewardedVideoAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                LogUtil.log("[AdvertAdapterappnext] VideoAd adError, error: " + s);
                setVideoLoaded(false);
                if (getVideoLoadCallback() != null) {
                    getVideoLoadCallback().onLoadFailed(6, 0, s, getAdvertCode());
                }
            }
        });

        // Sends code 5, separate from the close event 0. A show callback can therefore tell a
        // video that played to the end from one that was only closed.
        rewardedVideoAd.setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                LogUtil.log("[AdvertAdapterappnext] VideoAd videoEnded");
                if (getVideoShowCallback() != null) {
                    getVideoShowCallback().onEvent(5, getAdvertCode());
                }
            }
        });
    }

    /**
     * The consent value is sent as the string "true" or "false". With no privacy settings, nothing
     * is sent, and any earlier value is left as it was.
     */
    private void applyGdprConsent() {
        PrivacySettings privacySettings = getPrivacySettings();
        if (privacySettings != null) {
            Appnext.setParam("consent", String.valueOf(privacySettings.isUserConsent()));
            if (privacySettings.isUserConsent()) {
                LogUtil.log("[AdvertAdapterappnext] (GDPR) The user has consented");
            } else {
                LogUtil.log("[AdvertAdapterappnext] (GDPR) The user has not consented");
            }
        } else {
            LogUtil.log("[AdvertAdapterappnext] Privacy Settings was not obtained");
        }
    }

    /**
     * This name tags every callback report and is also the network key used for the online config
     * lookups.
     */
    @Override
    public String getAdvertCode() {
        return "Appnext";
    }

    /**
     * Returns the same string as getAdapterVersion.
     */
    @Override
    public String getSdkVersion() {
        return "2.5.3.472";
    }

    @Override
    public String getAdapterVersion() {
        return "2.5.3.472";
    }

    @Override
    public void onCreateApplication(Application application) {

    }

    /**
     * With a null callback it returns before Appnext.init, so the SDK is not initialized and the
     * initialized flag stays false. Otherwise the order is init, then consent, then the flag, then
     * the report. Init success is reported without waiting for any SDK result.
     */
    @Override
    public void initSdk(Activity activity, AdvertInitCallback initCallback) {
        if (initCallback == null) {
            return;
        }
        Appnext.init(activity);//初始化Appnext
        applyGdprConsent();
        setSdkInitialized(true);
        initCallback.onInitSucceeded(getAdvertCode());
    }

    /**
     * On success, the callbacks are attached before the video is marked initialized, so the object
     * is complete before anyone is told it exists.
     */
    @Override
    public void initVideo(Activity activity, AdvertInitCallback initCallback) {
        if(initCallback == null) {
            return;
        }
        // The placement id comes from online config, with the named key as the fallback. If it is
        // empty, no ad object is created and loadVideo and showVideo do nothing.
        String placementId = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_VideoAd, "Appnext", "ad_appnext_placementid_video");
        if (TextUtils.isEmpty(placementId)) {
            LogUtil.log("[AdvertAdapterappnext] Initialize rewarded video ad failure, videoPlacementId is null");
            initCallback.onInitFailed(5, 0, "videoPlacementId is null", getAdvertCode());
        } else {
            rewardedVideoAd = new RewardedVideo(activity,placementId);
            setRewardedVideoCallbacks();
            setVideoInitialized(true);
            LogUtil.log("[AdvertAdapterappnext] Initialize rewarded video ad successful, videoPlacementId: " + placementId);
            initCallback.onInitSucceeded(getAdvertCode());

        }
    }

    /**
     * The activity is not used. The answer is the base-class flag kept by the SDK callbacks and
     * the show methods.
     */
    @Override
    public boolean isInterstitialLoaded(Activity activity) {
        return isInterstitialLoaded();
    }

    @Override
    public boolean isVideoLoaded(Activity activity) {
        return isVideoLoaded();
    }

    /**
     * Follows the same pattern as initVideo. With an empty placement id, interstitialAd stays
     * null, so loadInterstitial and showInterstitial do nothing and no callback fires.
     */
    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback initCallback) {
        if(initCallback == null) {
            return;
        }
        String placementId = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_InterstitialAd, "Appnext", "ad_appnext_placementid_interstitial");
        if (TextUtils.isEmpty(placementId)) {
            LogUtil.log("[AdvertAdapterappnext] Initialize interstitial ad failure, interstitialPlacementId is null");
            initCallback.onInitFailed(5, 0, "interstitialPlacementId is null", getAdvertCode());
        } else {
            interstitialAd = new Interstitial(activity,placementId);
            setInterstitialCallbacks();
            setInterstitialInitialized(true);
            LogUtil.log("[AdvertAdapterappnext] Initialize interstitial ad successful, interstitialPlacementId: " + placementId);
            initCallback.onInitSucceeded(getAdvertCode());
        }
    }

    /**
     * The callback is stored even when interstitialAd is null. In that case no load starts, so the
     * stored callback is never called. Consent is not reapplied here, unlike loadVideo.
     */
    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback loadCallback) {
        setInterstitialLoadCallback(loadCallback);
        LogUtil.log("[AdvertAdapterappnext] Showing interstitial ad...");
        if (interstitialAd != null) {
            interstitialAd.loadAd();
        }
    }

    @Override
    public void loadVideo(Activity activity, AdvertLoadCallback loadCallback) {
        setVideoLoadCallback(loadCallback);
        LogUtil.log("[AdvertAdapterappnext] Loading rewarded video ad...");
        // Consent is reapplied before each request, so a change to the privacy settings after init
        // applies to the next video load.
        applyGdprConsent();
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd();
        }
    }

    @Override
    public void initBanner(Activity activity, AdvertInitCallback initCallback) {
        // Unlike the other init methods, this one does not return early on a null callback: the
        // banner is still set up, and only the report is skipped.
        final String placementIdBanner = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_BannerAd, "Appnext", "ad_appnext_placementid_banner");
        if (TextUtils.isEmpty(placementIdBanner)) {
            LogUtil.log("[AdvertAdapterappnext] Initialize banner ad failure, bannerPalcementId is null");
            if (initCallback != null) {
                initCallback.onInitFailed(5, 0, "bannerPalcementId is null", getAdvertCode());
            }
        } else {
            // 加载Banner广告
            bannerView = new BannerView(activity);
            // The placement id, size and listener are set before loadAd, so the listener receives
            // the result of this first load.
            bannerView.setPlacementId(placementIdBanner);
            bannerView.setBannerSize(BannerSize.BANNER);
            bannerView.setBannerListener(bannerListener);
            BannerAdRequest bannerAdRequest = new BannerAdRequest();
            // The load starts during init, and initBanner reports success without waiting for it.
            // The banner becomes showable only when the listener's onAdLoaded sets the flag.
            bannerView.loadAd(bannerAdRequest);
            setBannerInitialized(true);
            LogUtil.log("[AdvertAdapterappnext] Initialize banner ad successful, bannerPalcementId: " + placementIdBanner);
            if (initCallback != null) {
                initCallback.onInitSucceeded(getAdvertCode());
            }
        }
    }

    /**
     * Removes the view but keeps bannerView and its loaded flag. A later showBanner can therefore
     * attach the same banner again without a new load.
     */
    @Override
    public void hideBanner(Activity activity) {
        LogUtil.log("[AdvertAdapterappnext] Hide banner ad...");
        if (bannerView != null) {
            BannerAdUtils.removeBanner(activity, bannerView);
        }
    }

    /**
     * The show callback is stored before the check, so the listener's impression and click events
     * reach it even when this call shows nothing.
     */
    @Override
    public void showBanner(Activity activity, AdvertShowCallback showCallback) {
        setBannerShowCallback(showCallback);
        LogUtil.log("[AdvertAdapterappnext] Showing banner ad...");
        applyGdprConsent();
        // This depends only on the flag set by the listener. Before onAdLoaded, or after onError,
        // the call does nothing.
        if (hasBannerAd()) {
            BannerAdUtils.showBanner(activity, bannerView, bannerAlign);//显示AdView
            showCallback.onEvent(4, getAdvertCode());//广告展示
        }
    }

    /**
     * Only stores the value. A banner already on screen keeps its place until showBanner is called
     * again.
     */
    @Override
    public void setBannerAlign(Activity activity, int align) {
        this.bannerAlign = align;
        LogUtil.log("[AdvertAdapterappnext] setBannerAlign, align:" + align);
    }

    /**
     * A public wrapper around the banner flag, which the listener alone changes.
     */
    public boolean hasBannerAd() {
        return isBannerLoaded();
    }

    /**
     * As with banners, the show callback is stored first, whether or not anything is shown.
     */
    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback showCallback) {
        setInterstitialShowCallback(showCallback);
        LogUtil.log("[AdvertAdapterappnext] Loading interstitial ad...");
        // This asks the SDK object itself whether an ad is ready, not the adapter's flag. A ready
        // ad is shown even if the flag was cleared.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.showAd();
            // The flag is cleared immediately after showing, so isInterstitialLoaded stays false
            // until the next adLoaded, even while the ad is on screen.
            setInterstitialLoaded(false);
        }
    }

    /**
     * Works like showInterstitial. After a show, the video flag stays false until the next
     * adLoaded.
     */
    @Override
    public void showVideo(Activity activity, AdvertShowCallback showCallback) {
        setVideoShowCallback(showCallback);
        LogUtil.log("[AdvertAdapterappnext] Showing rewarded video ad...");
        // A null rewardedVideoAd, meaning initVideo failed or never ran, or an ad that is not
        // ready, makes the call do nothing.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.showAd();
            setVideoLoaded(false);
        }
    }

    /**
     * The fields keep their references after destroy, and the loaded flags are left unchanged.
     */
    @Override
    public void onDestroy(Activity activity) {
        // Each ad object holds the activity it was made with, so each is released here.
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }

    /**
     * This and the two lifecycle hooks below are left empty, because the adapter does no work on
     * create, resume or pause.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}
