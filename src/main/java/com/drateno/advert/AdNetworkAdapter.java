/*
 * Subclasses do the network work in the abstract init, load and show methods, and report through
 * the callback each call passes in. The base class only keeps state: per-format flags that
 * subclasses set and the helper reads through the parameterless getters, slots for stored
 * callbacks, and the privacy settings. The lifecycle hooks do nothing unless a subclass overrides
 * them. Native and splash have working defaults that fail at once through their callback, so only
 * a network that overrides them offers those formats.
 */
package com.drateno.advert;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.PrivacySettings;

/**
 * Base of every ad network adapter, under the names AdvertHelper calls. It keeps the init and
 * loaded flags, the stored callbacks and the privacy settings. Formats a network lacks (native,
 * splash) answer through their callback that they are not supported, so the helper's fallback
 * goes on to the next network.
 */
public abstract class AdNetworkAdapter {

    /**
     * Stays false until a subclass calls setSdkInitialized, as the test network does in initSdk;
     * isInitialized reads it.
     */
    private boolean sdkInitialized;
    private boolean interstitialInitialized;
    private boolean videoInitialized;
    private boolean bannerInitialized;
    /**
     * A subclass sets these true on a successful load and false when it shows, as the test network
     * does, so a true flag means one ad ready for one show.
     */
    private boolean interstitialLoaded;
    private boolean videoLoaded;
    private boolean bannerLoaded;
    /**
     * Only held here and never called by the base class; a subclass can keep the callback it was
     * given at load or show time to report later events.
     */
    private AdvertLoadCallback interstitialLoadCallback;
    private AdvertShowCallback interstitialShowCallback;
    private AdvertLoadCallback videoLoadCallback;
    private AdvertShowCallback videoShowCallback;
    private AdvertShowCallback bannerShowCallback;
    /**
     * Null until setConfig runs.
     */
    private PrivacySettings privacySettings;

    /**
     * The network's code as it reports it in callbacks; AdapterFactory keys it in lower case.
     */
    public abstract String getAdvertCode();

    public abstract String getSdkVersion();

    public abstract String getAdapterVersion();

    /**
     * The lifecycle hooks are empty, so a network without lifecycle work needs no override.
     */
    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * The activity is not used here. An override that does not call super leaves
     * getPrivacySettings returning null.
     */
    public void setConfig(PrivacySettings privacySettings, Activity activity) {
        this.privacySettings = privacySettings;
    }

    public PrivacySettings getPrivacySettings() {
        return privacySettings;
    }

    /**
     * Must end by calling the callback with success or failure; the test network calls
     * onInitSucceeded before returning.
     */
    public abstract void initSdk(Activity activity, AdvertInitCallback callback);

    public abstract void initInterstitial(Activity activity, AdvertInitCallback callback);

    public abstract void loadInterstitial(Activity activity, AdvertLoadCallback callback);

    /**
     * The network's own readiness check, distinct from the parameterless flag getter; a network
     * can answer it from the flag, as the test network does.
     */
    public abstract boolean isInterstitialLoaded(Activity activity);

    public abstract void showInterstitial(Activity activity, AdvertShowCallback callback);

    public abstract void initVideo(Activity activity, AdvertInitCallback callback);

    public abstract void loadVideo(Activity activity, AdvertLoadCallback callback);

    public abstract boolean isVideoLoaded(Activity activity);

    public abstract void showVideo(Activity activity, AdvertShowCallback callback);

    public abstract void initBanner(Activity activity, AdvertInitCallback callback);

    public abstract void showBanner(Activity activity, AdvertShowCallback callback);

    public abstract void hideBanner(Activity activity);

    /**
     * align uses the flags that BannerAdUtils reads, for example 34 for bottom centre.
     */
    public abstract void setBannerAlign(Activity activity, int align);

    /**
     * Takes the banner off the layout; a network with no removal of its own hides it.
     */
    public void removeBanner(Activity activity) {
        hideBanner(activity);
    }

    public void initNative(Activity activity, AdvertInitCallback callback) {
        // Fails at once with library code 5 and network code 0, since the network has no code of
        // its own for a format it lacks.
        callback.onInitFailed(5, 0, "native ads are not supported", getAdvertCode());
    }

    public boolean isNativeLoaded(Activity activity) {
        // Always false, matching the load below, which always fails.
        return false;
    }

    public void loadNative(Activity activity, AdvertLoadCallback callback) {
        // Fails at once with library code 6 and network code 0.
        callback.onLoadFailed(6, 0, "native ads are not supported", getAdvertCode());
    }

    public void showNative(Activity activity, float x1, float y1, float x2, float y2, AdvertShowCallback callback) {
        // Reports error 11, the same code splash uses for a missing format.
        callback.onAdError(11, "native ads are not supported", getAdvertCode());
    }

    /**
     * Nothing to remove, since the default show adds no view.
     */
    public void removeNative(Activity activity) {
    }

    public void showSplash(Activity activity, AdvertShowCallback callback) {
        // Error 11 goes through onAdError, so no show event is ever reported for a splash on such
        // a network.
        callback.onAdError(11, "splash ads are not supported", getAdvertCode());
    }

    public boolean isInitialized() {
        return sdkInitialized;
    }

    public void setSdkInitialized(boolean sdkInitialized) {
        this.sdkInitialized = sdkInitialized;
    }

    public boolean isInterstitialInitialized() {
        return interstitialInitialized;
    }

    public void setInterstitialInitialized(boolean interstitialInitialized) {
        this.interstitialInitialized = interstitialInitialized;
    }

    public void setVideoInitialized(boolean videoInitialized) {
        this.videoInitialized = videoInitialized;
    }

    public boolean isBannerInitialized() {
        return bannerInitialized;
    }

    public void setBannerInitialized(boolean bannerInitialized) {
        this.bannerInitialized = bannerInitialized;
    }

    public boolean isInterstitialLoaded() {
        return interstitialLoaded;
    }

    public void setInterstitialLoaded(boolean interstitialLoaded) {
        this.interstitialLoaded = interstitialLoaded;
    }

    public boolean isVideoLoaded() {
        return videoLoaded;
    }

    public void setVideoLoaded(boolean videoLoaded) {
        this.videoLoaded = videoLoaded;
    }

    public boolean isBannerLoaded() {
        return bannerLoaded;
    }

    public void setBannerLoaded(boolean bannerLoaded) {
        this.bannerLoaded = bannerLoaded;
    }

    public AdvertLoadCallback getInterstitialLoadCallback() {
        return interstitialLoadCallback;
    }

    public void setInterstitialLoadCallback(AdvertLoadCallback interstitialLoadCallback) {
        this.interstitialLoadCallback = interstitialLoadCallback;
    }

    public AdvertShowCallback getInterstitialShowCallback() {
        return interstitialShowCallback;
    }

    public void setInterstitialShowCallback(AdvertShowCallback interstitialShowCallback) {
        this.interstitialShowCallback = interstitialShowCallback;
    }

    public AdvertLoadCallback getVideoLoadCallback() {
        return videoLoadCallback;
    }

    public void setVideoLoadCallback(AdvertLoadCallback videoLoadCallback) {
        this.videoLoadCallback = videoLoadCallback;
    }

    public AdvertShowCallback getVideoShowCallback() {
        return videoShowCallback;
    }

    public void setVideoShowCallback(AdvertShowCallback videoShowCallback) {
        this.videoShowCallback = videoShowCallback;
    }

    public AdvertShowCallback getBannerShowCallback() {
        return bannerShowCallback;
    }

    public void setBannerShowCallback(AdvertShowCallback bannerShowCallback) {
        this.bannerShowCallback = bannerShowCallback;
    }
}
