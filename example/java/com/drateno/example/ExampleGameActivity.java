/*
 * A game activity that drives the ad library through the one AdvertHelper reference it holds.
 * onCreate initializes the helper with the app key "demo". Each public show method asks the helper
 * for one ad format and passes an anonymous callback that hands every event to print. The methods
 * are meant to be called from outside once the ads have loaded, as ExampleRun does. Splash
 * prepares its ads in the same call that shows them, and the reward game is shown only after the
 * helper reports it ready.
 */
package com.drateno.example;

import android.app.Activity;
import android.os.Bundle;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;

/**
 * What a game does with the library: initialize it with its app key, then show each kind of ad,
 * printing every callback it gets.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Taken once when the activity is built; onCreate and every show method go through this same
     * reference.
     */
    private final AdvertHelper ads = AdvertHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Yodo1Advert.loadAdForTypeMobile = true;
        // Called in onCreate, so the helper is started with this activity before any show method
        // is called on it.
        ads.initialize(this, "demo");
    }

    /**
     * Writes to standard output, tagged with the ad kind; for example print("video", "shown")
     * prints "[video] shown".
     */
    private static void print(String ad, String event) {
        System.out.println("[" + ad + "] " + event);
    }

    public void showInterstitial() {
        ads.showInterstitialAd(this, "level_end", new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { print("interstitial", "shown"); }
            public void onInterstitialClicked() { print("interstitial", "clicked"); }
            public void onInterstitialClosed() { print("interstitial", "closed"); }
            public void onInterstitialShowFailed(AdErrorCode errorCode) { print("interstitial", "failed: " + errorCode); }
        });
    }

    public void showVideo() {
        ads.showVideoAd(this, new VideoCallback() {
            public void onVideoShow() { print("video", "shown"); }
            public void onVideoClicked() { print("video", "clicked"); }
            // isCompletion picks the message: true means the video played to its end and the
            // player earns the reward, false means it was skipped.
            public void onVideoClosed(boolean isCompletion) { print("video", isCompletion ? "closed, reward the player" : "closed, skipped"); }
            public void onVideoShowFailed(AdErrorCode errorCode) { print("video", "failed: " + errorCode); }
        });
    }

    public void showBanner() {
        ads.showBanner(this, new BannerCallback() {
            public void onBannerShow() { print("banner", "shown"); }
            public void onBannerClicked() { print("banner", "clicked"); }
            public void onBannerClosed() { print("banner", "closed"); }
            public void onBannerShowFailed(AdErrorCode errorCode) { print("banner", "failed: " + errorCode); }
        });
    }

    public void showNative() {
        ads.showNativeAd(this, "default", 40, 40, 680, 400, new NativeCallback() {
            public void onNativeShow() { print("native", "shown"); }
            public void onNativeClicked() { print("native", "clicked"); }
            public void onNativeClosed() { print("native", "closed"); }
            public void onNativeShowFailed(AdErrorCode errorCode) { print("native", "failed: " + errorCode); }
        });
    }

    public void showSplash() {
        // The splash ads are prepared right before they are shown, so each call to showSplash
        // initializes them again.
        ads.initSplashAds(this);
        ads.showSplashAd(this, new SplashCallback() {
            public void onSplashShow() { print("splash", "shown"); }
            public void onSplashClicked() { print("splash", "clicked"); }
            public void onSplashClosed() { print("splash", "closed"); }
            public void onSplashShowFailed(AdErrorCode errorCode) { print("splash", "failed: " + errorCode); }
        });
    }

    public void showRewardGame() {
        // When the reward game is not ready, this prints "not ready" and returns, so
        // showRewardGame is not called and no callback fires.
        if (!ads.isRewardGameReady()) {
            print("reward game", "not ready");
            return;
        }
        ads.showRewardGame(this, new RewardGameCallback() {
            public void onRewardGameShowFailed(String error) { print("reward game", "failed: " + error); }
            // success chooses between "taken" and "refused"; response carries the server's answer
            // or the error.
            public void onRewardCollectResult(boolean success, String response) { print("reward game", "collect " + (success ? "taken: " : "refused: ") + response); }
        });
    }
}
