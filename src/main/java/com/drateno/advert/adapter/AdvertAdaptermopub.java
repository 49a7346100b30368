/*
 * Adapts the MoPub SDK to the AdNetworkAdapter contract for banner, interstitial and rewarded
 * video ads. Interstitial and video follow init, then load, then show: init reads a unit id from
 * OnlineConfig and wires a listener, load asks MoPub for an ad, and the listener callbacks set the
 * loaded flags kept in the base class and forward events to the load and show callbacks stored by
 * the matching setters. The banner differs: initBanner already starts its load, and showBanner
 * only displays it once onBannerLoaded has set the flag. Consent from getPrivacySettings is pushed
 * to MoPub when the SDK finishes init, before each video load and before each banner show.
 * Activity lifecycle calls are forwarded to MoPub, and onDestroy releases what the inits created.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.banner.BannerAdUtils;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.PrivacySettings;

import java.util.Set;

// Event codes passed to the callbacks: 0 closed, 2 clicked, 4 shown, 5 reward completed,
// 5 init failure, 6 load failure.
public class AdvertAdaptermopub extends AdNetworkAdapter {

    /**
     * Set by initVideo and read by loadVideo and showVideo; it keeps the config value even when
     * empty, in which case initVideo reports failure and never installs the listener.
     */
    private String rewardedVideoUnitId;
    /**
     * Created by initBanner; stays null if the banner unit id is missing, which hideBanner and
     * onDestroy check for.
     */
    private MoPubView bannerView;
    /**
     * Created by initInterstitial with its listener attached; null until then, so loadInterstitial
     * and showInterstitial do nothing before a successful init.
     */
    private MoPubInterstitial interstitialAd;
    /**
     * Alignment handed to BannerAdUtils.showBanner; keeps this default until setBannerAlign
     * replaces it.
     */
    private int bannerAlign = 34;

    @Override
    public String getAdapterVersion() {
        return "5.14.0";
    }

    @Override
    public String getAdvertCode() {
        return "Mopub";
    }

    @Override
    public String getSdkVersion() {
        return "5.14.0";
    }

    /**
     * Banner load results only set the base-class banner flag and reach no load callback; click
     * and collapse go to the show callback stored by showBanner.
     */
    private MoPubView.BannerAdListener bannerListener = new MoPubView.BannerAdListener() {

        @Override
        public void onBannerLoaded(@NonNull MoPubView banner) {
            setBannerLoaded(true);
            LogUtil.log("[AdvertAdaptermopub] BannerAd onBannerLoaded");
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            setBannerLoaded(false);
            LogUtil.log("[AdvertAdaptermopub] BannerAd onBannerFailed, errorCode: " + errorCode.name());
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            LogUtil.log("[AdvertAdaptermopub] BannerAd onBannerClicked");
            if (getBannerShowCallback() != null) getBannerShowCallback().onEvent(2, getAdvertCode());
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
            LogUtil.log("[AdvertAdaptermopub] BannerAd onBannerExpanded");
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
            LogUtil.log("[AdvertAdaptermopub] BannerAd onBannerCollapsed");
            // Collapse is reported with the same closing code the other formats use; expansion
            // above is only logged.
            if (getBannerShowCallback() != null) getBannerShowCallback().onEvent(0, getAdvertCode());
        }

    };

    /**
     * Reports load outcomes to the callback stored by loadInterstitial and show events to the one
     * stored by showInterstitial.
     */
    private MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            // Ensure that interstitial is non-null before attempting to use it here.
            if (interstitial == null || !interstitial.isReady()) {
                // An instance that is null or not ready is treated as not loaded: neither the flag
                // nor the load callback is touched, so a waiting caller hears nothing from this
                // event.
                return;
            }

            LogUtil.log("[AdvertAdaptermopub] InterstitialAd onInterstitialLoaded");
            setInterstitialLoaded(true);
            if (getInterstitialLoadCallback() != null) getInterstitialLoadCallback().onLoadSucceeded(getAdvertCode());
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            LogUtil.log("[AdvertAdaptermopub] InterstitialAd onInterstitialFailed, errorCode: " + errorCode.name());
            setInterstitialLoaded(false);
            // Passes MoPub's numeric error code with an empty message; the flag is cleared first,
            // so isInterstitialLoaded is already false when the callback runs.
            if (getInterstitialLoadCallback() != null) getInterstitialLoadCallback().onLoadFailed(6, errorCode.getIntCode(), "", getAdvertCode());
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            LogUtil.log("[AdvertAdaptermopub] InterstitialAd onInterstitialShown");
            if (getInterstitialShowCallback() != null) getInterstitialShowCallback().onEvent(4, getAdvertCode());
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            LogUtil.log("[AdvertAdaptermopub] InterstitialAd onInterstitialClicked");
            if (getInterstitialShowCallback() != null) getInterstitialShowCallback().onEvent(2, getAdvertCode());
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            LogUtil.log("[AdvertAdaptermopub] InterstitialAd onInterstitialDismissed");
            if (getInterstitialShowCallback() != null) getInterstitialShowCallback().onEvent(0, getAdvertCode());
        }

    };

    /**
     * Registered on the static MoPubRewardedVideos API by initVideo and unset in onDestroy; no
     * handler compares adUnitId with rewardedVideoUnitId.
     */
    private MoPubRewardedVideoListener rewardedVideoListener = new MoPubRewardedVideoListener() {

        @Override
        public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
            if (!MoPubRewardedVideos.hasRewardedVideo(adUnitId)) {
                // A success without an available video for that unit is ignored, leaving the flag
                // and load callback untouched.
                return;
            }

            LogUtil.log("[AdvertAdaptermopub] RewardedVideoAd onRewardedVideoLoadSuccess adUnitId: " + adUnitId);
            setVideoLoaded(true);
            if (getVideoLoadCallback() != null) getVideoLoadCallback().onLoadSucceeded(getAdvertCode());
        }

        @Override
        public void onRewardedVideoStarted(@NonNull String adUnitId) {
            LogUtil.log("[AdvertAdaptermopub] RewardedVideoAd onRewardedVideoStarted, adUnitId: " + adUnitId);
            if (getVideoShowCallback() != null) getVideoShowCallback().onEvent(4, getAdvertCode());
        }

        @Override
        public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            // Playback errors are only logged and sent to no callback.
            LogUtil.log("[AdvertAdaptermopub] RewardedVideoAd onRewardedVideoPlaybackError, adUnitId: " + adUnitId + " errorCode: " + errorCode.getIntCode());
        }

        @Override
        public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
            LogUtil.log("[AdvertAdaptermopub] RewardedVideoAd onRewardedVideoLoadFailure, error code: " + errorCode.name());
            setVideoLoaded(false);
            if (getVideoLoadCallback() != null) getVideoLoadCallback().onLoadFailed(6, errorCode.getIntCode(), "", getAdvertCode());
        }

        @Override
        public void onRewardedVideoClicked(@NonNull String adUnitId) {
            LogUtil.log("[AdvertAdaptermopub] RewardedVideoAd onRewardedVideoClicked");
            if (getVideoShowCallback() != null) getVideoShowCallback().onEvent(2, getAdvertCode());
        }

        @Override
        public void onRewardedVideoClosed(@NonNull String adUnitId) {
            LogUtil.log("[AdvertAdaptermopub] RewardedVideoAd onRewardedVideoClosed");
            if (getVideoShowCallback() != null) getVideoShowCallback().onEvent(0, getAdvertCode());
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
            LogUtil.log("[AdvertAdaptermopub] RewardedVideoAd onRewardedVideoCompleted");
            // Only the completion event is forwarded; the adUnitIds set and the MoPubReward are
            // not passed on.
            if (getVideoShowCallback() != null) getVideoShowCallback().onEvent(5, getAdvertCode());
        }
    };

    @Override
    public void onCreateApplication(Application application) {
    }

    /**
     * Each lifecycle hook forwards the activity to the matching MoPub static method.
     */
    @Override
    public void onCreate(Activity activity) {
        MoPub.onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // The banner view and the interstitial are destroyed before MoPub.onDestroy, and only if
        // their init created them.
        if (bannerView != null) bannerView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        // Clearing the static listener stops MoPub from calling into this adapter after the
        // activity is destroyed.
        MoPubRewardedVideos.setRewardedVideoListener(null);
        MoPub.onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MoPub.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    @Override
    public boolean isInterstitialLoaded(Activity activity) {
        // Reads the base-class flag, which only onInterstitialLoaded sets after isReady passes.
        return isInterstitialLoaded();
    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback callback) {
        setInterstitialShowCallback(callback);

        LogUtil.log("[AdvertAdaptermopub] Showing interstitial ad...");
        // Needs both a successful init and a ready ad; otherwise the callback is stored but
        // nothing is shown and no event is sent.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show();
            // The loaded flag is cleared right after show, so isInterstitialLoaded reports false
            // until the next onInterstitialLoaded. A second show before reloading does nothing.
            setInterstitialLoaded(false);
        }
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback callback) {
        // Without a callback the result cannot be reported, so init is skipped entirely and
        // interstitialAd stays null.
        if (callback == null) return;
        // The last argument names the config key for this format; initSdk reads the same key as
        // its fallback unit id.
        String interstitialUnitId = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_InterstitialAd, "Mopub", "ad_mopub_interstitial_id");
        if (TextUtils.isEmpty(interstitialUnitId)) {
            LogUtil.log("[AdvertAdaptermopub] Initialize interstitial ad failure, interstitialUnitId is null");
            callback.onInitFailed(5, 0, "interstitialUnitId is null", getAdvertCode());
            return;
        }

        interstitialAd = new MoPubInterstitial(activity, interstitialUnitId);
        interstitialAd.setInterstitialAdListener(interstitialListener);
        setInterstitialInitialized(true);
        LogUtil.log("[AdvertAdaptermopub] Initialize interstitial ad successful, interstitialUnitId: " + interstitialUnitId);
        callback.onInitSucceeded(getAdvertCode());
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback callback) {
        setInterstitialLoadCallback(callback);

        LogUtil.log("[AdvertAdaptermopub] Loading interstitial ad...");
        // The outcome arrives later through interstitialListener, not as a return value; before
        // init this does nothing and the callback is never invoked.
        if (interstitialAd != null) interstitialAd.load();
    }

    @Override
    public boolean isVideoLoaded(Activity activity) {
        return isVideoLoaded();
    }

    @Override
    public void showVideo(Activity activity, AdvertShowCallback callback) {
        setVideoShowCallback(callback);

        // Checks the base-class flag rather than asking MoPub, so a video counts as ready only
        // after onRewardedVideoLoadSuccess confirmed hasRewardedVideo.
        if (isVideoLoaded(activity)) {
            LogUtil.log("[AdvertAdaptermopub] Showing rewarded video ad...");
            // Uses the unit id stored by initVideo, so init must run before show.
            MoPubRewardedVideos.showRewardedVideo(rewardedVideoUnitId);
            // Cleared after showing, for the same reason as the interstitial: a new
            // loadVideo must succeed before the next show.
            setVideoLoaded(false);
        }
    }

    @Override
    public void initVideo(Activity activity, AdvertInitCallback callback) {
        // As with the interstitial, a null callback skips init, so rewardedVideoUnitId stays unset
        // and no listener is installed.
        if (callback == null) return;

        rewardedVideoUnitId = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_VideoAd, "Mopub", "ad_mopub_video_id");
        if (TextUtils.isEmpty(rewardedVideoUnitId)) {
            LogUtil.log("[AdvertAdaptermopub] Initialize rewarded video ad failure, videoUnitId is null");
            callback.onInitFailed(5, 0, "videoUnitId is null", getAdvertCode());
            return;
        }

        // The listener is installed only when the id is present, so load and show events reach
        // this adapter only after a successful init.
        MoPubRewardedVideos.setRewardedVideoListener(rewardedVideoListener);
        setVideoInitialized(true);
        LogUtil.log("[AdvertAdaptermopub] Initialize rewarded video ad successful, videoUnitId: " + rewardedVideoUnitId);
        callback.onInitSucceeded(getAdvertCode());
    }

    @Override
    public void loadVideo(Activity activity, AdvertLoadCallback callback) {
        setVideoLoadCallback(callback);

        LogUtil.log("[AdvertAdaptermopub] Loading rewarded video ad...");
        // Consent is pushed before each request so the video is requested under the user's current
        // choice.
        syncGdprConsent();
        // Uses the unit id stored by initVideo, so init must run before load.
        MoPubRewardedVideos.loadRewardedVideo(rewardedVideoUnitId);
    }

    /**
     * Public alias for the base-class banner flag, which bannerListener sets on load and clears on
     * failure.
     */
    public boolean isBannerReady() {
        return isBannerLoaded();
    }

    @Override
    public void showBanner(Activity activity, AdvertShowCallback callback) {
        setBannerShowCallback(callback);

        LogUtil.log("[AdvertAdaptermopub] Showing banner ad...");
        syncGdprConsent();
        // Shows only after onBannerLoaded; while the banner is still loading or after it failed,
        // the callback is kept but no shown event is sent.
        if (isBannerReady()) {
            BannerAdUtils.showBanner(activity, bannerView, bannerAlign);
            callback.onEvent(4, getAdvertCode());
        }
    }

    @Override
    public void hideBanner(Activity activity) {
        LogUtil.log("[AdvertAdaptermopub] Hide banner ad...");
        // Does nothing when initBanner has not created the view.
        if (bannerView != null) BannerAdUtils.hideBanner(activity, bannerView);
    }

    @Override
    public void initBanner(Activity activity, AdvertInitCallback callback) {
        // Unlike the other inits, a null callback does not stop initBanner; the view is still
        // created and loaded, and each callback use is guarded.
        String bannerUnitId = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_BannerAd, "Mopub", "ad_mopub_banner_id");
        if (TextUtils.isEmpty(bannerUnitId)) {
            LogUtil.log("[AdvertAdaptermopub] Initialize banner ad failure, bannerUnitId is null");
            if (callback != null) callback.onInitFailed(5, 0, "bannerUnitId is null", getAdvertCode());
            return;
        }

        bannerView = new MoPubView(activity);
        bannerView.setAdUnitId(bannerUnitId);
        bannerView.setBannerAdListener(bannerListener);
        // The banner load starts here during init, as this adapter has no separate banner load
        // step; the result arrives through bannerListener.
        bannerView.loadAd();

        setBannerInitialized(true);
        LogUtil.log("[AdvertAdaptermopub] Initialize banner ad successful, bannerUnitId: " + bannerUnitId);
        if (callback != null) callback.onInitSucceeded(getAdvertCode());
    }

    @Override
    public void initSdk(Activity activity, AdvertInitCallback callback) {
        // A null callback skips SDK init, so setSdkInitialized is never called.
        if (callback == null) return;

        // MoPub needs one unit id to configure the SDK: the video id is tried first, then the
        // interstitial id, and the banner id is not consulted. Example: an empty video id with an
        // interstitial id present configures the SDK with the interstitial id.
        String unitId = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_VideoAd, "Mopub", "ad_mopub_video_id");
        if (TextUtils.isEmpty(unitId)) {
            unitId = OnlineConfig.getAdUnitId(OnlineConfig.AdType.Platform_InterstitialAd, "Mopub", "ad_mopub_interstitial_id");
        }

        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(unitId);
        builder.withLogLevel(MoPubLog.LogLevel.NONE);

        // Consent is applied inside the completion listener, once MoPub is ready, and only then is
        // the SDK marked initialized and success reported; no path here calls onInitFailed.
        MoPub.initializeSdk(activity, builder.build(), () -> {
            syncGdprConsent();
            setSdkInitialized(true);
            callback.onInitSucceeded(getAdvertCode());
        });
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        // Only stored; it takes effect on the next showBanner, and this method does not move a
        // banner already on screen.
        bannerAlign = align;
        LogUtil.log("[AdvertAdaptermopub] setBannerAlign, align:" + align);
    }

    /**
     * Copies the consent flag from getPrivacySettings into MoPub's PersonalInfoManager, granting
     * or revoking on every call so MoPub follows the latest value; with no settings object the
     * MoPub state is left as it was.
     */
    private void syncGdprConsent() {
        PrivacySettings privacySettings = getPrivacySettings();
        if (privacySettings != null) {
            PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
            personalInformationManager.getConsentData();
            if (privacySettings.isUserConsent()) {
                personalInformationManager.grantConsent();
                LogUtil.log("[AdvertAdaptermopub] (GDPR) The user has consented");
            } else {
                personalInformationManager.revokeConsent();
                LogUtil.log("[AdvertAdaptermopub] (GDPR) The user has not consented");
            }
        } else {
            LogUtil.log("[AdvertAdaptermopub] Privacy Settings was not obtained");
        }
    }
}
